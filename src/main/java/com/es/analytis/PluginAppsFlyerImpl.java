/*
 * Sets up the AppsFlyer SDK, relays its deep-link and conversion callbacks to the game through
 * JNIBridge, and logs login, purchase, tutorial and custom events. initAppsFlyer must run first.
 * It stores the Context that every event method later passes to logEvent. It also registers the
 * deep-link and conversion listeners before it calls init with the dev key. Callback results reach
 * the game only through _dispatchCustomEvent, which drops them while Cocos2dxActivity has no
 * context.
 */
package com.es.analytis;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aly.sdk.ALYAnalysis;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.SingleInstallBroadcastReceiver;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.es.utils.JNIBridge;
import com.es.utils.MetaInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginAppsFlyerImpl extends PluginAppsFlyer {
    public static final String appsflyer_devkey = "YOUR_APPSFLYER_DEV_KEY";
    public static final String LOG_TAG = "AppsFlyerFeedMeApp";

    /**
     * Set by initAppsFlyer; until then it is null, and every event method passes that null to
     * logEvent.
     */
    private Context context;

    public void initAppsFlyer(Context context){
        this.context = context;
        // If the package name contains the checked substring, the Android ID is handed to the SDK;
        // otherwise IMEI and Android ID collection are turned off. Both branches set the customer
        // user ID from ALYAnalysis.getOpenId.
        if (context.getPackageName().contains("amazon")){
            AppsFlyerLib.getInstance().setAndroidIdData(MetaInfo.getAndroidID());
            AppsFlyerLib.getInstance().setCustomerUserId(ALYAnalysis.getOpenId(context));
        }else{
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setCustomerUserId(ALYAnalysis.getOpenId(context));
        }
        // The listener is subscribed before init is called at the end of this method.
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener(){
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                // Only FOUND falls through to read the link. NOT_FOUND, and any other status,
                // which is treated as the error case, sends a status event to the game and
                // returns. The error case sends the error's text as the value.
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    Log.d(LOG_TAG, "Deep link found");
                    _dispatchCustomEvent("AFSDKDeepLinkResultStatusFound", "1");
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(LOG_TAG, "Deep link not found");
                    _dispatchCustomEvent("AFSDKDeepLinkResultStatusNotFound", "0");
                    return;
                } else {
                    // Dlstatus == DeepLinkResult.Status.ERROR
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.d(LOG_TAG, "There was an error getting Deep Link data:" + dlError.toString());
                    _dispatchCustomEvent("AFSDKDeepLinkResultStatusFailure", dlError.toString());
                    return;
                }


                DeepLink deepLinkObj = deepLinkResult.getDeepLink();


                // toString throws NullPointerException when getDeepLink returned null; catching it
                // is how a missing link object is detected, and processing stops there.
                try {
                    Log.d(LOG_TAG, "The DeepLink data is: " + deepLinkObj.toString());
                } catch (Exception e) {
                    Log.d(LOG_TAG, "DeepLink data came back null");
                    return;
                }


                // An example for using is_deferred method
                if (deepLinkObj.isDeferred()) {
                    Log.d(LOG_TAG, "This is a deferred deep link");
                } else {
                    Log.d(LOG_TAG, "This is a direct deep link");
                }


                // An example for using a custom value
                String deepLinkValue;


                // Any exception while reading the deep-link value ends processing before goToGame
                // is reached.
                try {
                    deepLinkValue = deepLinkObj.getDeepLinkValue();
                    Log.d(LOG_TAG, "The DeepLink will route to: " + deepLinkValue);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Custom param fruit_name was not found in DeepLink data");
                    return;
                }


                // Reached only for a FOUND result whose link object and value could both be read.
                goToGame(deepLinkValue, deepLinkObj);
            }
        });
        AppsFlyerConversionListener cvListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Each attribute is logged, then the whole map is sent once.
                for(String attrName : map.keySet()) {
                    Log.d(LOG_TAG, "attribute: " + attrName + " = " + map.get(attrName));
                }
                // The value is the map's toString form, so a one-entry map arrives as {k=v}; the
                // game receives that format, not JSON.
                _dispatchCustomEvent("ConversionDataSuccess", map.toString());
            }
            @Override
            public void onConversionDataFail(String s) {
                Log.d(LOG_TAG, "error getting conversion data: " + s);
                _dispatchCustomEvent("ConversionDataFail", s);
            }

            // App-open attribution and attribution failures are only logged; nothing is sent to
            // the game.
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for(String attrName : map.keySet()) {
                    Log.d(LOG_TAG, "attribute: " + attrName + " = " + map.get(attrName));
                }
            }
            @Override
            public void onAttributionFailure(String s) {
                Log.d(LOG_TAG, "error onAttributionFailure : "  + s);
            }
        };

        // Runs after both listeners exist so the conversion listener can be passed in; TCF data
        // collection is enabled afterward on the same singleton.
        AppsFlyerLib.getInstance().init(appsflyer_devkey, cvListener, context);
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);
   }

    public void loginEvent() {
        // Logs af_login with no parameters, using the context stored by initAppsFlyer.
        AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
    }

    public void purchaseEvent(String sku, String orderId, String revenue, String currency) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // revenue arrives as text and is parsed to a Float, so "4.99" becomes 4.99f; a null or
        // non-numeric string throws NumberFormatException before anything is logged. The order ID
        // is stored under the CONTENT_TYPE parameter key.
        eventValue.put(AFInAppEventParameterName.REVENUE, Float.parseFloat(revenue));
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, sku);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, orderId);

        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

    public void shopEvent(String eventName, Hashtable<String, String> table) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The Hashtable is copied into a HashMap<String, Object> because that is the map type
        // logEvent takes; keys and values pass through unchanged.
        for(Map.Entry<String, String> entry : table.entrySet()) {
            eventValue.put(entry.getKey(), entry.getValue());
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

    public void guideEvent(String eventName, String step){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The step string is sent as the TUTORIAL_ID parameter under the event name the caller
        // supplies.
        eventValue.put(AFInAppEventParameterName.TUTORIAL_ID, step);
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

    public void logEvent(String event, Hashtable<String, String> table) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Same copy as shopEvent; the two methods behave identically.
        for (Map.Entry<String, String> entry : table.entrySet()) {
            eventValue.put(entry.getKey(), entry.getValue());
        }
        AppsFlyerLib.getInstance().logEvent(context, event, eventValue);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new SingleInstallBroadcastReceiver handles each broadcast. Any exception it throws is
        // printed and swallowed, so it does not propagate out of onReceive.
        try {
            SingleInstallBroadcastReceiver receiver = new SingleInstallBroadcastReceiver();
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Called with the deep-link value once a link is found; it only logs that value.
     */
    public void goToGame(String slug, DeepLink deepLinkObj){
        Log.d(LOG_TAG, "Deep linking go to game " + slug);

    }



    /**
     * Events that arrive while Cocos2dxActivity.getContext() is null are dropped, not queued.
     */
    public static void _dispatchCustomEvent(final String key, final String value) {
            if (Cocos2dxActivity.getContext() == null) {
                return;
            }
            JNIBridge.dispatchCustomEvent(key, value);
    }

}
