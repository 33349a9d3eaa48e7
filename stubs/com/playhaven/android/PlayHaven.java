/*
 * Stand-in for the PlayHaven ad SDK's configuration. No PlayHaven server checks the credentials:
 * it refuses an empty token or secret, and placements load only once it is configured. It logs
 * nothing of its own, so the log level is not kept.
 */
package com.playhaven.android;

import android.content.Context;
import android.text.TextUtils;

public class PlayHaven {

    private static boolean sConfigured;

    public static void configure(Context context, String token, String secret, String projectNumber)
            throws PlayHavenException {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            throw new PlayHavenException("token and secret are required");
        }
        sConfigured = true;
    }

    public static void setLogLevel(int level) {
    }

    static boolean isConfigured() {
        return sConfigured;
    }
}
