package com.nordanix.plugins.aads.util.log;

import com.nordanix.plugins.aads.util.Common;

/**
 * Logs calls and errors: ctor and method log the calling method with its arguments when debug is
 * enabled, error always logs.
 */
public class YLoggers {

    protected YLoggers() {
    }

    public static void ctor(YLogger log, Object... args) {
        trace(log, args);
    }

    public static void method(YLogger log, Object... args) {
        trace(log, args);
    }

    public static void error(YLogger log, Throwable t, Object... parts) {
        log.e(t, parts);
    }

    private static void trace(YLogger log, Object... args) {
        if (log.isDebugEnabled()) {
            // The first frame outside Thread and this class is the call being logged; the
            // constructor's frame is named "<init>".
            String caller = "?";
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                if (!frame.getClassName().equals(Thread.class.getName())
                        && !frame.getClassName().equals(YLoggers.class.getName())) {
                    caller = frame.getMethodName();
                    break;
                }
            }
            log.d(caller + "(" + Common.stringJoin(',', args) + ")");
        }
    }
}
