package com.es.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Device and app values for native code, read from the Application. Missing values are "".
 */
public class MetaInfo {
    private static final String PREFS = "es_meta_info";
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private static volatile String adsId = "";
    private static volatile boolean adsIdReady = false;
    private static boolean adsIdStarted = false;

    private static Context context() {
        return PackageReflection.getApplication();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getSystemLocale() {
        return Locale.getDefault().toString();
    }

    public static String getSystemVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSystemNetCountryIso() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : orEmpty(tm.getNetworkCountryIso());
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidID() {
        return orEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Needs READ_PHONE_STATE; from API 29 ordinary apps can't read it at all, so "" there.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI() {
        Context ctx = context();
        if (Build.VERSION.SDK_INT >= 29 || ctx.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            return orEmpty(Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId());
        } catch (SecurityException e) {
            LogUtils.w(e, "getIMEI");
            return "";
        }
    }

    // Made on first use and kept, so it stays the same for this install.
    public static synchronized String getUUID() {
        SharedPreferences prefs = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString("duid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("duid", uuid).apply();
        }
        return uuid;
    }

    public static String getAppName() {
        Context ctx = context();
        return ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    // The store listing is keyed by the package name.
    public static String getAppID() {
        return getPackageName();
    }

    // Fire OS keeps its advertising id in this secure setting; elsewhere it is absent.
    public static String getAmazonFireId() {
        return orEmpty(Settings.Secure.getString(context().getContentResolver(), "advertising_id"));
    }

    public static String getDRMId() {
        try {
            MediaDrm drm = new MediaDrm(WIDEVINE_UUID);
            byte[] id;
            try {
                id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            } finally {
                if (Build.VERSION.SDK_INT >= 28) {
                    drm.close();
                } else {
                    drm.release();
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : id) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception | LinkageError e) {
            // No Widevine, no id, or no DRM runtime at all.
            LogUtils.w(e, "getDRMId");
            return "";
        }
    }

    public static String getAdsID() {
        return adsId;
    }

    // True once prepareAdsID's fetch has finished, whether or not it got an id.
    public static boolean isAdsIDReady() {
        return adsIdReady;
    }

    /**
     * Fetches the advertising id once, off the main thread (the client blocks).
     */
    public static synchronized void prepareAdsID() {
        if (adsIdStarted) {
            return;
        }
        adsIdStarted = true;
        final Context ctx = context();
        new Thread(() -> {
            try {
                adsId = orEmpty(AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId());
            } catch (Exception e) {
                LogUtils.w(e, "prepareAdsID");
            } finally {
                adsIdReady = true;
            }
        }, "MetaInfo-AdsID").start();
    }

    /**
     * Answers like JNIBridge.getNotifyState: an "APP_LIST" event on the GL thread whose payload is
     * a JSON array of the installed package names.
     */
    public static void getAppList() {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context().getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        final String json = new Gson().toJson(names);
        try {
            Cocos2dxHelper.runOnGLThread(() -> JNIBridge.dispatchCustomEvent("APP_LIST", json));
        } catch (NullPointerException e) {
            // No game activity, so no native side to receive it.
            LogUtils.w(e, "getAppList: no GL thread");
        }
    }
}
