package com.nordanix.plugins.gluanalytics.util.log;

/**
 * The ads logger, for the analytics classes.
 */
public class YLogger extends com.nordanix.plugins.aads.util.log.YLogger {

    YLogger(String tag) {
        super(tag);
    }
}
