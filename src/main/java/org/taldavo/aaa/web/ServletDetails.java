package org.taldavo.aaa.web;

import java.util.List;

import javax.servlet.Servlet;

/**
 * The ServletDetails interface describes a servlet and the URL patterns it answers at.
 */
public interface ServletDetails {

    Servlet servlet();

    List<String> urlPatterns();
}
