/*
 * Connects a Unity game object to PlayHaven video ads. The constructor builds three objects in
 * order: the Unity callbacks for the game object, then a PlayhavenImpl that gets its activity from
 * Unity and reports back to this object, then a VideoAdsManager over both. load and show go
 * through VideoAdsManager, while initialize and getPlayhaven go straight to PlayhavenImpl.
 * PlayHaven's rewards are passed on to the video callbacks.
 */
package com.nordanix.plugins.aads.unity;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.nordanix.plugins.aads.AAdsPlatformEnvironment;
import com.nordanix.plugins.aads.Reward;
import com.nordanix.plugins.aads.playhaven.IPlayhaven;
import com.nordanix.plugins.aads.playhaven.PlayhavenImpl;
import com.nordanix.plugins.aads.video.VideoAdsManager;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

/**
 * The video ads entry point that the Unity game constructs with the name of its game object.
 * Video events and PlayHaven's custom actions reach that game object as Unity messages. The
 * game's activity hands its results to getPlayhaven().onActivityResult.
 */
public class UnityVideoAdsManager implements AAdsPlatformEnvironment, IPlayhaven.Callbacks {

    public UnityVideoAdsManager(@NonNull String gameObject) {
        mGameObject = gameObject;
        mVideoCallbacks = new UnityVideoAdsCallbacks(this, gameObject);
        // The Callable reads UnityPlayer.currentActivity each time it is called, not once here, so
        // the activity must be set before PlayHaven asks for it.
        mPlayhaven = new PlayhavenImpl(new Callable<Activity>() {
            @Override
            public Activity call() {
                return UnityPlayer.currentActivity;
            }
        }, this);
        // Created last because it needs both the PlayHaven instance and the callbacks made above.
        mVideoAdsManager = new VideoAdsManager(mPlayhaven, mVideoCallbacks);
    }

    public void initialize(String token, String secret, String projectNumber) {
        mPlayhaven.initialize(token, secret, projectNumber);
    }

    public void load(String placement) {
        mVideoAdsManager.load(placement);
    }

    public void show(String placement) {
        mVideoAdsManager.show(placement);
    }

    public IPlayhaven getPlayhaven() {
        return mPlayhaven;
    }

    @Override
    public void onCustomAction(String sku) {
        // Sends the SKU as the message argument; the game answers through
        // getPlayhaven().reportResolution.
        UnityPlayer.UnitySendMessage(mGameObject, "OnCustomAction", sku);
    }

    @Override
    public void onRewardReceived(Reward reward) {
        mVideoCallbacks.onVideoRewardReceived(reward);
    }

    private final String mGameObject;
    private final UnityVideoAdsCallbacks mVideoCallbacks;
    private final PlayhavenImpl mPlayhaven;
    private final VideoAdsManager mVideoAdsManager;
}
