/*
 * Declares an HTTP server service that registers web contexts and reports the server's base URL.
 */
package org.taldavo.aaa.web;

import javax.servlet.ServletException;

/**
 * The WebServer interface provides registration of web services against an http server.
 */
public interface WebServer {

    /**
     * Declared to throw ServletException, so callers must handle registration failure.
     */
    WebContextRegistration registerWebContext(WebContext webContext) throws ServletException;

    String getBaseURL();
}
