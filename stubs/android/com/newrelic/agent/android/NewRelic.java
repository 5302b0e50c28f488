// Stand-in for the New Relic agent (an analytics service, not served by the registry): it keeps
// in memory what the app hands it, so a run can see what was logged.
package com.newrelic.agent.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewRelic {
    /** One custom event as it was recorded. */
    public static final class Event {
        public final String eventType;
        public final String name;
        public final Map<String, Object> attributes;

        Event(String eventType, String name, Map<String, Object> attributes) {
            this.eventType = eventType;
            this.name = name;
            this.attributes = attributes;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> breadcrumbs = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> attributes = Collections.synchronizedMap(new HashMap<>());
    private static volatile boolean started;
    private static volatile String userId;

    private final String token;

    private NewRelic(String token) {
        this.token = token;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    /**
     * Like the two builder methods after it, this ignores its flag and returns this, whereas the
     * real agent's builder turns logging, crash reporting or response-body capture on or off.
     */
    public NewRelic withLoggingEnabled(boolean enabled) {
        return this;
    }

    public NewRelic withCrashReportingEnabled(boolean enabled) {
        return this;
    }

    public NewRelic withHttpResponseBodyCaptureEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
        started = token != null;
    }

    public static boolean recordCustomEvent(String eventType, String name, Map<String, Object> eventAttributes) {
        events.add(new Event(eventType, name, eventAttributes == null ? null : new HashMap<>(eventAttributes)));
        return true;
    }

    public static boolean recordBreadcrumb(String name) {
        breadcrumbs.add(name);
        return true;
    }

    public static boolean setAttribute(String name, String value) {
        attributes.put(name, value);
        return true;
    }

    public static boolean removeAttribute(String name) {
        attributes.remove(name);
        return true;
    }

    public static boolean setUserId(String id) {
        userId = id;
        return true;
    }

    /**
     * This is empty here, while the real agent uses the value as how long events are held before
     * they are uploaded.
     */
    public static void setMaxEventBufferTime(int seconds) {
    }

    public static boolean isStarted() {
        return started;
    }

    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static List<String> getBreadcrumbs() {
        synchronized (breadcrumbs) {
            return new ArrayList<>(breadcrumbs);
        }
    }

    public static Map<String, String> getAttributes() {
        synchronized (attributes) {
            return new HashMap<>(attributes);
        }
    }

    public static String getUserId() {
        return userId;
    }
}
