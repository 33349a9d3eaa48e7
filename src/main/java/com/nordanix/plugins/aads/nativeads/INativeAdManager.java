package com.nordanix.plugins.aads.nativeads;

/**
 * A native-ad network: loads ads for a placement and is told when one is seen or clicked.
 */
public interface INativeAdManager {

    interface Callbacks {

        void onAdLoaded(INativeAd ad);

        void onAdLoadFailed(Throwable t);
    }

    void loadAd(String placement, Callbacks callbacks);

    void onAdImpression(INativeAd ad);

    void onAdClick(INativeAd ad);

    void onPrivacyInformationIconClick(INativeAd ad);
}
