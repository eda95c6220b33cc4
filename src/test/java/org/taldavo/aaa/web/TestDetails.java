/*
 * Wraps a servlet or filter and a list of URL patterns as ServletDetails or FilterDetails for the
 * tests, returning the same instance on every call.
 */
package org.taldavo.aaa.web;

import java.util.List;

import javax.servlet.Filter;
import javax.servlet.Servlet;

/**
 * Test helper: ServletDetails and FilterDetails for the given servlet or filter and URL patterns.
 */
final class TestDetails {

    private TestDetails() {
    }

    static ServletDetails servlet(Servlet servlet, String... urlPatterns) {
        return new ServletDetails() {
            @Override
            public Servlet servlet() {
                return servlet;
            }

            @Override
            public List<String> urlPatterns() {
                // List.of makes an unmodifiable list from the varargs and throws
                // NullPointerException if any pattern is null.
                return List.of(urlPatterns);
            }
        };
    }

    static FilterDetails filter(Filter filter, String... urlPatterns) {
        return new FilterDetails() {
            @Override
            public Filter filter() {
                // May return null, as BuildersTest passes a null filter that is never registered
                // on a server.
                return filter;
            }

            @Override
            public List<String> urlPatterns() {
                return List.of(urlPatterns);
            }
        };
    }
}
