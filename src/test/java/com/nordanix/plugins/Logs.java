package com.nordanix.plugins;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What android.util.Log was given under a tag, as Robolectric kept it. */
public final class Logs {

    private Logs() {
    }

    public static List<String> messages(String tag) {
        final List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
