/*
 * Forwards video ad events to a named Unity game object, one UnitySendMessage per event, with
 * fields joined through Common.stringJoin using '|'. Start, load and show messages carry source,
 * placement and an error text that is empty when there is no failure. Reward messages carry
 * source, amount and item.
 */
package com.nordanix.plugins.aads.unity;

import android.support.annotation.NonNull;

import com.nordanix.plugins.aads.AAdsPlatformEnvironment;
import com.nordanix.plugins.aads.Reward;
import com.nordanix.plugins.aads.util.Common;
import com.nordanix.plugins.aads.util.log.YLogger;
import com.nordanix.plugins.aads.util.log.YLoggerFactory;
import com.nordanix.plugins.aads.util.log.YLoggers;
import com.nordanix.plugins.aads.video.VideoAdsManager;
import com.unity3d.player.UnityPlayer;

class UnityVideoAdsCallbacks implements VideoAdsManager.Callbacks {
    
    public UnityVideoAdsCallbacks(@NonNull AAdsPlatformEnvironment platformEnvironment,
                                  @NonNull String gameObject) {
        Common.require(platformEnvironment != null, "platformEnvironment == null");
        Common.require(gameObject != null, "gameObject == null");
        
        mGameObject = gameObject;
    }
    
    @Override
    public void onVideoStarted(String source, String placement) {
        YLoggers.method(mLog, source, placement);
        // A start has no failure, so its third field is always empty, which gives it the same
        // three fields as the load and show messages.
        unitySendMessage(mGameObject, "OnVideoStarted", Common.stringJoin('|', source, placement, ""));
    }
    
    @Override
    public void onVideoLoadFinished(String source, String placement, Throwable failure) {
        YLoggers.method(mLog, source, placement, failure);
        unitySendMessage(mGameObject, "OnVideoLoadFinished",
                Common.stringJoin('|', source, placement, failure != null ? failure.getMessage() : ""));
    }
    
    @Override
    public void onVideoShowFinished(String source, String placement, Throwable failure) {
        YLoggers.method(mLog, source, placement);
        unitySendMessage(mGameObject, "OnVideoShowFinished",
                Common.stringJoin('|', source, placement, failure != null ? failure.getMessage() : ""));
    }
    
    @Override
    public void onVideoRewardReceived(Reward reward) {
        YLoggers.method(mLog, reward);
        // Negative amounts are refused by Common.require before anything reaches Unity, while zero
        // passes.
        Common.require(reward.getAmount() >= 0, "reward.amount < 0");
        unitySendMessage(mGameObject, "OnVideoRewardReceived",
            Common.stringJoin('|', reward.getSource(), reward.getAmount(), reward.getItem()));
    }
    
    /**
     * All four callbacks send through this helper, which hands its arguments straight to
     * UnityPlayer.UnitySendMessage.
     */
    private static void unitySendMessage(String gameObject, String callback, String message) {
        UnityPlayer.UnitySendMessage(gameObject, callback, message);
    }
    
    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final String mGameObject;
}
