/*
 * Drives the plugin under Robolectric the way a Unity game would. It sets a real activity as
 * UnityPlayer.currentActivity and runs an analytics session whose parameters come from this
 * class's three getters. It then loads and shows a PlayHaven video and hands back a result that
 * carries a reward. Last, it loads a native ad and reports an impression and a click. The closing
 * loop prints the log lines kept under the Unity, analytics, PlayHaven and native network tags.
 */
package com.nordanix.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.services.StubAnalyticsService;
import com.example.services.StubNativeAdNetwork;
import com.nordanix.plugins.aads.nativeads.INativeAd;
import com.nordanix.plugins.aads.unity.UnityNativeAdManager;
import com.nordanix.plugins.aads.unity.UnityVideoAdsManager;
import com.nordanix.plugins.gluanalytics.Analytics;
import com.nordanix.plugins.gluanalytics.AnalyticsData;
import com.nordanix.plugins.gluanalytics.AnalyticsSubscriber;
import com.nordanix.plugins.gluanalytics.IAnalytics;
import com.nordanix.plugins.gluanalytics.IAnalyticsParametersGetter;
import com.nordanix.plugins.gluanalytics.util.EventBus;
import com.playhaven.android.data.Reward;
import com.playhaven.android.view.PlayHavenView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the Unity game's part: analytics, a video ad and a native ad, then prints what Unity and
 * the services received. It asserts nothing; run it with mvn -B test -Dtest=UnityGameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample implements IAnalyticsParametersGetter {

    @Override
    public String getDeviceId() {
        return "device-1";
    }

    @Override
    public String getGameName() {
        return "Dungeon Run";
    }

    @Override
    public String getEnvironment() {
        return "live";
    }

    @Test
    public void play() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The video manager's PlayHaven reads the activity from this field, so the field must be
        // set before the video part runs.
        UnityPlayer.currentActivity = activity;

        // Analytics
        final Map<Integer, String> data = AnalyticsData.buildDefault(activity);
        data.put(AnalyticsData.DEVICE_TIER, "high");
        final EventBus bus = new EventBus();
        final Analytics analytics = new Analytics(List.<IAnalytics>of(new StubAnalyticsService()),
            this, bus, data);
        analytics.startSession();
        analytics.logInAppPurchaseInUsd(4.99, "gem_pack", "m1", "boss", "t1", 10, 250, 600, null);
        analytics.logTutorialStepCompleted("intro", 1, "main", 30, null);
        analytics.logMissionStarted("m1", "boss", "t1", 10, 250, 620, null);
        analytics.logMissionFailed("timeout", "m1", "boss", "t1", 10, 250, 700, null);
        analytics.logMissionCompleted("m1", "boss", "t1", 10, 300, 800, null);
        analytics.logCurrencySink(50, "sc", "sword", "weapon", "m1", null, null, 10, 250, 810, null);
        analytics.logCurrencySource(5, "hc", "chest", "loot", "m1", null, null, 15, 250, 820, null);
        analytics.logAdLoaded("rewarded", "playhaven", true, "video", null);
        analytics.logAdShown("rewarded", "playhaven", "video", null);
        analytics.logAdClicked("rewarded", "playhaven", "video", null);
        analytics.logAdDismissed("rewarded", "playhaven", "video", null);
        analytics.setUserId("player-42");
        // Published on the bus, not called on analytics; EventBus hands it to whatever handlers
        // are subscribed to this bus at this moment.
        bus.publish(new AnalyticsSubscriber.Event("boss", "PROG", "BOSS_SEEN", null, 1, 3, null));
        analytics.stopSession();
        analytics.destroy();

        // Video: the game's activity hands the full-screen activity's result back.
        final UnityVideoAdsManager video = new UnityVideoAdsManager("VideoAds");
        // PlayHaven is initialized before load and show, which both go through it.
        video.initialize("game-token", "game-secret", "1234");
        video.load("rewarded");
        video.show("rewarded");
        // Robolectric keeps the activity that show started for a result; its intent and request
        // code are reused to build the reply.
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        final ArrayList<Reward> rewards = new ArrayList<>();
        rewards.add(new Reward("coins", 25));
        // The reply copies the started intent's extras and adds a Reward dismissal type and, under
        // data.reward, a list with one reward of 25 coins.
        final Intent result = new Intent().putExtras(started.intent)
            .putExtra("dismissType", PlayHavenView.DismissType.Reward)
            .putParcelableArrayListExtra("data.reward", rewards);
        // This is the call the game's activity makes with its results; PlayhavenImplTest expects
        // such a reply to give 10, 30 and 50 and then the reward.
        video.getPlayhaven().onActivityResult(activity, started.requestCode, Activity.RESULT_OK, result);

        // Native: the id comes back in the OnAdLoaded message "id|cacheAssets".
        final UnityNativeAdManager natives = new UnityNativeAdManager("NativeAds", new StubNativeAdNetwork());
        // The new ad's id is returned only through the OnAdLoaded message that UnityPlayer logs.
        natives.loadAd("feed", true);
        final List<String> unity = Logs.messages("UnityPlayer");
        // The last UnityPlayer line reads like "NativeAds OnAdLoaded 1|true".
        final String loaded = unity.get(unity.size() - 1);
        // The text after the last space, split on the escaped '|', gives the id, such as "1";
        // getNativeAd hands an id out once, so it is fetched a single time here.
        final INativeAd ad = natives.getNativeAd(loaded.substring(loaded.lastIndexOf(' ') + 1).split("\\|")[0]);
        natives.onAdImpression(ad);
        natives.onAdClick(ad);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only these four tags are printed, so other classes' log lines stay out of the
            // output.
            if (List.of("UnityPlayer", "AnalyticsService", "PlayHaven", "NativeAdNetwork").contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
