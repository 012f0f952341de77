// Stand-in for the Facebook SDK's AppEventsLogger: logs each call it gets under "FacebookAppEvents".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "FacebookAppEvents";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored here; the SDK's logger is bound to it and uploads events, while
        // this one only writes them to the log.
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder params = new StringBuilder("{");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                params.append(params.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i(TAG, "logEvent " + eventName + " " + params.append('}'));
    }
}
