/*
 * Stand-in for an analytics service that the game hands to Analytics. No analytics server is
 * here: each call is written with its values to android.util.Log under the tag
 * "AnalyticsService".
 */
package com.example.services;

import android.util.Log;

import com.nordanix.plugins.gluanalytics.IAnalytics;
import com.nordanix.plugins.gluanalytics.IUserIdSetter;

import java.util.Map;

public class StubAnalyticsService implements IAnalytics, IUserIdSetter {

    private static final String TAG = "AnalyticsService";

    @Override
    public void startSession(boolean appStart) {
        Log.i(TAG, "startSession appStart=" + appStart);
    }

    @Override
    public void stopSession() {
        Log.i(TAG, "stopSession");
    }

    @Override
    public void logEvent(String name, String category, String action, String label, Integer value,
        Integer level, Map<String, ? extends Object> data) {
        Log.i(TAG, "logEvent name=" + name + " category=" + category + " action=" + action
            + " label=" + label + " value=" + value + " level=" + level + " data=" + data);
    }

    @Override
    public void trackRevenueInUsd(double price, String category, String action, String label,
        Map<String, ? extends Object> data) {
        Log.i(TAG, "trackRevenueInUsd price=" + price + " category=" + category + " action="
            + action + " label=" + label + " data=" + data);
    }

    @Override
    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }
}
