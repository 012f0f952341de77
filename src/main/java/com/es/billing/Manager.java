/*
 * Static entry points that route to the BillingManager singleton and to reflective app methods;
 * initBillingMgr must run first so that the billing object exists for the purchase calls.
 */
package com.es.billing;

import com.es.analytis.PluginAdjust;
import com.es.utils.PackageReflection;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Manager {

    /**
     * Besides creating billing, it tags Crashlytics and PluginAdjust with the same uid.
     */
    public static void initBillingMgr(String uid) {
        BillingManager.getInstance().init(Cocos2dxActivity.getContext());
        FirebaseCrashlytics.getInstance().setUserId(uid);
        PluginAdjust.getInstance().setUserId(uid);

    }

    public static void buyProductWithId(String id, String payload) {

        BillingManager.getInstance().buyItem(Cocos2dxHelper.getActivity(), id, payload);
    }

    public static void verifyOver(String json) {

        BillingManager.getInstance().verifyOver(json);
    }

    public static boolean checkUnverifiedPurchase(String userID) {
        return BillingManager.getInstance().checkUnverifiedPurchase(userID);
    }

    public static boolean hasPermissionInAndroid() {
        Object r = PackageReflection.invokeAppStaticMethod("hasAllPermissionNeed");
        // A null result from the reflective call yields false.
        if (null != r) {
            return (boolean) r;
        } else {
            return false;
        }
    }

    public static void showUserPrivacy() {

        // The reflective call is posted to the UI thread of the Cocos2dxHelper activity.
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            PackageReflection.invokeAppStaticMethod("showUserPrivacy");
        });

    }

    public static boolean getIsFirstLaunch() {
        return false;
    }

}
