package com.nordanix.plugins.gluanalytics;

import com.nordanix.plugins.gluanalytics.util.EventBus;

import java.util.Map;

/**
 * Connects analytics to the event bus: a published Event is logged through the analytics, and a
 * published ParametersRequest is answered from the getter.
 */
public class AnalyticsSubscriber {

    /** An analytics event, with the fields of IAnalytics.logEvent. */
    public static final class Event {
        public final String name;
        public final String category;
        public final String action;
        public final String label;
        public final Integer value;
        public final Integer level;
        public final Map<String, ? extends Object> data;

        public Event(String name, String category, String action, String label, Integer value,
            Integer level, Map<String, ? extends Object> data) {
            this.name = name;
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            this.level = level;
            this.data = data;
        }
    }

    /** A request for the analytics parameters; the subscriber fills in the fields. */
    public static final class ParametersRequest {
        public String deviceId;
        public String gameName;
        public String environment;
    }

    private AnalyticsSubscriber() {
    }

    /**
     * Subscribes under the analytics object itself, so that a later subscription of the same
     * object replaces this one and unsubscribing it ends it.
     */
    public static void subscribe(EventBus bus, final IAnalytics analytics,
        final IAnalyticsParametersGetter getter) {
        bus.subscribe(analytics, new EventBus.Handler() {
            @Override
            public void onMessage(Object message) {
                if (message instanceof Event) {
                    final Event e = (Event) message;
                    analytics.logEvent(e.name, e.category, e.action, e.label, e.value, e.level,
                        e.data);
                } else if (message instanceof ParametersRequest) {
                    final ParametersRequest request = (ParametersRequest) message;
                    request.deviceId = getter.getDeviceId();
                    request.gameName = getter.getGameName();
                    request.environment = getter.getEnvironment();
                }
            }
        });
    }
}
