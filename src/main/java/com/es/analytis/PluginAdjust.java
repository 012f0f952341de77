package com.es.analytis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.es.utils.BaseConfig;

/**
 * Bridges the Adjust SDK to the game: starts it with the application, reports sessions through
 * the activity lifecycle, and sends the login and revenue events and the user id.
 */
public class PluginAdjust {
    public static final String adjust_app_token = "YOUR_ADJUST_APP_TOKEN";
    public static final String login_event_token = "YOUR_ADJUST_LOGIN_TOKEN";
    public static final String revenue_event_token = "YOUR_ADJUST_REVENUE_TOKEN";
    public static final String LOG_TAG = "PluginAdjust";

    private static PluginAdjust instance = null;

    public static PluginAdjust getInstance() {
        if (instance == null) {
            synchronized (PluginAdjust.class) {
                if (instance == null) {
                    instance = new PluginAdjust();
                }
            }
        }
        return instance;
    }

    public void initAdjust(Application application) {
        // Development builds report to the sandbox, so test traffic stays out of production data.
        String environment = BaseConfig.DEV_BUILD ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.onCreate(new AdjustConfig(application, adjust_app_token, environment));
        // Adjust counts sessions from onResume and onPause, so every activity reports both.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        Log.d(LOG_TAG, "initAdjust " + environment);
    }

    public void loginEvent() {
        Adjust.trackEvent(new AdjustEvent(login_event_token));
    }

    public void onReceive(Context context, Intent intent) {
        try {
            AdjustReferrerReceiver receiver = new AdjustReferrerReceiver();
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user id goes with every later session and event as the "user_id" callback parameter.
     */
    public void setUserId(String uid) {
        Adjust.addSessionCallbackParameter("user_id", uid);
    }

    public static void revenueEvent(String price, String currency) {
        AdjustEvent event = new AdjustEvent(revenue_event_token);
        event.setRevenue(Double.parseDouble(price), currency);
        Adjust.trackEvent(event);
    }

    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
