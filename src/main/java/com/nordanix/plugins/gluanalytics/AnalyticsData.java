/*
 * Collects device, locale, carrier, build and plugin details into a map keyed by the integer
 * constants below, for the Analytics facade to read. buildDefault fills the map in one pass. Each
 * lookup that can throw is wrapped so that a failure drops only its own entries. cleanEmpty then
 * removes blank values. Keys such as DEVICE_TIER, USER_ID and GPU_VENDOR are not filled by
 * buildDefault, so Analytics finds them only in a map the caller supplies.
 */
package com.nordanix.plugins.gluanalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nordanix.plugins.gluanalytics.util.CollectionUtil;
import com.nordanix.plugins.gluanalytics.util.log.YLogger;
import com.nordanix.plugins.gluanalytics.util.log.YLoggerFactory;
import com.nordanix.plugins.gluanalytics.util.log.YLoggers;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticsData {
    // keys for data
    public static final int ROOTED_DEVICE = 0;
    /**
     * Key values are not declared in order, but each one must stay distinct; if two keys shared a
     * value, one entry would overwrite the other in the same map.
     */
    public static final int PACKAGE_VERSION_NAME = 10;
    public static final int PACKAGE_VERSION_CODE = 11;
    public static final int ANDROID_ID = 70;
    public static final int LOCALE_COUNTRY_CODE = 50;
    public static final int LOCALE_LANGUAGE_CODE = 60;
    public static final int CARRIER_NAME = 100;
    public static final int NETWORK_COUNTRY_CODE = 120;
    public static final int SIM_COUNTRY_CODE = 110;
    public static final int GLU_DEVICE = 40;
    public static final int OS_VERSION = 30;
    public static final int DEVICE_MODEL = 20;
    public static final int DEVICE_MANUFACTURER = 22;
    public static final int DEVICE_PRODUCT_NAME = 24;
    public static final int PLUGIN_VERSION = 130;
    public static final int SHORT_PLUGIN_VERSION = 140;
    public static final int BUILD_TAG = 150;
    public static final int ADVERTISING_ID = 90;
    public static final int ADVERTISING_OPTED_OUT = 92;
    public static final int DEVICE_TIER = 160;
    public static final int DEVICE_TIER_FALLBACK = 170;
    public static final int USER_ID = 180;
    public static final int GPU_VENDOR = 190;
    public static final int GPU_RENDERER = 200;
    public static final int CPU_CORES_COUNT = 210;

    private static final YLogger sLog = YLoggerFactory.getLogger(AnalyticsData.class);

    /**
     * Every member is static, so the class is never instantiated.
     */
    private AnalyticsData() {

    }

    /**
     * Returns a new map that holds only non-empty strings, so callers can treat a missing key and
     * an empty value alike.
     */
    public static Map<Integer, String> buildDefault(Context context) {
        final Map<Integer, String> ret = CollectionUtil.createMap();

        try {
            // If getPackageInfo throws here, neither version entry is stored, because the catch
            // skips both puts.
            ret.put(PACKAGE_VERSION_NAME, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            ret.put(PACKAGE_VERSION_CODE, String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            YLoggers.error(sLog, e, "MISC", "BUILD_ANALYTICS_DATA", "m", "no-package-version");
        }

        try {
            // The catch is broad, so any failure reading the setting leaves ANDROID_ID absent
            // instead of aborting the build.
            ret.put(ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            YLoggers.error(sLog, e, "MISC", "BUILD_ANALYTICS_DATA", "m", "no-android-id");
        }

        ret.put(LOCALE_COUNTRY_CODE, Locale.getDefault().getCountry());
        ret.put(LOCALE_LANGUAGE_CODE, Locale.getDefault().getLanguage());

        // getSystemService can return null, so the three telephony entries are added only when a
        // manager exists.
        final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            ret.put(NETWORK_COUNTRY_CODE, tm.getNetworkCountryIso());
            ret.put(SIM_COUNTRY_CODE, tm.getSimCountryIso());
            ret.put(CARRIER_NAME, tm.getNetworkOperatorName());
        }
        
        ret.put(OS_VERSION, Build.VERSION.RELEASE);
        ret.put(DEVICE_MODEL, Build.MODEL);
        ret.put(DEVICE_MANUFACTURER, Build.MANUFACTURER);
        ret.put(DEVICE_PRODUCT_NAME, Build.PRODUCT);
        
        // Stored as "1" or "0" according to whether a ".gludebug" file exists at the root of
        // external storage.
        ret.put(GLU_DEVICE, (new File(Environment.getExternalStorageDirectory(), ".gludebug")).exists() ? "1" : "0");
        final String pluginVersion = "2.18.0";
        ret.put(PLUGIN_VERSION, pluginVersion);
        // leading numeric part of the plugin version
        final Matcher version = Pattern.compile("^[\\d\\.]+").matcher(pluginVersion);
        if (version.find())
            ret.put(SHORT_PLUGIN_VERSION, version.group());

        return cleanEmpty(ret);
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so entries from Build or TelephonyManager
     * that came back null are dropped here.
     */
    private static Map<Integer, String> cleanEmpty(final Map<Integer, String> map) {
        final Map<Integer, String> ret = CollectionUtil.createMap();
        for (Map.Entry<Integer, String> kv : map.entrySet())
            if (!TextUtils.isEmpty(kv.getValue()))
                ret.put(kv.getKey(), kv.getValue());
        return ret;
    }
}
