/*
 * Stand-in for the PlayHaven ad SDK's push registration; it writes what it would
 * send to android.util.Log under the tag "PlayHaven".
 */
package com.playhaven.android.push;

import android.content.Context;
import android.util.Log;

public class GCMRegistrationRequest {

    public void register(Context context) {
        Log.i("PlayHaven", "gcm register");
    }

    public void deregister(Context context) {
        Log.i("PlayHaven", "gcm deregister");
    }
}
