// Stand-in for AWS Pinpoint's AnalyticsEvent: an event type with its attributes.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.Map;
import java.util.TreeMap;

public class AnalyticsEvent {
    private final String eventType;
    private final Map<String, String> attributes = new TreeMap<>();

    AnalyticsEvent(String eventType, Map<String, String> globalAttributes) {
        this.eventType = eventType;
        attributes.putAll(globalAttributes);
    }

    /**
     * Any name, value or number of attributes is kept as given here, unlike Pinpoint, which caps
     * attribute count and length.
     */
    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Override
    public String toString() {
        return eventType + " " + attributes;
    }
}
