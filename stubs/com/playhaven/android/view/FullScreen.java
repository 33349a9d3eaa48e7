/*
 * Stand-in for the PlayHaven ad SDK's full-screen activity that shows a content unit. Its intent
 * carries the placement's tag under "placementTag", which comes back in the result.
 */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

public class FullScreen extends Activity {

    public static Intent createIntent(Context context, Placement placement) {
        return new Intent(context, FullScreen.class).putExtra("placementTag", placement.getPlacementTag());
    }
}
