/*
 * Stand-in for the PlayHaven ad SDK's purchase tracking; it writes the purchase it would
 * send to android.util.Log under the tag "PlayHaven".
 */
package com.playhaven.android.req;

import android.content.Context;
import android.util.Log;

import com.playhaven.android.data.Purchase;

public class PurchaseTrackingRequest {

    private final Purchase mPurchase;

    public PurchaseTrackingRequest(Purchase purchase) {
        mPurchase = purchase;
    }

    public void send(Context context) {
        Log.i("PlayHaven", "purchase sku=" + mPurchase.getSKU() + " quantity="
                + mPurchase.getQuantity() + " result=" + mPurchase.getResult());
    }
}
