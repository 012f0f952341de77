// Stand-in for AWS Pinpoint's AnalyticsClient: records events with the global attributes and logs them under "Pinpoint"; submitEvents hands over what was recorded.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AnalyticsClient {
    public static final String TAG = "Pinpoint";
    private final Map<String, String> globalAttributes = new TreeMap<>();
    private final List<AnalyticsEvent> recorded = new ArrayList<>();

    public synchronized void addGlobalAttribute(String name, String value) {
        globalAttributes.put(name, value);
        Log.i(TAG, "addGlobalAttribute " + name + "=" + value);
    }

    // Global attributes are copied into the event when it is made.
    public synchronized AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType, globalAttributes);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        recorded.add(event);
        Log.i(TAG, "recordEvent " + event);
    }

    public synchronized void submitEvents() {
        Log.i(TAG, "submitEvents " + recorded.size() + " " + recorded);
        recorded.clear();
    }
}
