/*
 * Drives a UnityVideoAdsManager under Robolectric and checks, in order, the messages its game
 * object gets. It first shows a placement that was never loaded, then runs two load-and-show
 * rounds of a rewarded placement, each replaying the started activity's result with a reward or a
 * purchase attached.
 */
package com.nordanix.plugins.aads.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nordanix.plugins.Logs;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.data.Reward;
import com.playhaven.android.view.PlayHavenView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityVideoAdsManagerTest {

    @Test
    public void videoEventsRewardsAndCustomActionsReachTheGameObject() {
        // Set before the manager is built, and the test later reads the started activity from this
        // same activity's shadow.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        final UnityVideoAdsManager manager = new UnityVideoAdsManager("Video");
        // Token and secret are non-empty, so the PlayHaven stub's configure succeeds and each
        // later preload loads at once.
        manager.initialize("token", "secret", "42");
        // Nothing was loaded under this tag, so the first expected message is a show finished with
        // "Not ready."
        manager.show("never-loaded");
        for (PlayHavenView.DismissType type : new PlayHavenView.DismissType[] {
                PlayHavenView.DismissType.Reward, PlayHavenView.DismissType.Purchase }) {
            manager.load("rewarded");
            manager.show("rewarded");
            final ShadowActivity.IntentForResult started =
                    shadowOf(UnityPlayer.currentActivity).getNextStartedActivityForResult();
            // Copying the started intent's extras keeps the placementTag that
            // FullScreen.createIntent put there, so the result points back at the shown placement.
            final Intent result = new Intent().putExtras(started.intent).putExtra("dismissType", type);
            if (type == PlayHavenView.DismissType.Reward) {
                final ArrayList<Reward> rewards = new ArrayList<>();
                rewards.add(new Reward("coins", 3));
                result.putParcelableArrayListExtra("data.reward", rewards);
            } else {
                final Purchase purchase = new Purchase();
                purchase.setSKU("gems");
                final ArrayList<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                // The purchase round ends in OnCustomAction carrying the SKU "gems" rather than in
                // a reward message.
                result.putParcelableArrayListExtra("data.purchase", purchases);
            }
            manager.getPlayhaven().onActivityResult(UnityPlayer.currentActivity, started.requestCode,
                    Activity.RESULT_OK, result);
        }
        // Each round expects load finished, started and show finished, then its reward or custom
        // action; the UnityPlayer stub logs each message under this tag as "gameObject methodName
        // message".
        assertEquals(List.of(
                "Video OnVideoShowFinished playhaven|never-loaded|Not ready.",
                "Video OnVideoLoadFinished playhaven|rewarded|",
                "Video OnVideoStarted playhaven|rewarded|",
                "Video OnVideoShowFinished playhaven|rewarded|",
                "Video OnVideoRewardReceived playhaven|3|coins",
                "Video OnVideoLoadFinished playhaven|rewarded|",
                "Video OnVideoStarted playhaven|rewarded|",
                "Video OnVideoShowFinished playhaven|rewarded|",
                "Video OnCustomAction gems"), Logs.messages("UnityPlayer"));
    }
}
