/*
 * Stand-in for the PlayHaven ad SDK's configuration. It keeps the credentials and the log level;
 * placements load only once it is configured.
 */
package com.playhaven.android;

import android.content.Context;
import android.text.TextUtils;

public class PlayHaven {

    private static String sToken;
    private static String sSecret;
    private static String sProjectNumber;
    private static int sLogLevel;

    public static void configure(Context context, String token, String secret, String projectNumber)
            throws PlayHavenException {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            throw new PlayHavenException("token and secret are required");
        }
        sToken = token;
        sSecret = secret;
        sProjectNumber = projectNumber;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    static boolean isConfigured() {
        return sToken != null && sSecret != null;
    }
}
