package com.nordanix.plugins.gluanalytics.util;

/**
 * Converts prices between USD and cents.
 */
public class Conversion {

    private Conversion() {
    }

    /** Rounded to the nearest cent: 0.99 gives 99. */
    public static int usdToCents(double usd) {
        return (int) Math.round(usd * 100);
    }

    public static double centsToUsd(int cents) {
        return cents / 100.0;
    }
}
