package com.nordanix.plugins.gluanalytics;

/**
 * Gives the parameters that identify the device, the game and its environment to analytics.
 */
public interface IAnalyticsParametersGetter {

    String getDeviceId();

    String getGameName();

    String getEnvironment();
}
