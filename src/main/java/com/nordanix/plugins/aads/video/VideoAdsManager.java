package com.nordanix.plugins.aads.video;

import com.nordanix.plugins.aads.ResultCallback;
import com.nordanix.plugins.aads.Reward;
import com.nordanix.plugins.aads.playhaven.IPlayhaven;
import com.nordanix.plugins.aads.util.Common;

/**
 * Loads and shows video ads through PlayHaven and reports their progress to Callbacks.
 */
public class VideoAdsManager {

    public interface Callbacks {

        void onVideoStarted(String source, String placement);

        /**
         * @param failure
         *            null when the video loaded
         */
        void onVideoLoadFinished(String source, String placement, Throwable failure);

        /**
         * @param failure
         *            null when the video was shown and closed
         */
        void onVideoShowFinished(String source, String placement, Throwable failure);

        void onVideoRewardReceived(Reward reward);
    }

    /** The name PlayhavenImpl gives its rewards. */
    private static final String SOURCE = "playhaven";

    public VideoAdsManager(IPlayhaven playhaven, Callbacks callbacks) {
        Common.require(playhaven != null, "playhaven == null");
        Common.require(callbacks != null, "callbacks == null");
        mPlayhaven = playhaven;
        mCallbacks = callbacks;
    }

    public void load(final String placement) {
        mPlayhaven.load(placement, null, new ResultCallback<Object>() {
            @Override
            public void onResult(Throwable error, Object result) {
                mCallbacks.onVideoLoadFinished(SOURCE, placement, error);
            }
        });
    }

    public void show(final String placement) {
        mPlayhaven.show(placement, new ResultCallback<Integer>() {
            @Override
            public void onResult(Throwable error, Integer result) {
                // 30, the user acting on the content, has no video callback.
                if (error != null) {
                    mCallbacks.onVideoShowFinished(SOURCE, placement, error);
                } else if (result == 10) {
                    mCallbacks.onVideoStarted(SOURCE, placement);
                } else if (result == 50) {
                    mCallbacks.onVideoShowFinished(SOURCE, placement, null);
                }
            }
        });
    }

    private final IPlayhaven mPlayhaven;
    private final Callbacks mCallbacks;
}
