package com.es.analytis;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.amazonaws.regions.Regions;
import com.es.utils.PackageReflection;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the game's events to AWS Pinpoint analytics. Plugin params become global attributes of
 * every event; recorded events go out on submitEvents.
 */
public class PluginAWS {
    public static final String pinpoint_app_id = "YOUR_PINPOINT_APP_ID";
    public static final String cognito_pool_id = "YOUR_COGNITO_IDENTITY_POOL_ID";
    public static final String LOG_TAG = "PluginAWS";

    private static PluginAWS instance = null;

    private PinpointManager pinpointManager;
    /**
     * Params set before initAWS are kept here and handed to the client at init.
     */
    private final Map<String, String> globalParams = new LinkedHashMap<>();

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
        if (pinpointManager != null) {
            return;
        }
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(context, cognito_pool_id, Regions.US_EAST_1);
        PinpointConfiguration config = new PinpointConfiguration(context, pinpoint_app_id, Regions.US_EAST_1, credentials);
        pinpointManager = new PinpointManager(config);
        for (Map.Entry<String, String> entry : globalParams.entrySet()) {
            pinpointManager.getAnalyticsClient().addGlobalAttribute(entry.getKey(), entry.getValue());
        }
        Log.d(LOG_TAG, "initAWS");
    }

    public synchronized void setPluginParam(String key, String value) {
        // Attribute names and values must be non-null.
        if (key == null || value == null) {
            Log.w(LOG_TAG, "setPluginParam ignored: " + key + "=" + value);
            return;
        }
        globalParams.put(key, value);
        if (pinpointManager != null) {
            pinpointManager.getAnalyticsClient().addGlobalAttribute(key, value);
        }
    }

    public void logEvent(String event) {
        recordEvent(event, null);
    }

    /**
     * The single value is sent under the "value" key, as HolaLogImpl does for AppsFlyer.
     */
    public void logEvent(String event, String value) {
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
        AnalyticsClient client = client();
        if (client != null) {
            client.submitEvents();
        }
    }

    private synchronized void recordEvent(String event, Map<String, String> attributes) {
        AnalyticsClient client = client();
        if (client == null) {
            Log.w(LOG_TAG, "logEvent " + event + " dropped: AWS is not initialised");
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
     * Events from the game may come before AppActivity's initAWS step; the client is then set up
     * with the application, when there is one.
     */
    private AnalyticsClient client() {
        if (pinpointManager == null && PackageReflection.getApplication() != null) {
            initAWS(PackageReflection.getApplication());
        }
        return pinpointManager == null ? null : pinpointManager.getAnalyticsClient();
    }
}
