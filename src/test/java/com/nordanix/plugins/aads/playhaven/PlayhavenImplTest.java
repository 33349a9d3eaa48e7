/*
 * Tests PlayhavenImpl under Robolectric against a real activity, recording every outcome as a
 * string in one list. ResultCallbacks add result codes or error messages, and IPlayhaven.Callbacks
 * add "custom" and "reward" lines. Each test starts from a fresh instance that setUp has
 * initialized, so the PlayHaven log already holds "open". Showing is driven by taking the activity
 * that show started for a result and handing a reply intent back through onActivityResult.
 */
package com.nordanix.plugins.aads.playhaven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nordanix.plugins.Logs;
import com.nordanix.plugins.aads.ResultCallback;
import com.nordanix.plugins.aads.Reward;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.PlayHavenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayhavenImplTest {

    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private PlayhavenImpl mPlayhaven;

    /**
     * Errors are recorded by message and results through String.valueOf, so a null result shows as
     * "null" and an Integer code such as 10 shows as "10".
     */
    private <T> ResultCallback<T> record() {
        return (error, result) -> mEvents.add(error != null ? error.getMessage() : String.valueOf(result));
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The supplier returns the test's activity, which is where the shown content's activity is
        // started and later found by shadowOf.
        mPlayhaven = new PlayhavenImpl(() -> mActivity, new IPlayhaven.Callbacks() {
            @Override
            public void onCustomAction(String sku) {
                mEvents.add("custom " + sku);
            }

            @Override
            public void onRewardReceived(Reward reward) {
                mEvents.add("reward " + reward.getSource() + "|" + reward.getAmount() + "|" + reward.getItem());
            }
        });
        mPlayhaven.initialize("token", "secret", "42");
    }

    /** Shows the loaded placement and hands back the full-screen activity's result. */
    private void showAndDismiss(String placement, PlayHavenView.DismissType type, String key,
                                ArrayList<? extends android.os.Parcelable> items) {
        mPlayhaven.show(placement, record());
        final ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        // The reply copies the extras of the intent that show started and adds the dismissal type.
        final Intent result = new Intent().putExtras(started.intent).putExtra("dismissType", type);
        // A null key adds no item list, as in the dismissal without a type.
        if (key != null) {
            result.putParcelableArrayListExtra(key, items);
        }
        mPlayhaven.onActivityResult(mActivity, started.requestCode, Activity.RESULT_OK, result);
    }

    @Test
    public void initializeOpensAndAnEmptyTokenFails() {
        // The failed second initialize must throw a RuntimeException caused by PlayHavenException
        // and must add no log line beyond setUp's "open".
        assertEquals(List.of("open"), Logs.messages("PlayHaven"));
        final RuntimeException e = assertThrows(RuntimeException.class,
                () -> mPlayhaven.initialize("", "secret", "42"));
        assertTrue(e.getCause() instanceof PlayHavenException);
        assertEquals(List.of("open"), Logs.messages("PlayHaven"));
    }

    @Test
    public void gcmRegistrationIsSent() {
        // Each call adds one log line, in call order, after "open".
        mPlayhaven.registerWithGCM();
        mPlayhaven.deregisterWithGCM();
        assertEquals(List.of("open", "gcm register", "gcm deregister"), Logs.messages("PlayHaven"));
    }

    @Test
    public void loadMarksThePlacementLoadedAndANullPlacementFailsThroughTheCallback() {
        // Loading the same placement twice succeeds both times with a null result; a null
        // placement is reported through the callback with a message, not thrown.
        mPlayhaven.load("main", null, record());
        mPlayhaven.load("main", null, record());
        mPlayhaven.load(null, null, record());
        assertTrue(mPlayhaven.isLoaded("main"));
        assertFalse(mPlayhaven.isLoaded(null));
        assertEquals(List.of("null", "null", "placement can't be null."), mEvents);
    }

    @Test
    public void aRewardIsRoundedAndReachesTheCallbacksAfterTheResultCodes() {
        mPlayhaven.load("main", null, record());
        mEvents.clear();
        final ArrayList<com.playhaven.android.data.Reward> rewards = new ArrayList<>();
        // Only one reward line is expected: coins, with 2.5 rounded to 3 and source "playhaven";
        // the 0.4 dust reward gives none.
        rewards.add(new com.playhaven.android.data.Reward("coins", 2.5));
        rewards.add(new com.playhaven.android.data.Reward("dust", 0.4));
        showAndDismiss("main", PlayHavenView.DismissType.Reward, "data.reward", rewards);
        // The reward arrives only after 10, 30 and 50, and showing leaves "main" no longer loaded.
        assertEquals(List.of("10", "30", "50", "reward playhaven|3|coins"), mEvents);
        assertFalse(mPlayhaven.isLoaded("main"));
    }

    @Test
    public void aPurchaseReachesOnCustomActionAndReportResolutionTracksThatPurchase() {
        mPlayhaven.load("main", null, record());
        mEvents.clear();
        final Purchase purchase = new Purchase();
        purchase.setSKU("gems");
        final ArrayList<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        showAndDismiss("main", PlayHavenView.DismissType.Purchase, "data.purchase", purchases);
        // Only "gems" matches the purchase from the dismissal, so that Purchase becomes Bought;
        // "other" has no match and its log line shows result=Unset.
        mPlayhaven.reportResolution("gems", 2, "buy");
        mPlayhaven.reportResolution("other", 1, "later");
        assertEquals(List.of("10", "30", "50", "custom gems"), mEvents);
        assertEquals(Purchase.Result.Bought, purchase.getResult());
        assertEquals(List.of("open", "purchase sku=gems quantity=2 result=Bought",
                "purchase sku=other quantity=1 result=Unset"), Logs.messages("PlayHaven"));
    }

    @Test
    public void aDismissalWithoutTypeGivesOnly50AndAnUnloadedPlacementIsNotReady() {
        mPlayhaven.load("main", null, record());
        mEvents.clear();
        // With no dismissal type only 10 and 50 are expected; the repeated show fails with "Not
        // ready." because the first show unloaded "main".
        showAndDismiss("main", null, null, null);
        mPlayhaven.show("main", record());
        assertEquals(List.of("10", "50", "Not ready."), mEvents);
    }
}
