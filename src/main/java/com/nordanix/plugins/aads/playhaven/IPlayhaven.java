package com.nordanix.plugins.aads.playhaven;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nordanix.plugins.aads.ResultCallback;
import com.nordanix.plugins.aads.Reward;

import java.util.Map;

/**
 * PlayHaven content units: load and show placements, push registration and purchase tracking.
 * Showing reports 10 when the content starts, 30 when the user acted on it and 50 when it closed.
 */
public interface IPlayhaven {

    interface Callbacks {

        /**
         * A content unit asked for a purchase of the SKU; answer with reportResolution.
         */
        void onCustomAction(String sku);

        void onRewardReceived(Reward reward);
    }

    void registerWithGCM();

    void deregisterWithGCM();

    boolean isLoaded(@Nullable String placement);

    void load(@Nullable String placement, @Nullable Map<String, Object> extras,
              @NonNull ResultCallback<?> callback);

    void show(@Nullable String placement, @NonNull ResultCallback<Integer> callback);

    void reportResolution(String sku, int quantity, String resolution);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
