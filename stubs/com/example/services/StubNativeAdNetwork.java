/*
 * Stand-in for a native-ad network that the game hands to UnityNativeAdManager. No ad server is
 * here: every non-empty placement gets a new ad at once, and impressions and clicks are written
 * to android.util.Log under the tag "NativeAdNetwork".
 */
package com.example.services;

import android.text.TextUtils;
import android.util.Log;

import com.nordanix.plugins.aads.nativeads.INativeAd;
import com.nordanix.plugins.aads.nativeads.INativeAdManager;

public class StubNativeAdNetwork implements INativeAdManager {

    /** A native ad that knows its placement. */
    public static class Ad implements INativeAd {
        private final String mPlacement;

        Ad(String placement) {
            mPlacement = placement;
        }

        public String getPlacement() {
            return mPlacement;
        }
    }

    @Override
    public void loadAd(String placement, Callbacks callbacks) {
        if (TextUtils.isEmpty(placement)) {
            callbacks.onAdLoadFailed(new IllegalArgumentException("placement is empty"));
        } else {
            callbacks.onAdLoaded(new Ad(placement));
        }
    }

    @Override
    public void onAdImpression(INativeAd ad) {
        Log.i("NativeAdNetwork", "impression " + ((Ad) ad).getPlacement());
    }

    @Override
    public void onAdClick(INativeAd ad) {
        Log.i("NativeAdNetwork", "click " + ((Ad) ad).getPlacement());
    }

    @Override
    public void onPrivacyInformationIconClick(INativeAd ad) {
        Log.i("NativeAdNetwork", "privacy icon click " + ((Ad) ad).getPlacement());
    }
}
