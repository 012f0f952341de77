/*
 * Receives the Play install-referrer broadcast and stores its referrer string for the game. It
 * first passes the intent to several attribution receivers in turn, each wrapped in its own try
 * block so a failure in one does not stop the rest. The raw referrer is trimmed and URL-decoded
 * when it holds no '&'. The result is cached in two static fields and saved to private shared
 * preferences. Readers call getReferrer or getReferrerValue, which load the saved string when the
 * cache is still null and split it into a key-value map.
 */
package com.es.analytis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.es.utils.LangUtils;
import com.es.utils.LogUtils;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.HashMap;

public class CustomInstallReceiver extends BroadcastReceiver {
    public static final String REQUEST_URL = "";
    private static final String TAG = "CustomInstallReceiver";
    public static final String KKP_GAME_PREFERENCE = "calmenex_game_preference";
    public static final String KEY_REFERRER = "calmenex_referrer";
    public static final String KEY_REFERRER_REPORT_TIME = "calmenex_referrer_reported";
    /**
     * Null means not yet loaded, while an empty string means loaded but absent, so loadReferrer
     * does not read preferences again.
     */
    private static String referrer_string;
    /**
     * Key-value pairs parsed from referrer_string; loadReferrer and onReceive rebuild it each time
     * they change the string.
     */
    private static HashMap<String,String> referrals = new HashMap<String, String>();

    /**
     * Does nothing once referrer_string is set. A failed preference read is logged and treated
     * like a missing value, so the cache becomes an empty string and the map empty rather than
     * staying null.
     */
    private static void loadReferrer(Context app) {
        if (referrer_string != null) return;
        try {
            SharedPreferences pres = app.getSharedPreferences(KKP_GAME_PREFERENCE, Context.MODE_PRIVATE);
            referrer_string = pres.getString(KEY_REFERRER, null);
        } catch (Exception e) {
            LogUtils.w(e, "Failed to read referrer from preference");
        }
        if (referrer_string == null) referrer_string = "";
        referrals = parseReferrer(referrer_string);
    }

    /**
     * Splits on '&', then at the first '=' in each piece, so "a=1&b=x=y&c" yields a→1 and b→x=y
     * and drops c; a repeated key keeps its last value, values are not URL-decoded, and input that
     * LangUtils.isEmpty accepts gives an empty map.
     */
    private static HashMap<String,String> parseReferrer(String referrer) {
        HashMap<String,String> ret = new HashMap<String, String>();
        if (LangUtils.isEmpty(referrer)) return ret;
        try {
            // the referrer is a list of key=value pairs joined by '&'
            String[] datas = referrer.split("&");
            for (String data : datas) {
                int p = data.indexOf('=');
                if (p != -1) {
                    ret.put(data.substring(0, p), data.substring(p+1));
                }
            }
        } catch (Exception e) {
            LogUtils.w(e, "Failed to parse referrer");
        }
        return ret;
    }

    /**
     * After the load the result is never null, because loadReferrer substitutes an empty string
     * for a missing or unreadable value.
     */
    public static String getReferrer(Context app) {
        loadReferrer(app);
        return referrer_string;
    }

    /**
     * Falls back to defaultValue when the key is absent or maps to null.
     */
    public static String getReferrerValue(Context app, String key, String defaultValue) {
        loadReferrer(app);
        return referrals.get(key) != null ? referrals.get(key) : defaultValue;
    }

    /**
     * The intent reaches the four receivers before the null and action checks, so they see every
     * broadcast, including ones with other actions.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PluginAppsFlyer.getInstance().onReceive(context,intent);
        } catch (Exception e){
            Log.e("CustomInstallReceiver","onReceive",e);
        }
        try {
            PluginAdjust.getInstance().onReceive(context,intent);
        } catch (Exception e){
            Log.e("CustomInstallReceiver","onReceive",e);
        }
        try {
            CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
            receiver.onReceive(context,intent);
        } catch (Exception e){
            Log.e("CustomInstallReceiver","onReceive",e);
        }

        try{
            HolaLog.getInstance().onReceive(context,intent);
        }catch (Exception e){
            Log.e("CustomInstallReceiver","onReceive",e);
        }

        if ((intent == null) || (context == null)) return;

        // Any other action leaves the cache and preferences unchanged.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) return;

        Context app = context.getApplicationContext();
        String referrer = intent.getStringExtra("referrer");

        SharedPreferences pres = app.getSharedPreferences(KKP_GAME_PREFERENCE, Context.MODE_PRIVATE);
        // A referrer broadcast without the extra clears both the saved preference and the
        // in-memory cache, so later reads give an empty string and defaults.
        if (referrer == null) {
            LogUtils.i("referrer is null");
            try {
                SharedPreferences.Editor editor = pres.edit();
                editor.remove(KEY_REFERRER);
                editor.commit();
            } catch (Exception e) {
                LogUtils.w(e, "Failed to clear referrer");
            }
            referrer_string = "";
            referrals.clear();
        } else {
            // Reset so the fallback below can tell whether decoding produced a value.
            referrer_string = null;
            try {
                // Only a string without '&' is decoded: "utm_source%3Dads%26utm_medium%3Dcpc"
                // becomes "utm_source=ads&utm_medium=cpc", while "a=1&b=2" is kept as sent.
                if (referrer.contains("&") == false) {
                    referrer_string = Uri.decode(referrer.trim());
                }
            } catch (Exception e) {
                LogUtils.w(e, "Failed to decode referrer");
            }
            // If decoding threw, the trimmed raw text is used instead.
            if (referrer_string == null) {
                referrer_string = referrer.trim();
            }
            // The map is rebuilt before saving, so in-memory readers see the new values even if
            // the commit fails.
            referrals = parseReferrer(referrer_string);
            LogUtils.i(TAG + ": " + referrer_string);

            try {
                SharedPreferences.Editor editor = pres.edit();
                editor.putString(KEY_REFERRER, referrer_string);
                editor.commit();
            } catch (Exception e) {
                LogUtils.w(e, "Failed to save referrer");
            }
        }

    }
}
