package com.nordanix.plugins.gluanalytics;

import android.text.TextUtils;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.Common;
import com.nordanix.plugins.gluanalytics.util.Conversion;
import com.nordanix.plugins.gluanalytics.util.EventBus;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Facade that forwards analytics calls to a list of analytics objects.
 */
public class Analytics implements IAnalytics, IAnalyticsParametersGetter, IUserIdSetter {
    /**
     * Private list built in the constructor; destroy() clears it, after which every call forwards
     * to nobody.
     */
    private final Collection<IAnalytics> mAnalytics;
    private final EventBus mEventBus;
    private final IAnalyticsParametersGetter mGetter;
    /**
     * Set by the first no-argument startSession(), so only that call reports an app start.
     */
    private final AtomicBoolean mAppStarted;
    private final YLogger mLog = YLoggerFactory.getLogger(getClass());
    private Map<Integer, String> mAnalyticsData;
    /**
     * Nesting count of sessions, guarded by this. Delegates start only when it goes from 0 to 1
     * and stop only when it goes from 1 to 0. Unmatched stops can leave it negative.
     */
    private int mSessionStarts;

    /**
     * Constructor
     * 
     * @param analytics 
     *            The list of IAnalytics objects
     * @param getter
     *            The analytics parameters getter
     * @param eventBus
     *            The event bus to subscribe to messages
     * @param data
     *            The analytics data map, keyed by AnalyticsData constants
     */
    public Analytics(Iterable<IAnalytics> analytics, IAnalyticsParametersGetter getter,
        EventBus eventBus, Map<Integer, String> data) {
        mEventBus = eventBus;
        mAnalyticsData = CollectionUtil.shallowClone(data);
        mAnalytics = new ArrayList<IAnalytics>();
        // The iterable is walked once here; every later call iterates this list instead.
        for (IAnalytics an : analytics) {
            mAnalytics.add(an);
        }
        mGetter = getter;
        mAppStarted = new AtomicBoolean();
    }

    public void destroy() {
        YLoggers.method(mLog);
        // Unsubscribed before sessions are stopped and the list is cleared, so bus messages stop
        // reaching this facade before teardown.
        mEventBus.unsubscribe(this);

        // stop any sessions which haven't been stopped
        final int prev;
        // Read and reset in one locked step, so a concurrent stopSession sees 0 and goes negative
        // rather than reaching 1 to 0 and stopping the delegates a second time.
        synchronized (this) {
            prev = mSessionStarts;
            mSessionStarts = 0;
        }
        // Delegates are stopped once, however many starts are outstanding. A count above 1 means
        // starts without matching stops, which is logged.
        if (prev > 0) {
            if (prev > 1) {
                mLog.w("LIFECYCLE", "DESTROY", "ERROR", "m", "stop-session-early", "v", prev);
            }
            doStopSession(mAnalytics);
        }
        mAnalytics.clear();
    }

    public void startSession() {
        // getAndSet makes exactly one caller see false, so only one call passes appStart=true,
        // even with concurrent callers.
        startSession(!mAppStarted.getAndSet(true));
    }

    /** {@inheritDoc} */
    @Override
    public void startSession(boolean appStart) {
        YLoggers.method(mLog, appStart);

        final int current;
        synchronized (this) {
            // A negative count left by extra stops is clamped first. For example, -2 becomes 1, so
            // one start after stray stops still starts the delegates.
            mSessionStarts = Math.max(0, mSessionStarts) + 1;
            current = mSessionStarts;
        }

        // Delegates are called outside the lock. Nested starts only raise the count.
        if (current == 1) {
            for (IAnalytics an : mAnalytics) {
                an.startSession(appStart);
            }
        }

        // Runs whenever appStart is true, whatever the count. The device tier event is logged only
        // if the tier is non-empty, and it comes after the delegates were started on a 0 to 1
        // transition.
        if (appStart) {
            final String deviceTier = mAnalyticsData.get(AnalyticsData.DEVICE_TIER);
            final String isFallback = mAnalyticsData.get(AnalyticsData.DEVICE_TIER_FALLBACK);
            if (!TextUtils.isEmpty(deviceTier)) {
                logDeviceTier(deviceTier, isFallback);
            }
            AnalyticsSubscriber.subscribe(mEventBus, this, this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void stopSession() {
        YLoggers.method(mLog);

        final int current;
        synchronized (this) {
            // Decrements even when no session is open. A negative count stays until the next start
            // clamps it.
            mSessionStarts--;
            current = mSessionStarts;
        }

        if (current == 0) {
            doStopSession(mAnalytics);
        } else if (current < 0) {
            mLog.w("LIFECYCLE", "STOP", "ERROR", "m", "no-matching-start-for-stop", "v", current);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void logEvent(String name, String category, String action, String label,
        Integer value, Integer level, Map<String, ? extends Object> data) {
        doLogEvent(name, category, action, label, value, level, data);
    }

    /** {@inheritDoc} */
    @Override
    public void trackRevenueInUsd(double price, String category, String action, String label,
        Map<String, ? extends Object> data) {
        doTrackRevenueInUsd(price, category, action, label, data);
    }

    /**
     * Log an IAP in USD.
     * 
     * @param price
     *            The price of the IAP in USD
     * @param sku
     *            The SKU id
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logInAppPurchaseInUsd(double price, String sku, String missionId, String missionType,
        String missionTier, int hcBalance, int scBalance, int secondsInGame,
        Map<String, ? extends Object> data) {
        // Caller data goes in first and the named fields are put afterwards, so a set named field
        // wins over a caller key of the same name.
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        CollectionUtil.putIfNotEmpty(jsonData, "iap_pack", sku);
        putMission(jsonData, missionId, missionType, missionTier);
        putBalance(jsonData, hcBalance, scBalance);
        putSecondsInGame(jsonData, secondsInGame);

        // The event value is the price in cents. The revenue call carries only the USD price, with
        // no category, action, label or data.
        doLogEvent(null, "IAP", "IAP_SUCCESS", null, Conversion.usdToCents(price), null, jsonData);
        doTrackRevenueInUsd(price, null, null, null, null);
    }

    /**
     * Log an IAP in cents.
     * 
     * @param price
     *            The price of the IAP in cents
     * @param sku
     *            The SKU id
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logInAppPurchaseInCents(int price, String sku, String missionId, String missionType,
        String missionTier, int hcBalance, int scBalance, int secondsInGame,
        Map<String, ? extends Object> data) {
        // The price goes from cents to USD here and back to cents in the event value.
        logInAppPurchaseInUsd(Conversion.centsToUsd(price), sku, missionId, missionType,
            missionTier, hcBalance, scBalance, secondsInGame, data);
    }

    /**
     * Log a tutorial step completion.
     * 
     * @param stepName
     *            The name of the completed step
     * @param stepNumber
     *            The number of the completed step
     * @param tutorialId
     *            The ID of the tutorial to which the step belongs
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logTutorialStepCompleted(String stepName, int stepNumber, String tutorialId,
        int secondsInGame, Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        CollectionUtil.putIfNotEmpty(jsonData, "tid", tutorialId);
        putSecondsInGame(jsonData, secondsInGame);

        // Integer.MIN_VALUE means no step number and is sent as a null level. An empty step name
        // becomes null.
        doLogEvent(Common.emptyToNull(stepName), "PROG", "TUTORIAL_STEP_COMPLETED", null, null,
            stepNumber != Integer.MIN_VALUE ? stepNumber : null, jsonData);
    }

    /**
     * Log a mission start.
     * 
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logMissionStarted(String missionId, String missionType, String missionTier,
        int hcBalance, int scBalance, int secondsInGame, Map<String, ? extends Object> data) {
        logMissionResolution("MISSION_STARTED", null, missionId, missionType, missionTier,
            hcBalance, scBalance, secondsInGame, data);
    }

    /**
     * Log a mission failure.
     * 
     * @param failureReason
     *            The reason for the failure
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logMissionFailed(String failureReason, String missionId, String missionType,
        String missionTier, int hcBalance, int scBalance, int secondsInGame,
        Map<String, ? extends Object> data) {
        logMissionResolution("MISSION_FAILED", failureReason, missionId, missionType, missionTier,
            hcBalance, scBalance, secondsInGame, data);
    }

    /**
     * Log a mission completion.
     * 
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logMissionCompleted(String missionId, String missionType, String missionTier,
        int hcBalance, int scBalance, int secondsInGame, Map<String, ? extends Object> data) {
        logMissionResolution("MISSION_COMPLETED", null, missionId, missionType, missionTier,
            hcBalance, scBalance, secondsInGame, data);
    }

    /**
     * Log a currency sink.
     * 
     * @param cost
     *            The cost of the item
     * @param currencyName
     *            The name of the currency: "hc", "sc" or any other name
     * @param item
     *            The item spent on
     * @param itemCategory
     *            The item category
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logCurrencySink(
        int cost, 
        String currencyName,
        String item, 
        String itemCategory,
        String missionId, 
        String missionType, 
        String missionTier,
        int hcBalance, 
        int scBalance, 
        int secondsInGame,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        CollectionUtil.putIfNotEmpty(jsonData, "item", item);
        CollectionUtil.putIfNotEmpty(jsonData, "item_category", itemCategory);
        // "cur" is added only for currencies other than "hc" and "sc", which are carried in the
        // action name instead. Null and mixed-case names such as "HC" count as other currencies.
        CollectionUtil.putIf(jsonData, isTC(currencyName), "cur", currencyName);
        putMission(jsonData, missionId, missionType, missionTier);
        putBalance(jsonData, hcBalance, scBalance);
        putSecondsInGame(jsonData, secondsInGame);

        // For example, "hc" gives HC_SINK, "sc" gives SC_SINK, and anything else, including null,
        // gives TC_SINK.
        doLogEvent(null, "ECO", currencyToSink(currencyName), null, cost, null, jsonData);
    }

    /**
     * Log a currency source.
     * 
     * @param cost
     *            The cost of the source
     * @param currencyName
     *            The name of the currency: "hc", "sc" or any other name
     * @param source
     *            The source the currency came from
     * @param sourceType
     *            The type of the source
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    public void logCurrencySource(
        int cost, 
        String currencyName, 
        String source,
        String sourceType,
        String missionId, 
        String missionType, 
        String missionTier,
        int hcBalance, 
        int scBalance, 
        int secondsInGame,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        CollectionUtil.putIfNotEmpty(jsonData, "source", source);
        CollectionUtil.putIfNotEmpty(jsonData, "source_type", sourceType);
        CollectionUtil.putIf(jsonData, isTC(currencyName), "cur", currencyName);
        putMission(jsonData, missionId, missionType, missionTier);
        putBalance(jsonData, hcBalance, scBalance);
        putSecondsInGame(jsonData, secondsInGame);

        doLogEvent(null, "ECO", currencyToSource(currencyName), null, cost, null, jsonData);
    }

    /**
     * Log an ad load.
     * 
     * @param placement
     *            The placement the ad was shown on
     * @param network
     *            The ad network
     * @param success
     *            true for success, false for failure
     * @param adType
     *            The ad type
     * @param data
     *            The rest of the parameters
     */
    public void logAdLoaded(String placement, String network, boolean success, String adType,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        putAdInfo(jsonData, placement, network, adType);
        // Always present as "1" or "0", replacing any "filled" key in the caller's data.
        jsonData.put("filled", success ? "1" : "0");

        doLogEvent(null, "AD", "AD_REQUEST", null, null, null, jsonData);
    }

    /**
     * Log an ad shown.
     * 
     * @param placement
     *            The placement the ad was shown on
     * @param network
     *            The ad network
     * @param adType
     *            The ad type
     * @param data
     *            The rest of the parameters
     */
    public void logAdShown(String placement, String network, String adType,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        putAdInfo(jsonData, placement, network, adType);

        doLogEvent(null, "AD", "AD_IMPRESSION", null, null, null, jsonData);
    }

    /**
     * Log an ad click.
     * 
     * @param placement
     *            The placement the ad was shown on
     * @param network
     *            The ad network
     * @param adType
     *            The ad type
     * @param data
     *            The rest of the parameters
     */
    public void logAdClicked(String placement, String network, String adType,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        putAdInfo(jsonData, placement, network, adType);

        doLogEvent(null, "AD", "AD_CLICKED", null, null, null, jsonData);
    }

    /**
     * Log an ad dismissal.
     * 
     * @param placement
     *            The placement the ad was shown on
     * @param network
     *            The ad network
     * @param adType
     *            The ad type
     * @param data
     *            The rest of the parameters
     */
    public void logAdDismissed(String placement, String network, String adType,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        putAdInfo(jsonData, placement, network, adType);

        doLogEvent(null, "AD", "AD_DISMISSED", null, null, null, jsonData);
    }

    /** {@inheritDoc} */
    @Override
    public void setUserId(String userId) {
        for (IAnalytics an : mAnalytics) {
            // Delegates that do not implement IUserIdSetter are skipped without notice.
            if (an instanceof IUserIdSetter) {
                ((IUserIdSetter) an).setUserId(userId);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getDeviceId() {
        // A null from the getter becomes "", so this facade never returns null for these
        // parameters.
        String id = mGetter.getDeviceId();
        if (id == null) {
            id = "";
        }
        return id;
    }

    /** {@inheritDoc} */
    @Override
    public String getGameName() {
        String name = mGetter.getGameName();
        if (name == null) {
            name = "";
        }
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public String getEnvironment() {
        String env = mGetter.getEnvironment();
        if (env == null) {
            env = "";
        }
        return env;
    }

    /**
     * Log a mission start/failure/completion.
     * 
     * @param resolution
     *            The resolution of the mission (one of MISSION_STARTED,
     *            MISSION_FAILED or MISSION_COMPLETED)
     * @param failureReason
     *            The reason for the failure
     * @param missionId
     *            The mission id
     * @param missionType
     *            The mission type
     * @param missionTier
     *            The mission tier
     * @param hcBalance
     *            The HC balance
     * @param scBalance
     *            The SC balance
     * @param secondsInGame
     *            The seconds spent in the game
     * @param data
     *            The rest of the parameters
     */
    private void logMissionResolution(String resolution, String failureReason, String missionId,
        String missionType, String missionTier, int hcBalance, int scBalance, int secondsInGame,
        Map<String, ? extends Object> data) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        CollectionUtil.putAll(jsonData, data);
        // put everything into json
        putMission(jsonData, missionId, missionType, missionTier);
        putBalance(jsonData, hcBalance, scBalance);
        putSecondsInGame(jsonData, secondsInGame);

        // The failure reason is sent as the event label. It is null for start and completion
        // events, and an empty reason also becomes null.
        doLogEvent(null, "PROG", resolution, Common.emptyToNull(failureReason), null, null,
            jsonData);
    }

    /**
     * Log a device tier
     * 
     * @param deviceTier
     *            The device tier
     * @param isFallback
     *            The flag indicating whether is fallback or not
     */
    private void logDeviceTier(String deviceTier, String isFallback) {
        final Map<String, Object> jsonData = CollectionUtil.createMap();
        // put everything into json
        CollectionUtil.putIfNotEmpty(jsonData, "make",
            mAnalyticsData.get(AnalyticsData.DEVICE_MANUFACTURER));
        CollectionUtil.putIfNotEmpty(jsonData, "device",
            mAnalyticsData.get(AnalyticsData.DEVICE_MODEL));
        CollectionUtil.putIfNotEmpty(jsonData, "tier", deviceTier);

        // Only the exact string "1" adds the fallback fields, so "tierfb" is always "1" when
        // present. A null or other value adds none of them.
        if (TextUtils.equals(isFallback, "1")) {
            CollectionUtil.putIfNotEmpty(jsonData, "tierfb", isFallback);
            CollectionUtil.putIfNotEmpty(jsonData, "gpuv",
                mAnalyticsData.get(AnalyticsData.GPU_VENDOR));
            CollectionUtil.putIfNotEmpty(jsonData, "gpur",
                mAnalyticsData.get(AnalyticsData.GPU_RENDERER));
            CollectionUtil.putIfNotEmpty(jsonData, "cores",
                mAnalyticsData.get(AnalyticsData.CPU_CORES_COUNT));
        }

        // The tier value itself is the event name, with the fixed label "DEVICE_TIER".
        doLogEvent(deviceTier, "SDK", "ANDROID", "DEVICE_TIER", null, null, jsonData);
    }

    /**
     * Stop the session for a list of analytics objects.
     * 
     * @param analytics
     *            The list of analytics objects
     */
    private void doStopSession(Iterable<IAnalytics> analytics) {
        // Reached from stopSession on the 1 to 0 transition and from destroy when sessions were
        // open.
        for (IAnalytics an : analytics) {
            an.stopSession();
        }
    }

    /**
     * Log an event to all the analytics objects.
     * 
     * @param name
     *            The name of the event
     * @param category
     *            The category of the event
     * @param action
     *            The action of the event
     * @param label
     *            The label of the event
     * @param value
     *            The value of the event
     * @param level
     *            The level of the event
     * @param data
     *            The rest of the data
     */
    private void doLogEvent(String name, String category, String action, String label, Integer value,
        Integer level, Map<String, ? extends Object> data) {
        // Empty category, action and label are turned into null here, but the name is not. Callers
        // convert empty names where needed. The same data map goes to every delegate.
        for (IAnalytics an : mAnalytics) {
            an.logEvent(name, Common.emptyToNull(category), Common.emptyToNull(action),
                Common.emptyToNull(label), value, level, data);
        }
    }

    /**
     * Track revenue event in USD.
     * 
     * @param price
     *            The price of the revenue event
     * @param category
     *            The category of the event
     * @param action
     *            The action of the event
     * @param label
     *            The label of the event
     * @param data
     *            The rest of the data
     */
    private void doTrackRevenueInUsd(double price, String category, String action, String label,
        Map<String, ? extends Object> data) {
        // Checked before any delegate is called, so a negative price reaches no delegate's revenue
        // tracking.
        Common.require(price >= 0, "price < 0");

        for (IAnalytics an : mAnalytics) {
            an.trackRevenueInUsd(price, Common.emptyToNull(category), Common.emptyToNull(action),
                Common.emptyToNull(label), data);
        }
    }

    /** Insert mission data into json data map */
    private static void putMission(Map<String, Object> json, String id, String type, String tier) {
        CollectionUtil.putIfNotEmpty(json, "mid", id);
        CollectionUtil.putIfNotEmpty(json, "mt", type);
        CollectionUtil.putIfNotEmpty(json, "tier", tier);
    }

    /** Insert balance into json data map */
    private static void putBalance(Map<String, Object> json, int hc, int sc) {
        // Integer.MIN_VALUE marks a balance as absent. Zero and other negative balances are still
        // sent.
        CollectionUtil.putIf(json, hc != Integer.MIN_VALUE, "hc", hc);
        CollectionUtil.putIf(json, sc != Integer.MIN_VALUE, "sc", sc);
    }

    /** Insert seconds in game into json data map */
    private static void putSecondsInGame(Map<String, Object> json, int secondsInGame) {
        // Negative means unknown and is left out. Zero is sent.
        CollectionUtil.putIf(json, secondsInGame >= 0, "tig", secondsInGame);
    }

    /** Check if currency type is HC */
    private static boolean isHC(String currency) {
        return "hc".equals(currency);
    }

    /** Check if currency type is SC */
    private static boolean isSC(String currency) {
        return "sc".equals(currency);
    }

    /** Check if currency type is TC (all currency types except HC and SC) */
    private static boolean isTC(String currency) {
        // Any string other than exactly "hc" or "sc", including null, is treated as TC.
        return !isHC(currency) && !isSC(currency);
    }

    /** Map currency type to currency sink event */
    private static String currencyToSink(String currency) {
        return isHC(currency) ? "HC_SINK" : (isSC(currency) ? "SC_SINK" : "TC_SINK");
    }

    /** Map currency type to currency source event */
    private static String currencyToSource(String currency) {
        return isHC(currency) ? "HC_SOURCE" : (isSC(currency) ? "SC_SOURCE" : "TC_SOURCE");
    }

    /** Insert ad info into json data map */
    private static void putAdInfo(Map<String, Object> json, String placement, String network,
        String adType) {
        CollectionUtil.putIfNotEmpty(json, "game_placement", placement);
        CollectionUtil.putIfNotEmpty(json, "network", network);
        CollectionUtil.putIfNotEmpty(json, "ad_type", adType);
    }
}
