package org.taldavo.aaa.web;

import static com.google.common.base.Preconditions.checkArgument;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextListener;

/**
 * The WebContext class describes a web application to register on a WebServer; WebContextBuilder builds it.
 */
public abstract class WebContext {

    public abstract String contextPath();

    /** Sessions are on unless set otherwise. */
    public boolean supportsSessions() {
        return true;
    }

    public abstract List<ServletDetails> servlets();

    public abstract List<FilterDetails> filters();

    public abstract List<ServletContextListener> listeners();

    public abstract List<ResourceDetails> resources();

    public abstract Map<String, String> contextParams();

    protected void check() {
        checkArgument(contextPath().startsWith("/"), "contextPath must start with \"/\": %s", contextPath());
    }
}
