/*
 * Provides one process-wide analytics object, created by reflection from HolaLogImpl when that
 * class loads and otherwise from this base class. In the base class every method does nothing and
 * getOpenId returns null, so callers can make the same calls whichever variant they get.
 */
package com.es.analytis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;
import java.util.Map;

public class HolaLog {

    private static HolaLog instance = null;
    /**
     * Double-checked lazy creation under the class lock. A failure to load or instantiate is
     * printed and replaced by a no-op instance, so the result is never null.
     */
    public static HolaLog getInstance(){
        if(instance == null) {
            synchronized (HolaLog.class) {
                if(instance == null) {
                    try {
                        instance = (HolaLog) Class.forName("com.es.analytis.HolaLogImpl").newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        instance = new HolaLog();
                    }
                }

            }
        }
        return instance;
    }

    public void holaLogEvent(String event) {

    }

    public void afLogEvent(String event) {

    }

    /**
     * Callers must accept null here when the no-op base instance is in use.
     */
    public String getOpenId(Context context) {
        return null;
    }

    public void initActivityLifecycleCallbacks(Application application){};

    public void holaLogEvent(String event, String param) {

    }

    public void afLogEvent(String event, String param) {

    }

    public void holaLogEvent(String event, Hashtable<String, String> dic) {

    }

    public void afLogEvent(String event, Hashtable<String, String> dic) {
           }

    public void holaLoginEvent(Map<String, Object> eventValues) {


    }
    public void afLoginEvent(Map<String, Object> eventValues) {

    }
    public void setCustomerId(String customerId) {

    }

    public void init(Context context, String msnSdkAppKey, String afKey){
    }

    public void logReport(String msnAppKey, String abi, String sckInstallDate) {

    }


    /**
     * Target of the install broadcasts that CustomInstallReceiver forwards; ignored in this base
     * class.
     */
    public void onReceive(Context context, Intent intent) {

    }

    public void setActivity(Activity activity) {

    }
}
