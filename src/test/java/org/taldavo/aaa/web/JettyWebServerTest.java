/*
 * Tests JettyWebServer over real HTTP: each test starts a fresh server on a free port before it
 * runs and stops it afterwards, and sends requests through the JDK HTTP client to the server's
 * base URL. The tests check that a registered context serves its servlet, filter, listener,
 * context parameter and static files until its registration is closed, that closing one context
 * leaves others serving, that sessions work only where enabled, and that failed registrations
 * leave nothing routable.
 */
package org.taldavo.aaa.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.taldavo.aaa.web.TestDetails.filter;
import static org.taldavo.aaa.web.TestDetails.servlet;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JettyWebServerTest {

    /**
     * Port 0 lets the system choose a free port, so tests do not clash with other processes; get
     * reads the real port through getBaseURL.
     */
    private final JettyWebServer server = new JettyWebServer(0);
    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeEach
    void start() throws Exception {
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    private HttpResponse<String> get(String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(server.getBaseURL() + path)).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void servesRegisteredContextUntilClosed() throws Exception {
        // Filled by the listener callbacks, so the test can check both when each event fires and
        // in what order.
        List<String> events = new CopyOnWriteArrayList<>();
        WebContext context = new WebContextBuilder()
            .contextPath("/app")
            .addServlet(servlet(new HttpServlet() {
                @Override
                protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                    response.getWriter().print(getServletContext().getInitParameter("greeting") + request.getServletPath());
                }
            }, "/a/*", "/b"))
            .addFilter(filter(new Filter() {
                @Override
                public void init(FilterConfig config) {
                }

                @Override
                public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                        throws IOException, ServletException {
                    ((HttpServletResponse) response).setHeader("X-Filtered", "yes");
                    chain.doFilter(request, response);
                }

                @Override
                public void destroy() {
                }
            }, "/a/*"))
            .addListener(new ServletContextListener() {
                @Override
                public void contextInitialized(ServletContextEvent event) {
                    events.add("initialized");
                }

                @Override
                public void contextDestroyed(ServletContextEvent event) {
                    events.add("destroyed");
                }
            })
            .putContextParam("greeting", "hi")
            .build();
        WebContextRegistration registration = server.registerWebContext(context);
        // A second context that is never closed, used to show that closing one registration leaves
        // the others serving.
        server.registerWebContext(new WebContextBuilder()
            .contextPath("/other")
            .addResource(new ResourceDetailsBuilder().name("web").alias("/static").build())
            .build());

        // contextInitialized has already fired by the time registerWebContext returns, before any
        // request.
        assertEquals(List.of("initialized"), events);
        HttpResponse<String> a = get("/app/a/x");
        assertEquals("hi/a", a.body());
        assertEquals("yes", a.headers().firstValue("X-Filtered").orElse(null));
        HttpResponse<String> b = get("/app/b");
        assertEquals("hi/b", b.body());
        assertTrue(b.headers().firstValue("X-Filtered").isEmpty());
        // Reads index.html from the "web" folder on the test classpath, served under the other
        // context's /static alias.
        assertTrue(get("/other/static/index.html").body().contains("Hello from a static file."));

        // Closing fires contextDestroyed and removes /app, so /app/b becomes 404 while /other
        // keeps answering with 200.
        registration.close();

        assertEquals(List.of("initialized", "destroyed"), events);
        assertEquals(404, get("/app/b").statusCode());
        assertEquals(200, get("/other/static/index.html").statusCode());
    }

    private static ServletDetails sessionServlet() {
        return servlet(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) {
                // Asking for a new session needs a session handler; in a context built without
                // sessions this throws, and the server answers 500.
                request.getSession(true);
            }
        }, "/session");
    }

    @Test
    void sessionsWorkOnlyWhereSupported() throws Exception {
        server.registerWebContext(new WebContextBuilder().contextPath("/on").addServlet(sessionServlet()).build());
        server.registerWebContext(new WebContextBuilder()
            .contextPath("/off").supportsSessions(false).addServlet(sessionServlet()).build());

        assertEquals(200, get("/on/session").statusCode());
        assertEquals(500, get("/off/session").statusCode());
    }

    @Test
    void failedRegistrationLeavesNothingRegistered() throws Exception {
        WebContext initThrows = new WebContextBuilder()
            .contextPath("/broken")
            .addServlet(servlet(new HttpServlet() {
                @Override
                public void init(ServletConfig config) throws ServletException {
                    // The test expects this init failure to make registerWebContext throw.
                    throw new ServletException("init fails");
                }
            }, "/*"))
            .build();
        WebContext missingFolder = new WebContextBuilder()
            .contextPath("/missing")
            .addResource(new ResourceDetailsBuilder().name("no-such-folder").build())
            .build();

        // Both kinds of failure surface as ServletException: one from starting the handler, one
        // from the classpath check before the handler is added.
        assertThrows(ServletException.class, () -> server.registerWebContext(initThrows));
        assertThrows(ServletException.class, () -> server.registerWebContext(missingFolder));
        // After the failed start the handler was removed again, so /broken has no context and
        // answers 404.
        assertEquals(404, get("/broken/x").statusCode());
    }
}
