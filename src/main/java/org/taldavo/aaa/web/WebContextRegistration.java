package org.taldavo.aaa.web;

/**
 * The WebContextRegistration interface stands for a web context registered on a WebServer; closing it unregisters it.
 */
public interface WebContextRegistration extends AutoCloseable {

    @Override
    void close();
}
