/*
 * Keeps one PinpointManager per process behind a lazily made singleton. initAWS builds it once
 * from a Cognito caching credentials provider and the Pinpoint app id, both in US_EAST_1. Every
 * later call fetches the analytics client through client(), which logs a warning and yields null
 * while the manager is missing, so that call does nothing. setPluginParam hands global attributes
 * to the client, recordEvent builds and records one event per call, and submitEvents asks the
 * client to send what it holds. Every method that touches pinpointManager synchronizes on the
 * instance.
 */
package com.es.analytis;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.amazonaws.regions.Regions;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sends the game's events to AWS Pinpoint analytics. Plugin params become global attributes of
 * every later event; recorded events go out on submitEvents. Calls before initAWS are dropped.
 */
public class PluginAWS {
    public static final String pinpoint_app_id = "YOUR_PINPOINT_APP_ID";
    public static final String cognito_pool_id = "YOUR_COGNITO_IDENTITY_POOL_ID";
    public static final String LOG_TAG = "PluginAWS";

    private static PluginAWS instance = null;

    /**
     * Null until initAWS; client() tests this field to decide whether a call is dropped.
     */
    private PinpointManager pinpointManager;

    /**
     * Double-checked creation: the outer test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from making two instances.
     */
    public static PluginAWS getInstance() {
        if (instance == null) {
            synchronized (PluginAWS.class) {
                if (instance == null) {
                    instance = new PluginAWS();
                }
            }
        }
        return instance;
    }

    public synchronized void initAWS(Context context) {
        // A second call keeps the first manager, so the context it passes is ignored.
        if (pinpointManager != null) {
            return;
        }
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(context, cognito_pool_id, Regions.US_EAST_1);
        PinpointConfiguration config = new PinpointConfiguration(context, pinpoint_app_id, Regions.US_EAST_1, credentials);
        pinpointManager = new PinpointManager(config);
        Log.d(LOG_TAG, "initAWS");
    }

    public synchronized void setPluginParam(String key, String value) {
        AnalyticsClient client = client("setPluginParam " + key);
        if (client != null) {
            client.addGlobalAttribute(key, value);
        }
    }

    public void logEvent(String event) {
        recordEvent(event, null);
    }

    /**
     * The single value is sent under the "value" key, as HolaLogImpl does for AppsFlyer.
     */
    public void logEvent(String event, String value) {
        // Hashtable rejects null values, so a null value leaves the table empty and the event is
        // recorded with no attributes.
        Hashtable<String, String> table = new Hashtable<>();
        if (value != null) {
            table.put("value", value);
        }
        recordEvent(event, table);
    }

    public void logEvent(String event, Hashtable<String, String> table) {
        recordEvent(event, table);
    }

    public synchronized void submitEvents() {
        AnalyticsClient client = client("submitEvents");
        if (client != null) {
            client.submitEvents();
        }
    }

    private synchronized void recordEvent(String event, Map<String, String> attributes) {
        AnalyticsClient client = client("logEvent " + event);
        if (client == null) {
            return;
        }
        AnalyticsEvent analyticsEvent = client.createEvent(event);
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                analyticsEvent.addAttribute(entry.getKey(), entry.getValue());
            }
        }
        client.recordEvent(analyticsEvent);
    }

    /**
     * The call text only labels the warning, e.g. "logEvent shop dropped: AWS is not initialised".
     */
    private AnalyticsClient client(String call) {
        if (pinpointManager == null) {
            Log.w(LOG_TAG, call + " dropped: AWS is not initialised");
            return null;
        }
        return pinpointManager.getAnalyticsClient();
    }
}
