/*
 * Implements the analytics object by sending events to the ALY analytics classes and to AppsFlyer,
 * either directly or through PluginAppsFlyer. init starts ALYAnalysis and requests the Firebase
 * app-instance id. When ALY reports success, it passes along the AppsFlyer id and sets isInit.
 * setActivity stores the activity and sets isSet. initMsSDK starts MsSDK only when both flags are
 * true, so init and setActivity may complete in either order. A successful MsSDK start then calls
 * PluginAdsSDK.initAdModule.
 */
package com.es.analytis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aly.account.ALYLogin;
import com.aly.duration.DurationReport;
import com.aly.sdk.ALYAnalysis;
import com.aly.sdk.ALYAppLifecyleListener;
import com.aly.zflog.ZFLogReport;
import com.appsflyer.AppsFlyerLib;
import com.es.utils.PackageReflection;
import com.google.android.gms.tagmanager.InstallReferrerReceiver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ms.sdk.MsSDK;
import com.ms.sdk.listener.MsSdkInitializationListener;

import java.util.Hashtable;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HolaLogImpl extends HolaLog {
    /**
     * True once setActivity has supplied the activity that MsSDK.init needs.
     */
    private boolean isSet;
    /**
     * Set only from the ALY success callback.
     */
    private boolean isInit;
    private Activity activity;
    public void holaLogEvent(String event) {
        ALYAnalysis.log(event);
    }
    /**
     * Uses the Cocos2dx context rather than a passed one, and sends no event values.
     */
    public void afLogEvent(String event) {
        AppsFlyerLib.getInstance().logEvent(Cocos2dxActivity.getContext(), event, null);
    }

    @Override
    public void initActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ALYAppLifecyleListener());
    }

    @Override
    public void holaLogEvent(String event, String param) {
        ALYAnalysis.log(event, param);
    }

    /**
     * The single param is wrapped under key "value", so ("buy", "5") sends {value=5}.
     */
    @Override
    public void afLogEvent(String event, String param) {
        Hashtable<String, String> dic = new Hashtable<>();
        dic.put("value", param);
        PluginAppsFlyer.getInstance().logEvent(event, dic);
    }

    @Override
    public void holaLogEvent(String event, Hashtable<String, String> dic) {
        ALYAnalysis.log(event, dic);
    }

    /**
     * Sends the event, then for "T0B" reads "A" as an integer. For 20, 40 or 60 it also sends
     * "level_20", "level_40" or "level_60" with the same values. If "A" is missing or not numeric,
     * parseInt throws after the first event has already gone out.
     */
    @Override
    public void afLogEvent(String event, Hashtable<String, String> dic) {
        PluginAppsFlyer.getInstance().logEvent(event, dic);

        if (event.compareTo("T0B") == 0) {
            int id = Integer.parseInt(dic.get("A"));
            if (id == 20 || id == 40 || id == 60) {
                String strLevel = String.format("level_%d", id);
                PluginAppsFlyer.getInstance().logEvent(strLevel, dic);
            }
        }
    }

    /**
     * A missing key becomes the text "null" through String.valueOf. The uid goes to DurationReport
     * first. Platform "Facebook" logs in with fid and token; any other value logs in as a guest.
     */
    public void holaLoginEvent(Map<String, Object> eventValues) {
        String platform = String.valueOf(eventValues.get("platform"));
        String uid = String.valueOf(eventValues.get("uid"));
        DurationReport.setParam(null, null, uid, null);

        if ("Facebook".equals(platform)) {
            String openId = String.valueOf(eventValues.get("fid"));
            String token = String.valueOf(eventValues.get("token"));
            ALYLogin.facebookLogin(uid, openId, token);
            return;
        }
        ALYLogin.guestLogin(uid);
    }
    public void afLoginEvent(Map<String, Object> eventValues) {

    }
    @Override
    public void setCustomerId(String customerId) {
        ALYAnalysis.setCustomerId(customerId);
    }

    /**
     * The ALY and Firebase requests run independently, and their callbacks may arrive in any
     * order. The Firebase id is passed on only when its task succeeds. An ALY failure is only
     * logged and leaves isInit false, so MsSDK is not started.
     */
    @Override
    public void init(Context context, String msnSdkAppKey, String afKey) {
        ALYAnalysis.init(context, msnSdkAppKey, afKey, new ALYAnalysis.TasdkinitializdListener() {
            @Override
            public void onSuccess(String s) {
                String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                ALYAnalysis.setAFId(appsFlyerUID);
                Log.i("AppsFlyerUID:", appsFlyerUID);
                HolaLogImpl.this.isInit = true;
                // Covers the order in which setActivity ran before ALY initialization finished.
                HolaLogImpl.this.initMsSDK();
            }

            @Override
            public void onFail(String s) {
                Log.i("LOG_TAG", "init error " + s);
            }
        });
        FirebaseAnalytics.getInstance(PackageReflection.getApplication()).getAppInstanceId().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()){
                    String firebaseId = (String) task.getResult();
                    ALYAnalysis.setFirebaseId(firebaseId);
                }
            }
        });
    }

    @Override
    public void logReport(String msnAppKey, String abi, String sckInstallDate) {
        ZFLogReport.logReport(msnAppKey, abi, sckInstallDate);
    }

    @Override
    public String getOpenId(Context context) {
        return ALYAnalysis.getOpenId(context);
    }

    /**
     * Exceptions from the Tag Manager install-referrer receiver are printed and not rethrown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            InstallReferrerReceiver receiver = new InstallReferrerReceiver();
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call made after ALY init has succeeded runs initMsSDK again with the new activity.
     */
    @Override
    public void setActivity(Activity activity) {
        this.isSet = true;
        this.activity = activity;
        initMsSDK();
    }

    /**
     * Proceeds only after ALY init succeeded and an activity is set. It also stops when the
     * package manager reports the HPE_EXPERIENCE feature; the same check makes PluginAdsSDK choose
     * its no-op base class.
     */
    private void initMsSDK() {
        if (!isInit) {
            return;
        }
        if (!isSet) {
            return;
        }
        boolean isHuawei = PackageReflection.getApplication().getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        if (isHuawei) {
            return;
        }
        MsSDK.init(activity, new MsSdkInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                // 初始化成功
                Log.d("MSSDK", "onInitializationSuccess");
                // Runs only after MsSDK reports success, which is the precondition initAdModule
                // states.
                PluginAdsSDK.getInstance().initAdModule();
            }

            @Override
            public void onInitializationFail(String msg) {
                // 初始化失败
                Log.d("MSSDK", "onInitializationFail");
            }
        });
    }

}
