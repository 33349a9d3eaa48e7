/*
 * Stand-in for the PlayHaven ad SDK's placement. No PlayHaven server is here: preload fails when
 * PlayHaven was never configured, else the placement counts as loaded at once.
 */
package com.playhaven.android;

import android.content.Context;

public class Placement {

    private final String mTag;
    private PlacementListener mListener;
    private boolean mLoaded;

    public Placement(String tag) {
        mTag = tag;
    }

    public String getPlacementTag() {
        return mTag;
    }

    public PlacementListener getListener() {
        return mListener;
    }

    public void setListener(PlacementListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void preload(Context context) {
        if (!PlayHaven.isConfigured()) {
            mListener.contentFailed(this, new PlayHavenException("PlayHaven is not configured"));
        } else {
            mLoaded = true;
            mListener.contentLoaded(this);
        }
    }
}
