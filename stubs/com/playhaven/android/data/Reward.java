/*
 * Stand-in for the PlayHaven ad SDK's reward: a tag and a quantity.
 */
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Reward implements Parcelable {

    private final String mTag;
    private final Double mQuantity;

    public Reward(String tag, double quantity) {
        mTag = tag;
        mQuantity = quantity;
    }

    public String getTag() {
        return mTag;
    }

    public Double getQuantity() {
        return mQuantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mTag);
        out.writeDouble(mQuantity);
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in.readString(), in.readDouble());
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
