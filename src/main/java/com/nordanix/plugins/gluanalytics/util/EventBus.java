package com.nordanix.plugins.gluanalytics.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A synchronous in-process publish/subscribe bus. Each subscriber has one handler; publish hands
 * the message to every handler on the calling thread.
 */
public class EventBus {

    public interface Handler {
        void onMessage(Object message);
    }

    private final Map<Object, Handler> mHandlers = new ConcurrentHashMap<Object, Handler>();

    /** Replaces any handler the subscriber had. */
    public void subscribe(Object subscriber, Handler handler) {
        mHandlers.put(subscriber, handler);
    }

    public void unsubscribe(Object subscriber) {
        mHandlers.remove(subscriber);
    }

    public void publish(Object message) {
        for (Handler handler : mHandlers.values()) {
            handler.onMessage(message);
        }
    }
}
