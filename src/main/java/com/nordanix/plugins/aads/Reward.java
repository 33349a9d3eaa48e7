package com.nordanix.plugins.aads;

/**
 * A reward an ad network granted: the network it came from, the amount and the item.
 */
public interface Reward {

    String getSource();

    int getAmount();

    String getItem();
}
