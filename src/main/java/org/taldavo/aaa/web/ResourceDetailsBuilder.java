package org.taldavo.aaa.web;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

@Generated(from = "ResourceDetails", generator = "Immutables")
@SuppressFBWarnings
public final class ResourceDetailsBuilder {
  private static final long INIT_BIT_NAME = 0x1L;
  private long initBits = INIT_BIT_NAME;

  private String name;
  private String alias;

  public final ResourceDetailsBuilder from(ResourceDetails instance) {
    Objects.requireNonNull(instance, "instance");
    name(instance.name());
    alias(instance.alias());
    return this;
  }

  public final ResourceDetailsBuilder name(String name) {
    this.name = Objects.requireNonNull(name, "name");
    initBits &= ~INIT_BIT_NAME;
    return this;
  }

  public final ResourceDetailsBuilder alias(String alias) {
    this.alias = Objects.requireNonNull(alias, "alias");
    return this;
  }

  public ResourceDetails build() {
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableResourceDetails(this);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
    return "Cannot build ResourceDetails, some of required attributes are not set " + attributes;
  }

  @Generated(from = "ResourceDetails", generator = "Immutables")
  private static final class ImmutableResourceDetails implements ResourceDetails {
    private final String name;
    private final String alias;

    private ImmutableResourceDetails(ResourceDetailsBuilder builder) {
      this.name = builder.name;
      this.alias = builder.alias != null
          ? builder.alias
          : Objects.requireNonNull(ResourceDetails.super.alias(), "alias");
    }

    @Override
    public String name() {
      return name;
    }

    @Override
    public String alias() {
      return alias;
    }

    @Override
    public boolean equals(Object another) {
      if (this == another) return true;
      return another instanceof ImmutableResourceDetails
          && equalTo((ImmutableResourceDetails) another);
    }

    private boolean equalTo(ImmutableResourceDetails another) {
      return name.equals(another.name)
          && alias.equals(another.alias);
    }

    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + name.hashCode();
      h += (h << 5) + alias.hashCode();
      return h;
    }

    @Override
    public String toString() {
      return "ResourceDetails{"
          + "name=" + name
          + ", alias=" + alias
          + "}";
    }
  }
}
