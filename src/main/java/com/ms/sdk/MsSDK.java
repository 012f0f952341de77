/*
 * Entry point of an ad SDK that keeps the host Activity weakly and the Application context
 * strongly, then starts the shared base SDK, tracking tags and remote config. init must receive an
 * Activity before anything is set up. initInternal then schedules a string table refresh on a
 * worker thread, and either reports initialization failure when offline or starts config loading.
 * The privacy accessors pass straight to PrivacyManager and tolerate a null context.
 */
package com.ms.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ms.sdk.helper.AdUnionCheckHelper;
import com.ms.sdk.listener.MsSdkInitializationListener;
import com.ms.sdk.managerad.config.MsConfigManager;
import com.ms.sdk.managerad.config.OnlineConfig;
import com.ms.sdk.managerad.manager.AdManager;
import com.ms.sdk.privacy.PrivacyManager;
import com.ms.sdk.string.AdsStrTable;
import com.openup.common.OpenUpBaseSDK;
import com.openup.common.RunWrapper;
import com.openup.common.base.utils.BaseHelper;
import com.openup.common.base.utils.BaseSpHelper;
import com.openup.common.base.utils.BaseTrackingHelper;
import com.openup.common.tool.LogHelper;
import com.openup.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MsSDK extends MsSdkBase{

    private static Context appContext;
    private static WeakReference<Activity> activityRef;
    private static String logTag;

    public static String impressData = null;

    public static Context getContext()
    {
        // Prefers the live Activity and falls back to the Application context once the Activity is
        // collected; before init both are null, so this returns null.
        return activityRef != null && activityRef.get() != null ? activityRef.get() : appContext;
    }

    protected static void setActivity(Activity activity) {
        if (activity != null) {
            // A null argument keeps the current reference; a new Activity replaces the old
            // reference, which is cleared first.
            if (activityRef != null) {
                activityRef.clear();
            }
            activityRef = new WeakReference<>(activity);
        }

    }

    /**
     * The lowercased key under which init stores true through BaseSpHelper.
     */
    private static final String globalZoneForeignKey =  "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase();
    public static final String KEY_ADS_ABTEST_DISENALBE =  "KEY_ADS_ABTEST_DISENALBE".toLowerCase();
    /**
     * isSdkInited reads this atomic flag, which is separate from the initialized flag that init
     * tests.
     */
    public static AtomicBoolean sInited = new AtomicBoolean(false);
    public static boolean isSdkInited()
    {
        return sInited.get();
    }

    /**
     * A null context throws. The once-only flag is set only with an Activity, so a call with a
     * non-Activity context skips all setup and a later call with an Activity still initializes.
     */
    public static void init(Context context, MsSdkInitializationListener initializationListener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        } else {
            // The log tag and listener are applied even on a non-Activity call, so a later
            // successful call can replace that listener.
            if (!initialized ){
                logTag = AdManager.getLogTag();
                if (initializationListener != null) {
                    AdManager.setInitListener(initializationListener);
                }

                LogHelper.setTAG(logTag);
                if (context instanceof Activity) {
                    initialized = true;
                    setActivity((Activity)context);
                    appContext = context.getApplicationContext();
                    BaseSpHelper.putBoolean(context, globalZoneForeignKey, true);
                    initInternal(context);
                } else {
                    Log.w(logTag, "Please init SDK with activity ", null);
                }

            } else{
                Log.w(logTag, "MSSDK已经进行过初始化");
            }
        }
    }

    public static boolean isLogOpened() {
        return OnlineConfig.getInstance().isLogOpen();
    }

    public static void setDebuggable(boolean debuggable) {
        OpenUpBaseSDK.setDebuggable(debuggable);
        LogHelper.enableDebugMode(false);
    }

    public static void setAccessPrivacyInfoStatus(Context context, PrivacyManager.AccessPrivacyNameEnum infoEnum, PrivacyManager.AccessPrivacyInfoStatusEnum infoStatus) {

        // A null context is ignored and nothing is stored.
        if(context == null){
            return;
        }

        PrivacyManager.putPrivacyInfo(context, infoEnum, infoStatus);
    }

    public static PrivacyManager.AccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context, PrivacyManager.AccessPrivacyNameEnum infoEnum) {
        // With no context the stored value cannot be read, so the unknown status is returned
        // instead.
        if(context == null){
            return PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusUnkown;
        }

        return PrivacyManager.getPrivacyInfo(context,infoEnum);
    }

    private static void initInternal(Context context) {
        OpenUpBaseSDK.init(context,true);
        // The string table refresh runs on a worker thread and nothing here waits for it, so
        // config loading below can start before it finishes; an empty entry is only logged.
        BaseHelper.runOnWorkThread(
                new RunWrapper("mssdk initSdk") {
                    @Override
                    public void run() {
                        showLog();
                        boolean passed = AdsStrTable.freshValues();
                        if (!passed) {
                            LogHelper.cpLogE("AdsStrTable exist empty string!");
                        }
                    }
                }
        );        
        // Version and platform tags go into BaseTrackingHelper's config maps before the network
        // check below.
        BaseTrackingHelper.addToConfigMap("__sdk_ver", "4101");
        BaseTrackingHelper.addToConfigMap("__sub_ver", "4.1.0.1");
        BaseTrackingHelper.addToConfigMap("__sdk_platform", "mssdk");
        BaseTrackingHelper.addToExtraConfigMap("__env", "1");
        // A fresh list replaces any existing listener collection; copy-on-write lets it be
        // iterated while listeners are added from other threads.
        listeners = new CopyOnWriteArrayList<>();
        LogHelper.cpLogI("内部聚合" + AdUnionCheckHelper.getInnerMediation());
        // When offline at init, the SDK reports failure through AdManager and does not load config
        // here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AdManager.getInstance().onInitializationFail("no network");
        } else {
            MsConfigManager.getInstance().loadConfig();
        }
    }
}
