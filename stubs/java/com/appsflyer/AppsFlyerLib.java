// Stand-in for the AppsFlyer SDK's AppsFlyerLib: records what it gets, logs it under "AppsFlyer" and answers its listeners on start (a link install gives a deferred deep link).
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    static final String TAG = "AppsFlyer";
    static final String PREFS = "appsflyer-data";
    static final String KEY_REFERRER = "referrer";
    private static final String KEY_UID = "uid";
    private static AppsFlyerLib instance;

    private String uid;
    private String devKey;
    private String customerUserId;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * This setter, setCollectIMEI, setCollectAndroidID and enableTCFDataCollection only log here
     * and change nothing that start or logEvent do, whereas in the SDK they shape what data is
     * collected.
     */
    public void setAndroidIdData(String androidId) {
        Log.i(TAG, "setAndroidIdData " + androidId);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void setCollectIMEI(boolean collect) {
        Log.i(TAG, "setCollectIMEI " + collect);
    }

    public void setCollectAndroidID(boolean collect) {
        Log.i(TAG, "setCollectAndroidID " + collect);
    }

    public void enableTCFDataCollection(boolean enable) {
        Log.i(TAG, "enableTCFDataCollection " + enable);
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
        Log.i(TAG, "subscribeForDeepLink");
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.i(TAG, "init " + key);
        return this;
    }

    /**
     * Only logs the event and sends nothing, whereas the SDK reports the event to AppsFlyer.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "logEvent " + eventName + " " + (values == null ? "{}" : values));
    }

    // Made on first use and kept in the stand-in's preferences (in memory when there is no context).
    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uid = prefs == null ? null : prefs.getString(KEY_UID, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_UID, uid).apply();
                }
            }
        }
        return uid;
    }

    /**
     * Answers both listeners from the referrer kept by SingleInstallBroadcastReceiver, as for a link install:
     * its deep_link_value is a deferred deep link, and its values are the conversion data. Both answers are
     * posted to the main looper.
     */
    public void start(Context context) {
        // The SDK gets this answer from its servers, but here it comes only from the referrer
        // stored on this device, so with no referrer stored the conversion fails and no deep link
        // is found.
        String referrer = context == null ? null
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
        Map<String, Object> data = referrer == null ? null : parseReferrer(referrer);
        DeepLinkResult result = readDeepLink(data);
        Log.i(TAG, "start " + devKey + " customerUserId=" + customerUserId + " deepLink=" + result.getStatus()
                + " referrer=" + referrer);
        Handler main = new Handler(Looper.getMainLooper());
        DeepLinkListener dl = deepLinkListener;
        if (dl != null) {
            main.post(() -> dl.onDeepLinking(result));
        }
        AppsFlyerConversionListener cv = conversionListener;
        if (cv != null) {
            if (data == null) {
                main.post(() -> cv.onConversionDataFail("no install referrer"));
            } else {
                main.post(() -> cv.onConversionDataSuccess(data));
            }
        }
    }

    private DeepLinkResult readDeepLink(Map<String, Object> referrerData) {
        if (devKey == null) {
            return new DeepLinkResult(null, DeepLinkResult.Error.DEVELOPER_ERROR);
        }
        Object value = referrerData == null ? null : referrerData.get("deep_link_value");
        return new DeepLinkResult(value == null ? null : new DeepLink((String) value), null);
    }

    // e.g. "utm_source%3Dgoogle%26utm_medium%3Dcpc" -> {install_referrer=<as given>, utm_source=google, utm_medium=cpc}
    private static Map<String, Object> parseReferrer(String referrer) {
        Map<String, Object> data = new HashMap<>();
        data.put("install_referrer", referrer);
        for (String pair : Uri.decode(referrer).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                data.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return data;
    }
}
