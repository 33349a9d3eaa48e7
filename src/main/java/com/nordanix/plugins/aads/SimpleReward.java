/*
 * Holds a reward's source, amount and item, set once by the constructor and returned unchanged by
 * the three Reward getters.
 */
package com.nordanix.plugins.aads;

/**
 * An immutable Reward.
 */
public class SimpleReward implements Reward {

    /**
     * Stores the arguments as given, with no null or range check.
     */
    public SimpleReward(String source, int amount, String item) {
        mSource = source;
        mAmount = amount;
        mItem = item;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public int getAmount() {
        return mAmount;
    }

    @Override
    public String getItem() {
        return mItem;
    }

    private final String mSource;
    private final int mAmount;
    private final String mItem;
}
