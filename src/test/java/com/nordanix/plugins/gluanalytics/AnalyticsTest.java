/*
 * Tests the Analytics facade under Robolectric against one recording delegate, an array-backed
 * parameters getter, a shared EventBus and a device-data map. Each test builds a fresh facade and
 * drives its session, event, purchase, progression, economy, ad and user-id calls or publishes on
 * the bus. It then compares the recorder's lines, where empty strings and marker numbers are seen
 * to drop out. The last test checks AnalyticsData.buildDefault on the test application.
 */
package com.nordanix.plugins.gluanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nordanix.plugins.gluanalytics.util.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** A delegate that records each call as a line, its data sorted by key. */
    static class Recorder implements IAnalytics, IUserIdSetter {
        /**
         * Holds one line per delegate call, in call order, and each test compares the whole list.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void startSession(boolean appStart) {
            calls.add("start " + appStart);
        }

        @Override
        public void stopSession() {
            calls.add("stop");
        }

        @Override
        public void logEvent(String name, String category, String action, String label,
            Integer value, Integer level, Map<String, ? extends Object> data) {
            // The data is copied into a TreeMap so its keys print sorted and the expected strings
            // don't depend on the map's own order; null data prints as null.
            calls.add(name + "|" + category + "|" + action + "|" + label + "|" + value + "|" + level
                + " " + (data != null ? new TreeMap<>(data) : null));
        }

        @Override
        public void trackRevenueInUsd(double price, String category, String action, String label,
            Map<String, ? extends Object> data) {
            calls.add("revenue " + price + "|" + category + "|" + action + "|" + label + " " + data);
        }

        @Override
        public void setUserId(String userId) {
            calls.add("user " + userId);
        }
    }

    private final Recorder mRecorder = new Recorder();
    private final EventBus mBus = new EventBus();
    private final Map<Integer, String> mData = new HashMap<>();
    /**
     * Holds the device id, game name and environment; the null game name is expected to come back
     * as an empty string.
     */
    private final String[] mParameters = { "device-7", null, "live" };

    /**
     * Builds a facade with the recorder as its only delegate, plus the shared bus and data map;
     * the getter reads mParameters on each call.
     */
    private Analytics analytics() {
        return new Analytics(Collections.<IAnalytics>singletonList(mRecorder),
            new IAnalyticsParametersGetter() {
                public String getDeviceId() { return mParameters[0]; }
                public String getGameName() { return mParameters[1]; }
                public String getEnvironment() { return mParameters[2]; }
            }, mBus, mData);
    }

    @Test
    public void nestedSessionsReachTheDelegatesOnceAndAppStartLogsTheDeviceTier() {
        // These four entries come back as the device-tier event's data under the keys tier,
        // tierfb, device and gpuv.
        mData.put(AnalyticsData.DEVICE_TIER, "high");
        mData.put(AnalyticsData.DEVICE_TIER_FALLBACK, "1");
        mData.put(AnalyticsData.DEVICE_MODEL, "X1");
        mData.put(AnalyticsData.GPU_VENDOR, "acme");
        final Analytics a = analytics();
        // The first no-argument start counts as an app start. The nested start, the first stop and
        // the surplus third stop reach no delegate, and the start after that passes appStart
        // false.
        a.startSession();
        a.startSession();
        a.stopSession();
        a.stopSession();
        a.stopSession();
        a.startSession();
        assertEquals(List.of("start true", "high|SDK|ANDROID|DEVICE_TIER|null|null "
            + "{device=X1, gpuv=acme, tier=high, tierfb=1}", "stop", "start false"),
            mRecorder.calls);
    }

    @Test
    public void destroyStopsAnOpenSessionOnceAndEndsForwarding() {
        final Analytics a = analytics();
        a.startSession(false);
        a.startSession(false);
        // Even two starts deep, destroy sends a single stop, and the logEvent after it reaches
        // nothing.
        a.destroy();
        a.logEvent("e", "c", "a", "l", 1, 2, null);
        assertEquals(List.of("start false", "stop"), mRecorder.calls);
    }

    @Test
    public void eventsAndRevenueForwardWithEmptyFieldsAsNullAndRefuseANegativePrice() {
        final Analytics a = analytics();
        // An empty category and label go out as null while the empty name stays empty.
        a.logEvent("", "", "act", "", 3, null, null);
        a.trackRevenueInUsd(1.5, "shop", "", null, null);
        // The negative price throws before any delegate call, so no third line is recorded.
        assertThrows(IllegalArgumentException.class, () -> a.trackRevenueInUsd(-1, "shop", "", null, null));
        assertEquals(List.of("|null|act|null|3|null null", "revenue 1.5|shop|null|null null"),
            mRecorder.calls);
    }

    @Test
    public void inAppPurchasesLogCentsAndTrackUsd() {
        final Analytics a = analytics();
        // 0.99 USD is logged as a value of 99 cents and tracked as 0.99. The empty fourth argument
        // and the Integer.MIN_VALUE sc are left out, and the facade's iap_pack "gold" replaces the
        // caller's "caller".
        a.logInAppPurchaseInUsd(0.99, "gold", "m1", "", "t2", 5, Integer.MIN_VALUE, 0,
            Map.of("iap_pack", "caller", "extra", "x"));
        // Here hc Integer.MIN_VALUE and tig -1 are dropped while sc 0 is kept; 199 cents is
        // tracked as 1.99 USD.
        a.logInAppPurchaseInCents(199, "", null, null, null, Integer.MIN_VALUE, 0, -1, null);
        assertEquals(List.of(
            "null|IAP|IAP_SUCCESS|null|99|null {extra=x, hc=5, iap_pack=gold, mid=m1, tier=t2, tig=0}",
            "revenue 0.99|null|null|null null",
            "null|IAP|IAP_SUCCESS|null|199|null {sc=0}",
            "revenue 1.99|null|null|null null"), mRecorder.calls);
    }

    @Test
    public void tutorialAndMissionEvents() {
        final Analytics a = analytics();
        // An empty name and a level of Integer.MIN_VALUE become null.
        a.logTutorialStepCompleted("", Integer.MIN_VALUE, "tut", 12, null);
        // A null id and a tig of -1 leave an empty data map, which still prints as {}.
        a.logTutorialStepCompleted("intro", 3, null, -1, null);
        a.logMissionStarted("m1", "boss", null, 1, 2, 3, null);
        // An empty failure reason becomes a null label, while "died" on the next call becomes the
        // label.
        a.logMissionFailed("", "m1", null, null, Integer.MIN_VALUE, Integer.MIN_VALUE, -1, null);
        a.logMissionFailed("died", "m1", null, null, Integer.MIN_VALUE, Integer.MIN_VALUE, -1, null);
        a.logMissionCompleted("m1", null, null, Integer.MIN_VALUE, Integer.MIN_VALUE, -1, null);
        assertEquals(List.of(
            "null|PROG|TUTORIAL_STEP_COMPLETED|null|null|null {tid=tut, tig=12}",
            "intro|PROG|TUTORIAL_STEP_COMPLETED|null|null|3 {}",
            "null|PROG|MISSION_STARTED|null|null|null {hc=1, mid=m1, mt=boss, sc=2, tig=3}",
            "null|PROG|MISSION_FAILED|null|null|null {mid=m1}",
            "null|PROG|MISSION_FAILED|died|null|null {mid=m1}",
            "null|PROG|MISSION_COMPLETED|null|null|null {mid=m1}"), mRecorder.calls);
    }

    @Test
    public void currencySinksAndSourcesNameHcAndScAndCarryAnyOtherCurrency() {
        final Analytics a = analytics();
        // Lower-case "hc" and "sc" pick the HC or SC action with item or source keys, while "HC"
        // and "gems" fall to the TC actions with the currency under cur.
        a.logCurrencySink(5, "hc", "sword", "weapon", null, null, null, Integer.MIN_VALUE,
            Integer.MIN_VALUE, -1, null);
        a.logCurrencySink(6, "HC", null, null, null, null, null, Integer.MIN_VALUE,
            Integer.MIN_VALUE, -1, null);
        a.logCurrencySource(7, "sc", "chest", "loot", null, null, null, Integer.MIN_VALUE,
            Integer.MIN_VALUE, -1, null);
        a.logCurrencySource(8, "gems", null, null, null, null, null, Integer.MIN_VALUE,
            Integer.MIN_VALUE, -1, null);
        assertEquals(List.of(
            "null|ECO|HC_SINK|null|5|null {item=sword, item_category=weapon}",
            "null|ECO|TC_SINK|null|6|null {cur=HC}",
            "null|ECO|SC_SOURCE|null|7|null {source=chest, source_type=loot}",
            "null|ECO|TC_SOURCE|null|8|null {cur=gems}"), mRecorder.calls);
    }

    @Test
    public void adEvents() {
        final Analytics a = analytics();
        // The facade's filled=0 replaces the caller's "1" when the third argument is false.
        a.logAdLoaded("menu", "ph", false, "video", Map.of("filled", "1"));
        a.logAdShown("menu", "", null, null);
        a.logAdClicked(null, "ph", null, null);
        a.logAdDismissed(null, null, "video", null);
        assertEquals(List.of(
            "null|AD|AD_REQUEST|null|null|null {ad_type=video, filled=0, game_placement=menu, network=ph}",
            "null|AD|AD_IMPRESSION|null|null|null {game_placement=menu}",
            "null|AD|AD_CLICKED|null|null|null {network=ph}",
            "null|AD|AD_DISMISSED|null|null|null {ad_type=video}"), mRecorder.calls);
    }

    @Test
    public void userIdReachesSettersAndMissingParametersBecomeEmpty() {
        final Analytics a = analytics();
        a.setUserId("u1");
        assertEquals(List.of("user u1"), mRecorder.calls);
        assertEquals("device-7", a.getDeviceId());
        assertEquals("", a.getGameName());
        assertEquals("live", a.getEnvironment());
    }

    @Test
    public void busReachesTheFacadeFromAppStartUntilDestroy() {
        final Analytics a = analytics();
        // This is published before any session start, so it reaches no delegate.
        mBus.publish(new AnalyticsSubscriber.Event("early", "c", "a", null, null, null, null));
        a.startSession();
        a.startSession(true);
        mBus.publish(new AnalyticsSubscriber.Event("bus", "", "a", "l", 1, 2, null));
        final AnalyticsSubscriber.ParametersRequest request = new AnalyticsSubscriber.ParametersRequest();
        // The facade fills the request from the getter, giving the null game name as an empty
        // string.
        mBus.publish(request);
        a.destroy();
        mBus.publish(new AnalyticsSubscriber.Event("late", "c", "a", null, null, null, null));
        assertEquals(List.of("start true", "bus|null|a|l|1|2 null", "stop"), mRecorder.calls);
        assertEquals("device-7", request.deviceId);
        assertEquals("", request.gameName);
        assertEquals("live", request.environment);
    }

    @Test
    public void buildDefaultKeepsOnlyNonEmptyDeviceValues() {
        // The map is built from the Robolectric application, where no device tier is set.
        final Map<Integer, String> data = AnalyticsData.buildDefault(RuntimeEnvironment.getApplication());
        assertEquals("2.18.0", data.get(AnalyticsData.PLUGIN_VERSION));
        assertEquals("2.18.0", data.get(AnalyticsData.SHORT_PLUGIN_VERSION));
        assertEquals("0", data.get(AnalyticsData.GLU_DEVICE));
        assertTrue(data.containsKey(AnalyticsData.DEVICE_MODEL));
        assertNull(data.get(AnalyticsData.DEVICE_TIER));
        assertFalse(data.containsValue(""));
        assertFalse(data.containsValue(null));
    }
}
