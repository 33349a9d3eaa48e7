/*
 * Connects the PlayHaven SDK to the IPlayhaven interface by configuring the SDK, preloading and
 * showing placements, and turning dismissals into reward and custom-action callbacks. A placement
 * stays in mPlacements from load until onActivityResult gets the full-screen result for its tag,
 * removes the entry and passes the dismissal to the listener that show installed. Purchases found
 * in a dismissal wait in mPendingVgps, keyed by SKU, until reportResolution sends their tracking
 * request. show works only on a placement that load created and that reports loaded.
 */
package com.nordanix.plugins.aads.playhaven;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nordanix.plugins.aads.ResultCallback;
import com.nordanix.plugins.aads.SimpleReward;
import com.nordanix.plugins.aads.util.Common;
import com.nordanix.plugins.aads.util.log.YLogger;
import com.nordanix.plugins.aads.util.log.YLoggerFactory;
import com.nordanix.plugins.aads.util.log.YLoggers;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.data.Reward;
import com.playhaven.android.push.GCMRegistrationRequest;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class PlayhavenImpl implements IPlayhaven {

    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private final Context mContext;
    /**
     * Supplies the current activity: it is called here for the application context and again in
     * show to start the full-screen view.
     */
    private final Callable<Activity> mActivityGetter;
    private final IPlayhaven.Callbacks mCallbacks;
    /**
     * Placements by tag, kept from load until onActivityResult removes them. ConcurrentHashMap
     * rejects null keys, which is why each tag is checked for null before get, put or remove.
     */
    private final Map<String, Placement> mPlacements;
    /**
     * Purchases from Purchase dismissals, keyed by SKU, waiting for reportResolution. A later
     * purchase with the same SKU replaces the earlier one.
     */
    private final Map<String, Purchase> mPendingVgps;

    public PlayhavenImpl(Callable<Activity> activityGetter, IPlayhaven.Callbacks callbacks) {
        YLoggers.ctor(mLog, activityGetter, callbacks);
        Common.require(activityGetter != null, "activityGetter can't be null.");
        Common.require(callbacks != null, "callbacks can't be null.");
        mActivityGetter = activityGetter;
        // The getter is called right away, so it must already return an activity at construction
        // time. Only that activity's application context is kept for SDK requests.
        mContext = Common.call(mActivityGetter).getApplicationContext();
        mCallbacks = callbacks;
        mPlacements = new ConcurrentHashMap<String, Placement>();
        mPendingVgps = new ConcurrentHashMap<String, Purchase>();
    }

    /**
     * token and secret must be non-null, while projectNumber goes to the SDK unchecked. A
     * configure failure is logged and rethrown unchecked, so the open request is sent only after a
     * successful configure.
     */
    public void initialize(String token, String secret, String projectNumber) {
        YLoggers.method(mLog, token, secret, projectNumber);
        Common.require(token != null, "token can't be null.");
        Common.require(secret != null, "secret can't be null.");
        // The SDK logs everything when this class's logger has debug enabled and nothing
        // otherwise, because Level.ALL and Level.OFF map to the lowest and highest int levels.
        PlayHaven.setLogLevel((mLog.isDebugEnabled() ? Level.ALL : Level.OFF).intValue());
        try {
            PlayHaven.configure(mContext, token, secret, projectNumber);
        } catch (PlayHavenException e) {
            YLoggers.error(mLog, e, "LIFECYCLE", "INIT", "n", "upsight");
            throw new RuntimeException("Failed to initialize Playhaven", e);
        }
        new OpenRequest().send(mContext);
    }

    @Override
    public void registerWithGCM() {
        YLoggers.method(mLog);
        new GCMRegistrationRequest().register(mContext);
    }

    @Override
    public void deregisterWithGCM() {
        YLoggers.method(mLog);
        new GCMRegistrationRequest().deregister(mContext);
    }

    @Override
    public boolean isLoaded(@Nullable final String placement) {
        boolean result = false;
        if (placement != null) {
            final Placement p = mPlacements.get(placement);
            if (p != null) {
                result = p.isLoaded();
            }
        }
        return result;
    }

    @Override
    public void load(@Nullable final String placement,
                     @Nullable final Map<String, Object> extras,
                     @NonNull final ResultCallback<?> callback) {
        YLoggers.method(mLog, placement, extras, callback);
        if (isLoaded(placement)) {
            callback.onResult(null, null);
        } else if (placement != null) {
            final Placement p = new Placement(placement);
            mPlacements.put(placement, p);
            final PlacementListener pListener = new PlacementListener() {
                @Override
                public void contentLoaded(Placement placement) {
                    callback.onResult(null, null);
                }

                @Override
                public void contentFailed(Placement placement, PlayHavenException error) {
                    callback.onResult(error, null);
                }

                @Override
                public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data) {
                    // Ignored.
                }
            };
            // The listener is set before preload so the load result reaches the callback. show
            // later replaces it with a dismissal listener.
            p.setListener(pListener);
            p.preload(mContext);
        } else {
            callback.onResult(new IllegalArgumentException("placement can't be null."), null);
        }
    }

    @Override
    public void show(@Nullable final String placement, @NonNull final ResultCallback<Integer> callback) {
        YLoggers.method(mLog, placement, callback);
        if (placement != null) {
            final Placement p = mPlacements.get(placement);
            if ((p != null) && p.isLoaded()) {
                final PlacementListener pListener = new PlacementListener() {
                    @Override
                    public void contentLoaded(Placement placement) {
                        // Ignored.
                    }

                    @Override
                    public void contentFailed(Placement placement, PlayHavenException error) {
                        callback.onResult(error, null);
                    }

                    @Override
                    public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle data) {
                        // Launch, OptIn, Purchase and Reward dismissals report 30 first, and 50
                        // follows for every dismissal, so a Reward dismissal yields 30 and then
                        // 50.
                        if ((dismissType == PlayHavenView.DismissType.Launch)
                                || (dismissType == PlayHavenView.DismissType.OptIn)
                                || (dismissType == PlayHavenView.DismissType.Purchase)
                                || (dismissType == PlayHavenView.DismissType.Reward)) {
                            callback.onResult(null, 30);
                        }
                        callback.onResult(null, 50);
                        if ((dismissType == PlayHavenView.DismissType.Purchase) && (data != null)) {
                            // Each non-null purchase with a SKU is parked for reportResolution and
                            // announced through onCustomAction. Null entries and null SKUs are
                            // only logged.
                            final List<Purchase> purchaseList = data.getParcelableArrayList("data.purchase");
                            if (purchaseList != null) {
                                for (Purchase purchase : purchaseList) {
                                    if (purchase != null) {
                                        final String sku = purchase.getSKU();
                                        if (sku != null) {
                                            mPendingVgps.put(sku, purchase);
                                            mCallbacks.onCustomAction(sku);
                                        } else {
                                            mLog.w("ACTION", "CUSTOM", "ERROR", "m", "sku-is-null");
                                        }
                                    } else {
                                        mLog.w("ACTION", "CUSTOM", "ERROR", "m", "purchase-not-found");
                                    }
                                }
                            }
                        } else if ((dismissType == PlayHavenView.DismissType.Reward) && (data != null)) {
                            final List<Reward> rewardList = data.getParcelableArrayList("data.reward");
                            if (rewardList != null) {
                                for (Reward rewardPh : rewardList) {
                                    if (rewardPh != null) {
                                        final String sku = rewardPh.getTag();
                                        if (sku != null) {
                                            // The reward tag serves as the item and the quantity
                                            // is rounded to the nearest int, so 2.5 becomes 3 and
                                            // is paid, while 0.4 becomes 0 and is dropped.
                                            final int amount = (int) Math.round(rewardPh.getQuantity().doubleValue());
                                            if (amount > 0) {
                                                mCallbacks.onRewardReceived(new SimpleReward("playhaven", amount, sku));
                                            }
                                        } else {
                                            mLog.w("REWARD", "RECEIVE", "ERROR", "m", "sku-is-null");
                                        }
                                    } else {
                                        mLog.w("REWARD", "RECEIVE", "ERROR", "m", "reward-not-found");
                                    }
                                }
                            }
                        }
                    }
                };
                p.setListener(pListener);
                final Activity activity = Common.call(mActivityGetter);
                // The request code lets onActivityResult pick this result out from others the host
                // forwards.
                activity.startActivityForResult(FullScreen.createIntent(activity, p), SHOW_REQUEST_CODE);
                callback.onResult(null, 10);
            } else {
                callback.onResult(new IllegalStateException("Not ready."), null);
            }
        } else {
            callback.onResult(new IllegalArgumentException("placement can't be null."), null);
        }
    }

    @Override
    public void reportResolution(String sku, int quantity, String resolution) {
        YLoggers.method(mLog, sku, quantity, resolution);
        if (sku != null) {
            Purchase purchase = mPendingVgps.remove(sku);
            if (purchase == null) {
                purchase = new Purchase();
                purchase.setSKU(sku);
            }
            purchase.setQuantity(quantity);
            final Purchase.Result res;
            // "buy", "cancel" and "error" map to Bought, Cancelled and Error. Any other value,
            // null included, gives Unset.
            if (TextUtils.equals(resolution, "buy")) {
                res = Purchase.Result.Bought;
            } else if (TextUtils.equals(resolution, "cancel")) {
                res = Purchase.Result.Cancelled;
            } else if (TextUtils.equals(resolution, "error")) {
                res = Purchase.Result.Error;
            } else {
                res = Purchase.Result.Unset;
            }
            purchase.setResult(res);
            new PurchaseTrackingRequest(purchase).send(mContext);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        YLoggers.method(mLog, context, requestCode, resultCode, data);
        if ((requestCode == SHOW_REQUEST_CODE) && (data != null)) {
            final String tag = data.getStringExtra("placementTag");
            if (tag == null) {
                mLog.w("PLACEMENT", "SHOW", "ERROR", "t", "state", "m", "unknown-placement", "v", tag);
            } else {
                final Placement placement = mPlacements.remove(tag);
                if (placement != null) {
                    final PlacementListener listener = placement.getListener();
                    if (listener != null) {
                        // With show's listener, a missing extra gives a null type that matches no
                        // check, so only 50 is reported.
                        final PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) data.getSerializableExtra("dismissType");
                        listener.contentDismissed(placement, dismissType, data.getExtras());
                    } else {
                        mLog.w("PLACEMENT", "SHOW", "ERROR", "t", "state", "m", "no-listener", "v", placement.getPlacementTag());
                    }
                } else {
                    mLog.w("PLACEMENT", "SHOW", "ERROR", "t", "state", "m", "unknown-placement", "v", tag);
                }
            }
        }
    }

    private final int SHOW_REQUEST_CODE = 89092;
}
