package com.nordanix.plugins.aads.util;

import java.util.concurrent.Callable;

/**
 * Small helpers shared by the ads classes.
 */
public class Common {

    protected Common() {
    }

    /**
     * Throws an IllegalArgumentException with the message when the condition is false.
     */
    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the callable's result. A checked exception is rethrown wrapped in a
     * RuntimeException.
     */
    public static <T> T call(Callable<T> callable) {
        try {
            return callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Joins the parts with the separator: '|', "7", true gives "7|true".
     */
    public static String stringJoin(char separator, Object... parts) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
