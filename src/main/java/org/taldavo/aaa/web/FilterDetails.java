package org.taldavo.aaa.web;

import java.util.List;

import javax.servlet.Filter;

/**
 * The FilterDetails interface describes a filter and the URL patterns of the requests it runs on.
 */
public interface FilterDetails {

    Filter filter();

    List<String> urlPatterns();
}
