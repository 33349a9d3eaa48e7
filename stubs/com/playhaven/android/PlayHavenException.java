/*
 * Stand-in for the PlayHaven ad SDK: the exception its calls fail with.
 */
package com.playhaven.android;

public class PlayHavenException extends Exception {

    public PlayHavenException(String message) {
        super(message);
    }
}
