/*
 * Runs one embedded Jetty server whose single handler is a collection of context handlers, so web
 * contexts can be added and removed while it runs. Each registerWebContext call turns a WebContext
 * description into a ServletContextHandler, fills it with init parameters, listeners, filters,
 * servlets and static-file servlets, starts it, and returns a handle whose close removes and stops
 * that context alone. A failed registration leaves the collection as it was.
 */
package org.taldavo.aaa.web;

import java.util.EnumSet;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

/**
 * The JettyWebServer class is a WebServer that serves web contexts from an in-process Jetty server.
 */
public class JettyWebServer implements WebServer {

    /**
     * The server owns the connector and the collection; because the collection is the server's
     * only handler, every registered context is reached through it by context path.
     */
    private final Server server = new Server();
    private final ServerConnector connector = new ServerConnector(server);
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();

    /** Listens on the given port; 0 takes any free port. */
    public JettyWebServer(int port) {
        // With port 0 the real port is known only once the connector is open, which is why
        // getBaseURL asks the connector for it.
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(contexts);
    }

    public void start() throws Exception {
        server.start();
    }

    public void stop() throws Exception {
        server.stop();
    }

    @Override
    public WebContextRegistration registerWebContext(WebContext webContext) throws ServletException {
        // With NO_SESSIONS the context has no session handler, so a servlet that asks for a new
        // session fails; the tests expect a 500 there.
        ServletContextHandler handler = new ServletContextHandler(
            webContext.supportsSessions() ? ServletContextHandler.SESSIONS : ServletContextHandler.NO_SESSIONS);
        handler.setContextPath(webContext.contextPath());
        for (Map.Entry<String, String> param : webContext.contextParams().entrySet()) {
            handler.setInitParameter(param.getKey(), param.getValue());
        }
        for (ServletContextListener listener : webContext.listeners()) {
            handler.addEventListener(listener);
        }
        for (FilterDetails filter : webContext.filters()) {
            // One holder per filter, mapped once for each of its patterns, so every pattern shares
            // one filter instance.
            FilterHolder holder = new FilterHolder(filter.filter());
            for (String urlPattern : filter.urlPatterns()) {
                // Only direct requests are filtered; forwards, includes and error dispatches skip
                // the filter.
                handler.addFilter(holder, urlPattern, EnumSet.of(DispatcherType.REQUEST));
            }
        }
        for (ServletDetails servlet : webContext.servlets()) {
            ServletHolder holder = new ServletHolder(servlet.servlet());
            for (String urlPattern : servlet.urlPatterns()) {
                handler.addServlet(holder, urlPattern);
            }
        }
        for (ResourceDetails resource : webContext.resources()) {
            // A missing folder yields null; throwing here, before the handler joins the
            // collection, leaves the server untouched.
            Resource folder = Resource.newClassPathResource(resource.name());
            if (folder == null) {
                throw new ServletException("Resource folder is not on the classpath: " + resource.name());
            }
            ServletHolder holder = new ServletHolder(DefaultServlet.class);
            holder.setInitParameter("resourceBase", folder.toString());
            // pathInfoOnly serves the part after the alias: with alias "/static", a request for
            // "/static/index.html" reads index.html from the folder.
            holder.setInitParameter("pathInfoOnly", "true");
            handler.addServlet(holder, resource.alias() + "/*");
        }
        // Added before start and removed again if start fails, so no half-started context stays
        // routable; checked exceptions are wrapped so callers see only ServletException.
        contexts.addHandler(handler);
        try {
            handler.start();
        } catch (Exception e) {
            contexts.removeHandler(handler);
            throw e instanceof ServletException ? (ServletException) e : new ServletException(e);
        }
        // Managed by the collection, the handler's lifecycle now follows it, so stopping the
        // server stops this context too.
        contexts.manage(handler);
        return () -> {
            // Removing before stopping means no new request is routed to a context that is
            // shutting down; a stop failure becomes unchecked because close declares no exception.
            contexts.removeHandler(handler);
            try {
                handler.stop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @Override
    public String getBaseURL() {
        // The host is always localhost, whatever interface the connector listens on.
        return "http://localhost:" + connector.getLocalPort();
    }
}
