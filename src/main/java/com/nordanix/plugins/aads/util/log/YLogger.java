package com.nordanix.plugins.aads.util.log;

import android.util.Log;

import java.util.Locale;

/**
 * Logs onto android.util.Log under a tag, the simple name of the logging class. A message is
 * made of tag words (upper case, such as "PLACEMENT", "SHOW", "ERROR") followed by key/value
 * pairs, and reads "PLACEMENT SHOW ERROR m=no-listener v=main".
 */
public class YLogger {

    protected YLogger(String tag) {
        mTag = tag;
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(mTag, Log.DEBUG);
    }

    void d(String message) {
        if (isDebugEnabled()) {
            Log.d(mTag, message);
        }
    }

    public void w(Object... parts) {
        Log.w(mTag, format(parts));
    }

    void e(Throwable t, Object... parts) {
        Log.e(mTag, format(parts), t);
    }

    private static String format(Object... parts) {
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; (i < parts.length) && isTagWord(parts[i]); i++) {
            sb.append(parts[i]).append(' ');
        }
        for (; i < parts.length; i += 2) {
            sb.append(parts[i]).append('=').append(i + 1 < parts.length ? parts[i + 1] : "").append(' ');
        }
        return sb.toString().trim();
    }

    private static boolean isTagWord(Object part) {
        return (part instanceof String) && !((String) part).isEmpty()
                && part.equals(((String) part).toUpperCase(Locale.ROOT));
    }

    private final String mTag;
}
