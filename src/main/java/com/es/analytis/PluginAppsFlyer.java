/*
 * Supplies one AppsFlyer plugin instance, created by reflection from PluginAppsFlyerImpl or, if
 * that fails, from this base class whose methods do nothing. CustomInstallReceiver and HolaLogImpl
 * call it for install broadcasts and events.
 */
package com.es.analytis;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

public class PluginAppsFlyer {
    private static PluginAppsFlyer instance = null;

    /**
     * Same double-checked creation as HolaLog; a load failure is printed and callers still get a
     * usable instance.
     */
    public static PluginAppsFlyer getInstance(){
        if(instance == null) {
            synchronized (PluginAppsFlyer.class) {
                if(instance == null) {
                    try {
                        instance = (PluginAppsFlyer)Class.forName("com.es.analytis.PluginAppsFlyerImpl").newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        instance = new PluginAppsFlyer();
                    }
                }

            }
        }
        return instance;
    }

    public void initAppsFlyer(Context context) {

    }
    public void loginEvent() {

    }
    public void purchaseEvent(String sku, String orderId, String revenue, String currency) {

    }
    /**
     * Static shortcut that passes empty sku and order id, so ("0.99", "USD") becomes
     * purchaseEvent("", "", "0.99", "USD") on the instance.
     */
    public static void purchaseEvent(String revenue, String currency) {
        getInstance().purchaseEvent("", "", revenue, currency);
    }
    public void logEvent(String eventName, Hashtable<String, String> dic) {

    }
    public void guideEvent(String log, String status) {
    }
    public void shopEvent(String eventName, Hashtable<String,String> values) {
    }
    public void onReceive(Context context, Intent intent){
    }

}
