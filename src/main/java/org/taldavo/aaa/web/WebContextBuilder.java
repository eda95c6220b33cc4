package org.taldavo.aaa.web;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Booleans;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletContextListener;

import org.immutables.value.Generated;

@Generated(from = "WebContext", generator = "Immutables")
@SuppressFBWarnings
public final class WebContextBuilder {
    private static final long INIT_BIT_CONTEXT_PATH = 0x1L;
    private static final long OPT_BIT_SUPPORTS_SESSIONS = 0x1L;
    // Set bits mark required attributes that have not been provided yet
    private long initBits = INIT_BIT_CONTEXT_PATH;
    // Set bits mark optional attributes that have been explicitly provided
    private long optBits;

    private String contextPath;
    private boolean supportsSessions;
    private ImmutableList.Builder<ServletDetails> servlets = ImmutableList.builder();
    private ImmutableList.Builder<FilterDetails> filters = ImmutableList.builder();
    private ImmutableList.Builder<ServletContextListener> listeners = ImmutableList.builder();
    private ImmutableList.Builder<ResourceDetails> resources = ImmutableList.builder();
    private ImmutableMap.Builder<String, String> contextParams = ImmutableMap.builder();

    @CanIgnoreReturnValue
    public final WebContextBuilder from(WebContext instance) {
        Objects.requireNonNull(instance, "instance");
        contextPath(instance.contextPath());
        supportsSessions(instance.supportsSessions());
        addAllServlets(instance.servlets());
        addAllFilters(instance.filters());
        addAllListeners(instance.listeners());
        addAllResources(instance.resources());
        putAllContextParams(instance.contextParams());
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder contextPath(String contextPath) {
        this.contextPath = Objects.requireNonNull(contextPath, "contextPath");
        initBits &= ~INIT_BIT_CONTEXT_PATH;
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder supportsSessions(boolean supportsSessions) {
        this.supportsSessions = supportsSessions;
        optBits |= OPT_BIT_SUPPORTS_SESSIONS;
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addServlet(ServletDetails element) {
        servlets.add(element);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addServlets(ServletDetails... elements) {
        servlets.add(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder servlets(Iterable<? extends ServletDetails> elements) {
        servlets = ImmutableList.builder();
        return addAllServlets(elements);
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addAllServlets(Iterable<? extends ServletDetails> elements) {
        servlets.addAll(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addFilter(FilterDetails element) {
        filters.add(element);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addFilters(FilterDetails... elements) {
        filters.add(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder filters(Iterable<? extends FilterDetails> elements) {
        filters = ImmutableList.builder();
        return addAllFilters(elements);
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addAllFilters(Iterable<? extends FilterDetails> elements) {
        filters.addAll(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addListener(ServletContextListener element) {
        listeners.add(element);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addListeners(ServletContextListener... elements) {
        listeners.add(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder listeners(Iterable<? extends ServletContextListener> elements) {
        listeners = ImmutableList.builder();
        return addAllListeners(elements);
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addAllListeners(Iterable<? extends ServletContextListener> elements) {
        listeners.addAll(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addResource(ResourceDetails element) {
        resources.add(element);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addResources(ResourceDetails... elements) {
        resources.add(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder resources(Iterable<? extends ResourceDetails> elements) {
        resources = ImmutableList.builder();
        return addAllResources(elements);
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder addAllResources(Iterable<? extends ResourceDetails> elements) {
        resources.addAll(elements);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder putContextParam(String key, String value) {
        contextParams.put(key, value);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder putContextParam(Map.Entry<String, ? extends String> entry) {
        contextParams.put(entry);
        return this;
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder contextParams(Map<String, ? extends String> entries) {
        contextParams = ImmutableMap.builder();
        return putAllContextParams(entries);
    }

    @CanIgnoreReturnValue
    public final WebContextBuilder putAllContextParams(Map<String, ? extends String> entries) {
        contextParams.putAll(entries);
        return this;
    }

    public WebContext build() {
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return ImmutableWebContext.validate(new ImmutableWebContext(this));
    }

    private boolean supportsSessionsIsSet() {
        return (optBits & OPT_BIT_SUPPORTS_SESSIONS) != 0;
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_CONTEXT_PATH) != 0) {
            attributes.add("contextPath");
        }
        return "Cannot build WebContext, some of required attributes are not set " + attributes;
    }

    @Generated(from = "WebContext", generator = "Immutables")
    private static final class ImmutableWebContext extends WebContext {
        private final String contextPath;
        private final boolean supportsSessions;
        private final ImmutableList<ServletDetails> servlets;
        private final ImmutableList<FilterDetails> filters;
        private final ImmutableList<ServletContextListener> listeners;
        private final ImmutableList<ResourceDetails> resources;
        private final ImmutableMap<String, String> contextParams;

        private ImmutableWebContext(WebContextBuilder builder) {
            this.contextPath = builder.contextPath;
            this.servlets = builder.servlets.build();
            this.filters = builder.filters.build();
            this.listeners = builder.listeners.build();
            this.resources = builder.resources.build();
            this.contextParams = builder.contextParams.build();
            // Falls back to the default declared in WebContext when not explicitly set
            this.supportsSessions = builder.supportsSessionsIsSet() ? builder.supportsSessions : super.supportsSessions();
        }

        @Override
        public String contextPath() {
            return contextPath;
        }

        @Override
        public boolean supportsSessions() {
            return supportsSessions;
        }

        @Override
        public ImmutableList<ServletDetails> servlets() {
            return servlets;
        }

        @Override
        public ImmutableList<FilterDetails> filters() {
            return filters;
        }

        @Override
        public ImmutableList<ServletContextListener> listeners() {
            return listeners;
        }

        @Override
        public ImmutableList<ResourceDetails> resources() {
            return resources;
        }

        @Override
        public ImmutableMap<String, String> contextParams() {
            return contextParams;
        }

        @Override
        public boolean equals(Object another) {
            if (this == another)
                return true;
            return another instanceof ImmutableWebContext && equalTo(0, (ImmutableWebContext) another);
        }

        private boolean equalTo(int synthetic, ImmutableWebContext another) {
            return contextPath.equals(another.contextPath)
                && supportsSessions == another.supportsSessions
                && servlets.equals(another.servlets)
                && filters.equals(another.filters)
                && listeners.equals(another.listeners)
                && resources.equals(another.resources)
                && contextParams.equals(another.contextParams);
        }

        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + contextPath.hashCode();
            h += (h << 5) + Booleans.hashCode(supportsSessions);
            h += (h << 5) + servlets.hashCode();
            h += (h << 5) + filters.hashCode();
            h += (h << 5) + listeners.hashCode();
            h += (h << 5) + resources.hashCode();
            h += (h << 5) + contextParams.hashCode();
            return h;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper("WebContext")
                .omitNullValues()
                .add("contextPath", contextPath)
                .add("supportsSessions", supportsSessions)
                .add("servlets", servlets)
                .add("filters", filters)
                .add("listeners", listeners)
                .add("resources", resources)
                .add("contextParams", contextParams)
                .toString();
        }

        private static ImmutableWebContext validate(ImmutableWebContext instance) {
            instance.check();
            return instance;
        }
    }
}
