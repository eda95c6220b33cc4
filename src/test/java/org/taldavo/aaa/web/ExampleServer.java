/*
 * Starts a JettyWebServer and registers one context at /example, which has a greeting context
 * parameter, a servlet that echoes the greeting and path, a filter that adds a header to every
 * response, a listener that logs start and stop, and a classpath folder served as static files. It
 * prints the URLs to try and then blocks the main thread, so the server keeps serving until the
 * process is stopped.
 */
package org.taldavo.aaa.web;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.Servlet;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Example: serves a web context at /example on a JettyWebServer until the process is stopped.
 */
public final class ExampleServer {

    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        // The first argument, if given, is the port, otherwise 8080; a non-numeric argument throws
        // NumberFormatException before anything starts.
        JettyWebServer server = new JettyWebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        // The server is started before the context is registered, so the context starts as soon as
        // it is registered.
        server.start();

        WebContext context = new WebContextBuilder()
            .contextPath("/example")
            .putContextParam("greeting", "Hello")
            .addServlet(new ServletDetails() {
                @Override
                public Servlet servlet() {
                    return new HttpServlet() {
                        @Override
                        protected void doGet(HttpServletRequest request, HttpServletResponse response)
                                throws IOException {
                            // The path info is what follows /hello: a request for
                            // /example/hello/world prints "Hello /world".
                            response.getWriter().println(
                                getServletContext().getInitParameter("greeting") + " " + request.getPathInfo());
                        }
                    };
                }

                @Override
                public List<String> urlPatterns() {
                    return List.of("/hello/*");
                }
            })
            .addFilter(new FilterDetails() {
                @Override
                public Filter filter() {
                    return new Filter() {
                        @Override
                        public void init(FilterConfig config) {
                        }

                        @Override
                        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                                throws IOException, ServletException {
                            ((HttpServletResponse) response).setHeader("X-Example", "filtered");
                            // Without this call the request would stop here and never reach the
                            // servlet.
                            chain.doFilter(request, response);
                        }

                        @Override
                        public void destroy() {
                        }
                    };
                }

                @Override
                public List<String> urlPatterns() {
                    return List.of("/*");
                }
            })
            .addListener(new ServletContextListener() {
                @Override
                public void contextInitialized(ServletContextEvent event) {
                    // Runs during registerWebContext, because registration starts the context.
                    System.out.println("Context started: " + event.getServletContext().getContextPath());
                }

                @Override
                public void contextDestroyed(ServletContextEvent event) {
                    System.out.println("Context stopped: " + event.getServletContext().getContextPath());
                }
            })
            .addResource(new ResourceDetailsBuilder().name("web").alias("/static").build())
            .build();
        WebContextRegistration registration = server.registerWebContext(context);
        // On process exit the hook unregisters the context, which stops it and fires
        // contextDestroyed.
        Runtime.getRuntime().addShutdownHook(new Thread(registration::close));

        // The printed links join the server's base URL with the context path and each mapping.
        String base = server.getBaseURL() + context.contextPath();
        System.out.println("Base URL: " + server.getBaseURL());
        System.out.println("Servlet:  " + base + "/hello/world");
        System.out.println("Static:   " + base + "/static/index.html");
        // Joining the current thread never returns, keeping main alive while Jetty's threads serve
        // requests.
        Thread.currentThread().join();
    }
}
