package com.nordanix.plugins.gluanalytics.util.log;

/**
 * The ads call and error logging (ctor, method, error), for the analytics classes.
 */
public class YLoggers extends com.nordanix.plugins.aads.util.log.YLoggers {

    private YLoggers() {
    }
}
