package com.nordanix.plugins.gluanalytics;

import java.util.Map;

/**
 * An analytics service: sessions, events and revenue.
 */
public interface IAnalytics {

    /**
     * @param appStart
     *            true for the session that starts with the app
     */
    void startSession(boolean appStart);

    void stopSession();

    void logEvent(String name, String category, String action, String label, Integer value,
        Integer level, Map<String, ? extends Object> data);

    void trackRevenueInUsd(double price, String category, String action, String label,
        Map<String, ? extends Object> data);
}
