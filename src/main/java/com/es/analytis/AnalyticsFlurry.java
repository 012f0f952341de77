/*
 * Forwards analytics calls to the Flurry agent, and each method posts its call to the game
 * activity's UI thread through runOnUiThread, so callers on any thread, such as the GL thread, can
 * use it. init picks the API key and starts the agent, and startSession and stopSession bracket a
 * session. Because every call is queued on the UI thread in the order made, an init issued before
 * the other calls runs before them.
 */
package com.es.analytis;

import com.flurry.android.FlurryAgent;

import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AnalyticsFlurry {


    /**
     * Key passed to FlurryAgent.init; init may replace it first, so it is only read inside the
     * Runnable that init posts.
     */
    private String appkey = "YOUR_FLURRY_API_KEY";

    void init() {

        // A case-insensitive match on the app's package name selects the second key; every other
        // package keeps the default.
        if(Cocos2dxActivity.getContext().getPackageName().equalsIgnoreCase("COM.BINGO.BLAZE.FREE")){
            appkey = "YOUR_FREE_FLURRY_API_KEY";
        }

        // The Runnable reads appkey when it runs, which is after the assignment above.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.init(Cocos2dxActivity.getContext(), appkey);
            }
        });
    }

    void startSession() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Load AsyncTask on the UI thread before starting the session
                try {
                    // A missing class only prints a stack trace; the session below is still
                    // started.
                    Class.forName("android.os.AsyncTask");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                FlurryAgent.onStartSession(Cocos2dxActivity.getContext());
            }
        });

    }

    void stopSession() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.onEndSession(Cocos2dxActivity.getContext());
            }
        });

    }

    void setCaptureUncaughtException(final boolean enabled) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.setCaptureUncaughtExceptions(enabled);
            }
        });

    }

    /**
     * The value is forwarded unchanged to Flurry's session-continuation setting.
     */
    void setSessionContinueMillis(final long milli_sec) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.setContinueSessionMillis(milli_sec);
            }
        });

    }

    void logError(final String errorId, final String message) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The third argument to onError, the error class, is always passed as an empty
                // string.
                FlurryAgent.onError(errorId, message, "");
            }
        });

    }

    void logEvent(final String eventId) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(eventId);
            }
        });

    }

    /**
     * The key/value pairs in cpInfo are attached to the event as its parameters.
     */
    void logEvent(final String eventId, final Hashtable<String, String> cpInfo) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(eventId, cpInfo);
            }
        });

    }

    void logTimedEventBegin(final String eventId) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing true logs a timed event, which stays open until logTimedEventEnd calls
                // endTimedEvent with the same id.
                FlurryAgent.logEvent(eventId, true);
            }
        });

    }

    void logTimedEventEnd(final String eventId) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.endTimedEvent(eventId);
            }
        });

    }
}
