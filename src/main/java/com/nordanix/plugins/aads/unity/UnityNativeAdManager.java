/*
 * Keeps loaded native ads on the Java side under numeric string ids so that Unity code can refer
 * to them, and passes ad events on to the manager. loadAd reports each load to the game object
 * through UnitySendMessage, and Unity later exchanges the id for the ad through getNativeAd.
 */
package com.nordanix.plugins.aads.unity;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.nordanix.plugins.aads.nativeads.INativeAd;
import com.nordanix.plugins.aads.nativeads.INativeAdManager;
import com.nordanix.plugins.aads.util.Common;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is used as a layer between INativeAdManager and Unity. We must use it because when
 * we're talking to Unity, we can only transfer simple primitive data types.
 */
public class UnityNativeAdManager {
	
	public UnityNativeAdManager(@NonNull String gameObject, @NonNull INativeAdManager nativeAdManager) {
		mGameObject = gameObject;
		mAdInstanceMapping = new ArrayMap<>();
		mUniqueId = new AtomicInteger();
		mNativeAdManager = nativeAdManager;
	}
	
	public void loadAd(final String placement, final boolean cacheAssets) {
		mNativeAdManager.loadAd(placement, new INativeAdManager.Callbacks() {
			@Override
			public void onAdLoaded(INativeAd ad) {
				// Ids come from incrementAndGet on a counter starting at 0, so the first loaded ad
				// is "1" and the next is "2". The requested cacheAssets flag is sent back with the
				// id.
				final String uniqueId = String.valueOf(mUniqueId.incrementAndGet());
				mAdInstanceMapping.put(uniqueId, ad);
				UnityPlayer.UnitySendMessage(mGameObject, "OnAdLoaded",
						Common.stringJoin('|', uniqueId, cacheAssets));
			}
			
			@Override
			public void onAdLoadFailed(Throwable t) {
				UnityPlayer.UnitySendMessage(mGameObject, "OnAdLoadFailed",
						Common.stringJoin('|', placement, t.getMessage()));
			}
		});
	}
	
	public void onAdImpression(INativeAd ad) {
		mNativeAdManager.onAdImpression(ad);
	}
	
	public void onAdClick(INativeAd ad) {
		mNativeAdManager.onAdClick(ad);
	}
	
	public void onPrivacyInformationIconClick(INativeAd ad) {
		mNativeAdManager.onPrivacyInformationIconClick(ad);
	}
	
	public INativeAd getNativeAd(String uniqueId) {
		// Removing the entry hands each ad out once, so a second call with the same id returns
		// null.
		return mAdInstanceMapping.remove(uniqueId);
	}
	
	private final String mGameObject;
	private final INativeAdManager mNativeAdManager;
	private final Map<String, INativeAd> mAdInstanceMapping;
	private final AtomicInteger mUniqueId;
}
