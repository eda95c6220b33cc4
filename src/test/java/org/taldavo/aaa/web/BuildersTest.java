/*
 * Checks the builders for WebContext and ResourceDetails without starting a server: set values
 * come back unchanged, a missing required attribute fails with its name in the message, defaults
 * apply unless overridden, a context path without a leading slash is refused, plural setters
 * replace what was added before, and from copies a value into an equal one.
 */
package org.taldavo.aaa.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.taldavo.aaa.web.TestDetails.filter;
import static org.taldavo.aaa.web.TestDetails.servlet;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;

import org.junit.jupiter.api.Test;

class BuildersTest {

    /**
     * Shared fixtures compared only by identity and equality; the filter is null because no
     * request ever runs through it.
     */
    private final ServletDetails servlet = servlet(new HttpServlet() { }, "/s");
    private final FilterDetails filter = filter(null, "/*");
    private final ResourceDetails resource = new ResourceDetailsBuilder().name("web").alias("/static").build();

    @Test
    void buildsWebContext() {
        WebContext context = new WebContextBuilder()
            .contextPath("/app")
            .addServlet(servlet)
            .addFilters(filter)
            .addAllResources(List.of(resource))
            .putContextParam("greeting", "hi")
            .build();

        assertEquals("/app", context.contextPath());
        assertEquals(List.of(servlet), context.servlets());
        assertEquals(List.of(filter), context.filters());
        assertEquals(List.of(resource), context.resources());
        assertEquals(Map.of("greeting", "hi"), context.contextParams());
    }

    @Test
    void buildsResourceDetails() {
        assertEquals("web", resource.name());
        assertEquals("/static", resource.alias());
        // A builder filled by from must give a value equal to the source.
        assertEquals(new ResourceDetailsBuilder().from(resource).build(), resource);
        // The expected toString lists attributes in declaration order, name before alias.
        assertEquals("ResourceDetails{name=web, alias=/static}", resource.toString());
    }

    @Test
    void requiredAttributesAreNamed() {
        // Building with no contextPath must fail with IllegalStateException, not with a later
        // check on a null path.
        IllegalStateException noContextPath =
            assertThrows(IllegalStateException.class, () -> new WebContextBuilder().build());
        assertTrue(noContextPath.getMessage().contains("contextPath"));
        IllegalStateException noName =
            assertThrows(IllegalStateException.class, () -> new ResourceDetailsBuilder().alias("/a").build());
        assertTrue(noName.getMessage().contains("name"));
    }

    @Test
    void defaultsApplyUnlessSet() {
        assertTrue(new WebContextBuilder().contextPath("/app").build().supportsSessions());
        // Sessions default to true, and false survives an explicit override.
        assertFalse(new WebContextBuilder().contextPath("/app").supportsSessions(false).build().supportsSessions());
        // Without an alias the builder falls back to the name, matching the default in
        // ResourceDetails.
        assertEquals("web", new ResourceDetailsBuilder().name("web").build().alias());
    }

    @Test
    void contextPathWithoutSlashIsRefused() {
        // "app" lacks the leading slash, so WebContext.check rejects it at build time with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new WebContextBuilder().contextPath("app").build());
    }

    @Test
    void replacingDiscardsEarlierElements() {
        // servlets(List.of()) and contextParams(Map.of(...)) replace the earlier addServlet and
        // putContextParam entries rather than appending to them.
        WebContext context = new WebContextBuilder()
            .contextPath("/app")
            .addServlet(servlet)
            .servlets(List.of())
            .putContextParam("a", "1")
            .contextParams(Map.of("b", "2"))
            .build();

        assertEquals(List.of(), context.servlets());
        assertEquals(Map.of("b", "2"), context.contextParams());
    }

    @Test
    void fromGivesAnEqualContext() {
        WebContext context = new WebContextBuilder()
            .contextPath("/app")
            .supportsSessions(false)
            .addServlet(servlet)
            .addResource(resource)
            .putContextParam("greeting", "hi")
            .build();
        WebContext copy = new WebContextBuilder().from(context).build();

        // Equal values must also give equal hash codes, and toString must show
        // supportsSessions=false right after the context path.
        assertEquals(context, copy);
        assertEquals(context.hashCode(), copy.hashCode());
        assertTrue(copy.toString().contains("contextPath=/app, supportsSessions=false"));
    }
}
