/*
 * Checks UnityNativeAdManager with an inline network that loads one fixed ad for "feed" and fails
 * every other placement. The expected UnityPlayer log lines show what the game object receives: a
 * numbered id with the cacheAssets flag on success, or the placement with the error message on
 * failure.
 */
package com.nordanix.plugins.aads.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nordanix.plugins.Logs;
import com.nordanix.plugins.aads.nativeads.INativeAd;
import com.nordanix.plugins.aads.nativeads.INativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityNativeAdManagerTest {

    @Test
    public void loadedAdsGetIdsHandedOutOnceAndFailuresNameThePlacement() {
        final INativeAd ad = new INativeAd() { };
        final List<INativeAd> clicked = new ArrayList<>();
        final UnityNativeAdManager manager = new UnityNativeAdManager("Ads", new INativeAdManager() {
            @Override
            public void loadAd(String placement, Callbacks callbacks) {
                if (placement.equals("feed")) {
                    callbacks.onAdLoaded(ad);
                } else {
                    callbacks.onAdLoadFailed(new IllegalStateException("no fill"));
                }
            }

            @Override
            public void onAdImpression(INativeAd ad) {
            }

            @Override
            public void onAdClick(INativeAd ad) {
                clicked.add(ad);
            }

            @Override
            public void onPrivacyInformationIconClick(INativeAd ad) {
            }
        });
        manager.loadAd("feed", true);
        // Loading the same ad again gives it a new id, 2, with this call's flag.
        manager.loadAd("feed", false);
        manager.loadAd("menu", true);
        assertEquals(List.of("Ads OnAdLoaded 1|true", "Ads OnAdLoaded 2|false",
                "Ads OnAdLoadFailed menu|no fill"), Logs.messages("UnityPlayer"));
        // getNativeAd gives the ad for an id once; the second lookup of "1" returns null.
        assertSame(ad, manager.getNativeAd("1"));
        assertNull(manager.getNativeAd("1"));
        // The click reaches the network with the same ad object that was loaded.
        manager.onAdClick(ad);
        assertEquals(List.of(ad), clicked);
    }
}
