/*
 * Static helpers that create and fill HashMaps for analytics data; the put helpers skip an entry
 * when the source map is null, the string is empty or the condition is false.
 */
package com.nordanix.plugins.gluanalytics.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers for building analytics data.
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    public static <K, V> Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> shallowClone(Map<K, V> map) {
        return new HashMap<K, V>(map);
    }

    /** A null source adds nothing. */
    public static <K, V> void putAll(Map<K, V> target, Map<? extends K, ? extends V> source) {
        if (source != null) {
            target.putAll(source);
        }
    }

    public static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so neither kind of value is stored.
        putIf(map, !TextUtils.isEmpty(value), key, value);
    }

    public static void putIf(Map<String, Object> map, boolean condition, String key, Object value) {
        if (condition) {
            map.put(key, value);
        }
    }
}
