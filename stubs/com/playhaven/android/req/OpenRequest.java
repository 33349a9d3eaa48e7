/*
 * Stand-in for the PlayHaven ad SDK's open request; it writes what it would
 * send to android.util.Log under the tag "PlayHaven".
 */
package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

public class OpenRequest {

    public void send(Context context) {
        Log.i("PlayHaven", "open");
    }
}
