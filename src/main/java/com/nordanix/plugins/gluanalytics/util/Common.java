package com.nordanix.plugins.gluanalytics.util;

import android.text.TextUtils;

/**
 * The ads helpers, require among them, and emptyToNull.
 */
public class Common extends com.nordanix.plugins.aads.util.Common {

    private Common() {
    }

    public static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }
}
