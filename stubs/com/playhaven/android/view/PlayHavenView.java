/*
 * Stand-in for the PlayHaven ad SDK's content view: how a content unit was dismissed.
 */
package com.playhaven.android.view;

public class PlayHavenView {

    public enum DismissType {
        Launch, OptIn, Purchase, Reward
    }
}
