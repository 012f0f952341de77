/*
 * Routes analytics events and ad calls to their back ends. Generic events go to PluginAWS, hola
 * and af events go to HolaLog, Firebase events go straight to FirebaseAnalytics, and ES events go
 * to ESAnalysis. Map-valued events arrive as JSON strings, and convertJsonToStringValue flattens
 * them into a Hashtable of strings before they are routed. It also keeps an ordered set of
 * PluginListener objects and relays activity lifecycle calls to them. Ad requests pass to
 * PluginAdsSDK, and ad results return through JNIBridge.
 */
package com.es.analytis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calmenex.components.ESAnalysis;
import com.es.utils.JNIBridge;
import com.es.utils.PackageReflection;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PluginMgr {
    static final String TAG = "Calmenex";

    /**
     * Parameters are forwarded only to PluginAWS.
     */
    public static void setPluginParam(String key, String value){
        PluginAWS.getInstance().setPluginParam(key, value);
    }

    public interface PluginListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
        void onResume();
        void onPause();
        void onDestroy();
    }
    /**
     * The LinkedHashSet keeps registration order for the lifecycle relays and ignores a listener
     * that is added twice; this class has no method to remove one.
     */
    protected static Set<PluginListener> sListeners = new LinkedHashSet<PluginListener>();

    /**
     * Empty; calling it has no effect.
     */
    public static void initPlugins() {

    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onResume() {
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    /**
     * Each listener's boolean result is ignored, and true is returned even when no listener is
     * registered.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : sListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        return true;
    }


    public static void logEvent(String event) {
        PluginAWS.getInstance().logEvent(event);
    }
    public static void logEvent(String event, String value) {
        PluginAWS.getInstance().logEvent(event, value);
    }
    public static void logEvent(String event, Hashtable<String, String> table) {
        PluginAWS.getInstance().logEvent(event, table);
    }
    /**
     * The JSON is flattened first; convertJsonToStringValue decides how numbers are rendered.
     */
    public static void logEventMap(String event, String jsonMap) {
        logEvent(event, convertJsonToStringValue(jsonMap));
    }

    public static void submitEvents() {
        PluginAWS.getInstance().submitEvents();
    }

    /**
     * Ad results are forwarded to native code through JNIBridge.nativeOnAdmobResult.
     */
    static void onAdsResult(int code, String msg) {
        JNIBridge.nativeOnAdmobResult(code, msg);
    }

    static boolean isVideoReady() {
        return PluginAdsSDK.getInstance().isVideoReady();
    }

    static void showVideo(String point) {
        PluginAdsSDK.getInstance().showVideo(point);
    }

    /**
     * Only writes a log line; no load is requested from PluginAdsSDK.
     */
    static void loadVideo() {
        Log.d(TAG, "not need load video anymore");
    }

    public static void initAdmob(long version) {

    }

    public static void initESAnalysis(Context context, Runnable cb){
        ESAnalysis.init(context, cb);
    }
    /**
     * A null user ID is replaced with the empty string before it reaches ESAnalysis.
     */
    public static void setESLogUid(String log){
        if (log == null){
            log = "";
        }
        ESAnalysis.setUserId(log);
    }

    /**
     * No ads config is stored: this init does nothing, and getHolaAdsConfig returns "{}" for every
     * key.
     */
    public static void initHolaAdsConfig(String screenBlackList, boolean isFacebookShowAdmob, int isFlashLogin) {
    }

    public static String getHolaAdsConfig(String key) {
        return "{}";
    }
    //日志记录
    public static void holaLogEvent(String event) {
        HolaLog.getInstance().holaLogEvent(event);
    }
    public static void afLogEvent(String event) {
        HolaLog.getInstance().afLogEvent(event);
    }
    /**
     * Looks up the instance through the Application from PackageReflection, and logs the event
     * with no parameters only when an instance is returned.
     */
    public static void firebaseLogEvent(final String event){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PackageReflection.getApplication());

        if (mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(event, null);
        }
    }
    /**
     * The action becomes the parameter key and the label its value, all under the fixed event name
     * bingo_party_log; for example ("tap", "start") logs {tap=start}.
     */
    public static void ESLogEvent(String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(action, label);
        ESAnalysis.log("bingo_party_log", params);
    }

    public static void holaLogEvent(String event, String value) {
        HolaLog.getInstance().holaLogEvent(event, value);
    }
    public static void afLogEvent(String event, String value) {
        HolaLog.getInstance().afLogEvent(event, value);
    }
    public static void firebaseLogEvent(String event, String value){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PackageReflection.getApplication());

        Bundle params = new Bundle();
        // The value is sent under the single parameter key "value".
        params.putString("value", value);
        mFirebaseAnalytics.logEvent(event, params);
    }


    public static void holaLogEvent(String event, Hashtable<String, String> table) {
        HolaLog.getInstance().holaLogEvent(event, table);
    }
    public static void afLogEvent(String event, Hashtable<String, String> table) {
        HolaLog.getInstance().afLogEvent(event, table);
    }
    public static void firebaseLogEvent(String event, Hashtable<String, String> table){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PackageReflection.getApplication());

        // For event T0B, level_up is logged first, with character taken from U and level parsed
        // from A; for example U=hero, A=12 gives level 12. A missing or non-numeric A throws
        // NumberFormatException, and then neither event is logged. After level_up, T0B itself is
        // also logged.
        if (event.compareTo("T0B") == 0) {
            Bundle params = new Bundle();
            params.putString("character", table.get("U"));
            params.putLong("level", Long.parseLong(table.get("A")));
            mFirebaseAnalytics.logEvent("level_up", params);
        }
        // Every table entry is sent as a string parameter, whatever the event.
        Bundle params = new Bundle();
        for(Map.Entry<String, String> entry : table.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        mFirebaseAnalytics.logEvent(event, params);
    }

    public static void holaLogEventMap(String event, String jsonMap) {
        holaLogEvent(event, convertJsonToStringValue(jsonMap));
    }
    public static void afLogEventMap(String event, String jsonMap) {
        afLogEvent(event, convertJsonToStringValue(jsonMap));
    }
    public static void firebaseLogEventMap(String event, String jsonMap) {
        firebaseLogEvent(event, convertJsonToStringValue(jsonMap));
    }

    /**
     * The whole parsed map goes to HolaLog first. A T05 event is then built with U as the uid, and
     * T/A set to 0 and the fid when platform is exactly "Facebook", otherwise 1 and 0. Gson parses
     * numbers as Double here, so {"uid":42,"platform":"Facebook","fid":"x"} yields U=42.0, T=0,
     * A=x.
     */
    public static void holaLoginEvent(String json) {

        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) gson.fromJson(json, Object.class);
        HolaLog.getInstance().holaLoginEvent(data);

        String uid = String.valueOf(data.get("uid"));
        Hashtable<String, String> dic = new Hashtable<String, String>();
        dic.put("U", uid);
        if ("Facebook".equals(data.get("platform"))){//fb
            dic.put("T", "0");
            dic.put("A", String.valueOf(data.get("fid")));
        }
        else{//guest
            dic.put("T", "1");
            dic.put("A", "0");
        }
        holaLogEvent("T05", dic);
    }
    /**
     * Same T05 mapping as holaLoginEvent, sent through HolaLog.afLogEvent, without the separate
     * login call.
     */
    public static void afLoginEvent(String json){
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) gson.fromJson(json, Object.class);
        String uid = String.valueOf(data.get("uid"));
        Hashtable<String, String> dic = new Hashtable<String, String>();
        dic.put("U", uid);
        if ("Facebook".equals(data.get("platform"))){//fb
            dic.put("T", "0");
            dic.put("A", String.valueOf(data.get("fid")));
        }
        else{//guest
            dic.put("T", "1");
            dic.put("A", "0");
        }
        afLogEvent("T05", dic);
    }
    public static void firebaseLoginEvent(String json){
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) gson.fromJson(json, Object.class);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PackageReflection.getApplication());
        // The Firebase login method depends on fid alone: an absent, null or empty fid gives
        // guest, and anything else gives facebook. T in the T05 event below depends on platform
        // instead, so the two can disagree.
        if (data.get("fid") == null || String.valueOf(data.get("fid")).length() <= 0) {
            Bundle params = new Bundle();
            params.putString("method", "guest");
            mFirebaseAnalytics.logEvent("login", params);
        }
        else {
            Bundle params = new Bundle();
            params.putString("method", "facebook");
            mFirebaseAnalytics.logEvent("login", params);
        }
        String uid = String.valueOf(data.get("uid"));
        Hashtable<String, String> dic = new Hashtable<String, String>();
        dic.put("U", uid);
        if ("Facebook".equals(data.get("platform"))){//fb
            dic.put("T", "0");
            dic.put("A", String.valueOf(data.get("fid")));
        }
        else{//guest
            dic.put("T", "1");
            dic.put("A", "0");
        }
        // T05 goes through the table overload and does not match T0B, so only T05 is logged there.
        firebaseLogEvent("T05", dic);
    }

    /**
     * Null or empty input leaves data null, so the loop throws; a top level that is not an object
     * fails the cast. String values are kept as they are. Any other value is cast to Number and
     * truncated by intValue, so 3.9 becomes "3", and 42, parsed as 42.0, becomes "42". A boolean
     * fails the Number cast, and a null value fails at getClass.
     */
    public static Hashtable<String, String> convertJsonToStringValue(String json) {
        Gson gson = new GsonBuilder().create();
        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) gson.fromJson(json, Object.class);
        Hashtable<String, String> dic = new Hashtable<String, String>();

        for(Map.Entry<String, Object> value : data.entrySet()) {
            String k = value.getKey();
            Object obj = value.getValue();
            Object v = "";
            if (obj.getClass() == String.class) {
                v = obj;
            } else {
                v = ((Number)obj).intValue();
            }
            dic.put(k, v.toString());
        }
        return dic;
    }

    /**
     * Returns an empty string and measures nothing.
     */
    public static String getMeasureWithCmpletion() {
        return "";
    }

    public static void showMediationDebugger() {
        PluginAdsSDK.getInstance().showMediationDebugger();
    }

}
