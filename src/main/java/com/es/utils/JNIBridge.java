/*
 * Connects the Cocos2d-x engine to Android services. The native declarations are callbacks
 * implemented in native code, and the static methods are entry points the engine calls. The static
 * methods reach the login singletons, the billing manager, device-info helpers and Android
 * intents. Synchronous results come back as return values, often JSON or numeric strings.
 * Asynchronous results, such as login outcomes and notification state, come back through the
 * native callbacks, posted with runOnGLThread so they run on the engine's thread.
 */
package com.es.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.es.analytis.CustomInstallReceiver;
import com.es.billing.BillingManager;
import com.es.login.LoginGoogle;
import com.es.login.LoginHuawei;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressWarnings( {"JniMissingFunction", "unused" , "CanBeFinal"})
public class JNIBridge {
    // These callbacks are implemented in native code. Java calls them to push events and results
    // into the engine.
    public static native void nativeOnNetworkON(int typeNetwork);
    public static native void nativeOnNetworkOFF();
    public static native void nativeOnRewardedVideoLoadSuccess();
    public static native void nativeOnAdmobResult(int type, String message);
    public static native void nativeSetStringForKey(String key, String value);
    public static native void nativeAllowPermission(int test);
    public static native void dispatchCustomEvent(String name, String jsonStr);

    public static native void nativeVerifyOrder(String receipt, String signature);
    public static native void nativePurchaseSuccess(String json);
    public static native void nativePurchaseFailed(String msg);
    public static native void nativeHandleLocalePrice(String id, String localePrice);
    public static native void nativeCheckUnVerifiedPurchaseFinished();

    // These receive results from the Huawei and Google login classes. The Google callbacks receive
    // JSON or the text "failed".
    public static native void nativeHuaweiLoginSuccess(String result);
    public static native void nativeGoogleLoginSuccess(String result);

    public static native void nativeHuaweiLoginFailed(String result);
    public static native void nativeGoogleLoginFailed(String result);

    public static native void nativeAfterShowPrivacy();

    public static void huaweiLogin(){
        LoginHuawei.getInstance().login();
    }

    public static void googleLogin(){
        // Starts Google sign-in. The outcome arrives later through nativeGoogleLoginSuccess or
        // nativeGoogleLoginFailed.
        LoginGoogle.getInstance().login();
    }

    public static String getMetaInfo() {
        // Builds nested JSON. Device identifiers and app details sit at the top level, and the
        // locale, SDK version, network country and model sit under "sysinfo".
        Map<String, Object> sys_info = new HashMap<String, Object>();
        sys_info.put("Locale", MetaInfo.getSystemLocale());
        sys_info.put("SDK", MetaInfo.getSystemVersion());
        sys_info.put("NetworkCountryIso", MetaInfo.getSystemNetCountryIso());
        sys_info.put("MODEL", MetaInfo.getSystemModel());

        Map<String, Object> metaInfo = new HashMap<String, Object>();
        metaInfo.put("android", MetaInfo.getAndroidID());
        metaInfo.put("imei", MetaInfo.getIMEI());
        metaInfo.put("duid", MetaInfo.getUUID());
        metaInfo.put("model", MetaInfo.getModel());
        metaInfo.put("appname", MetaInfo.getAppName());
        metaInfo.put("packagename", MetaInfo.getPackageName());
        metaInfo.put("ads_id", MetaInfo.getAdsID());
        metaInfo.put("sysinfo", sys_info);
        metaInfo.put("app_id", MetaInfo.getAppID());
        metaInfo.put("fire_adsid", MetaInfo.getAmazonFireId());
        metaInfo.put("drmId", MetaInfo.getDRMId());

        return new Gson().toJson(metaInfo);
    }

    public static String getReferrer() {
        return CustomInstallReceiver.getReferrer(Cocos2dxActivity.getContext());
    }

    public static boolean isAdsIDReady() {
        return MetaInfo.isAdsIDReady();
    }

    public static void prepareAdsID() {
        MetaInfo.prepareAdsID();
    }

    public static String getSource() {
        // Reads the utm_source parameter of the stored install referrer, with an empty string as
        // the default.
        return CustomInstallReceiver.getReferrerValue(Cocos2dxActivity.getContext(), "utm_source", "");
    }

    public static void initBillingMgr(String userID) {
        // Starts billing with the app context and tags crash reports with the given user id.
        BillingManager.getInstance().init(Cocos2dxActivity.getContext());
        FirebaseCrashlytics.getInstance().setUserId(userID);
    }

    public static void buyProductWithId(String productId, String gameOrderId) {
        // Passes the current activity along with the product id and the game's own order id.
        BillingManager.getInstance().buyItem(Cocos2dxHelper.getActivity(),productId, gameOrderId);
    }

    public static void verifyOver(String orderId) {
        BillingManager.getInstance().verifyOver(orderId);
    }

    public static boolean checkUnverifiedPurchase(String jsonStr) {
       return BillingManager.getInstance().checkUnverifiedPurchase(jsonStr);
    }

    public static void getAppList() {
        MetaInfo.getAppList();
    }

    public static int initNetwork(String url, int port) {
        return NetworkService.initNetwork();
    }

    public static String getDefaultCountry() {
        // Returns the country of the default locale, or an empty string when the locale has none.
        return Locale.getDefault().getCountry();
    }

    public static String getDevicePlatform() {
        // Returns "pc" when the device declares this Play feature, and "android" otherwise.
        if (PackageReflection.getApplication().getPackageManager()
                .hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
            return "pc";
        }
        return "android";
    }

    public static void sendSMS(final String body) {
        // Opens an SMS composer with no recipient and the body filled in. If no app can handle it,
        // a toast is shown on the UI thread. If there is no current activity, the
        // NullPointerException is only logged.
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", body);
        final Activity activity = Cocos2dxHelper.getActivity();
        try {
            activity.startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException e) {
            activity.runOnUiThread(() -> Toast.makeText(Cocos2dxHelper.getActivity(), "There is no message app.", Toast.LENGTH_LONG).show());
        } catch (NullPointerException e) {
            Log.e("NetworkService", e.toString());
        }
    }

    public static void sendEmail(final String address, final String subject, final String text) {
        final String[] email = {address};
        Intent sendEmail = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        // setType replaces the mailto: URI given to the constructor, so apps are matched on the
        // message/rfc822 type.
        sendEmail.setType("message/rfc822");
        sendEmail.putExtra(Intent.EXTRA_EMAIL, email);
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendEmail.putExtra(Intent.EXTRA_TEXT, text);
        final Activity activity = Cocos2dxHelper.getActivity();
        try {
            activity.startActivity(sendEmail);
        } catch (android.content.ActivityNotFoundException e) {
            activity.runOnUiThread(() -> Toast.makeText(Cocos2dxHelper.getActivity(), "There is no email app.", Toast.LENGTH_LONG).show());
        } catch (NullPointerException e) {
            Log.e("NetworkService", e.toString());
        }
    }

    public static void doesUserAllowTheNeededPermissions(final boolean result) {
        try {
            // Turns the flag into 1 or 0 for native code on the GL thread. If posting throws
            // NullPointerException, the call is made directly on the calling thread.
            Cocos2dxHelper.runOnGLThread(() -> {
                if (result) {
                    nativeAllowPermission(1);
                } else {
                    nativeAllowPermission(0);
                }
            });
        } catch (NullPointerException e) {
            if (result) {
                nativeAllowPermission(1);
            } else {
                nativeAllowPermission(0);
            }
        }
    }

    public static String getTotalMemorySize() {
        // Returns device RAM in bytes as a decimal string. getAvailableMemorySize reads availMem
        // in the same way.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) PackageReflection.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return String.valueOf(mi.totalMem);
    }

    public static String getAvailableMemorySize() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) PackageReflection.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return String.valueOf(mi.availMem);
    }

    public static String getTotalStorageSize() {
        // Returns the total size of the filesystem that holds the app's files directory as block
        // size times block count. For example, 4096 × 1,000,000 = 4,096,000,000 bytes, returned as
        // a string.
        StatFs stat = new StatFs(PackageReflection.getApplication().getFilesDir().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return String.valueOf(blockSize * totalBlocks);
    }

    public static String getAvailableStorageSize() {
        StatFs stat = new StatFs(PackageReflection.getApplication().getFilesDir().getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        // Counts only the blocks available to applications, not every free block, and multiplies
        // them by the block size in the same way.
        long availableBlocks = stat.getAvailableBlocksLong();
        return String.valueOf(blockSize * availableBlocks);
    }

    public static void toNotifySetting() {
        NotificationUtils.toNotifySetting(Cocos2dxActivity.getContext());
    }

    public static void getNotifyState() {
        // Answers by event rather than by return value: NOTIFY_STATE_ON or NOTIFY_STATE_OFF with
        // an empty payload, dispatched on the GL thread. The cast works only while the context is
        // the Cocos2dxActivity.
        if(NotificationUtils.isNotificationEnabled(Cocos2dxActivity.getContext())){
            Log.d("JNIBridge", "getNotifyState on");
            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    dispatchCustomEvent("NOTIFY_STATE_ON", "");
                }
            });
        }else{
            Log.d("JNIBridge", "getNotifyState off");
            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    dispatchCustomEvent("NOTIFY_STATE_OFF", "");
                }
            });
        }
    }

}
