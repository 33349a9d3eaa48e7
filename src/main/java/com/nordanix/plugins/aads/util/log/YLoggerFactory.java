package com.nordanix.plugins.aads.util.log;

/**
 * Creates a YLogger tagged with a class's simple name.
 */
public class YLoggerFactory {

    private YLoggerFactory() {
    }

    public static YLogger getLogger(Class<?> cls) {
        return new YLogger(cls.getSimpleName());
    }
}
