/*
 * Stand-in for the PlayHaven ad SDK's purchase: a SKU, a quantity and a result.
 */
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Purchase implements Parcelable {

    public enum Result {
        Bought, Cancelled, Error, Unset
    }

    private String mSku;
    private int mQuantity;
    private Result mResult = Result.Unset;

    public String getSKU() {
        return mSku;
    }

    public void setSKU(String sku) {
        mSku = sku;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        mResult = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mSku);
        out.writeInt(mQuantity);
        out.writeString(mResult.name());
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            final Purchase p = new Purchase();
            p.mSku = in.readString();
            p.mQuantity = in.readInt();
            p.mResult = Result.valueOf(in.readString());
            return p;
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };
}
