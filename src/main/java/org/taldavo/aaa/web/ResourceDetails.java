package org.taldavo.aaa.web;

/**
 * The ResourceDetails interface describes a classpath folder of static files and the URL path that serves them.
 */
public interface ResourceDetails {

    /** The classpath folder that holds the files. */
    String name();

    /** The URL path inside the context where the files are served; the name unless set. */
    default String alias() {
        return name();
    }
}
