/*
 * Application entry point. On process start it registers the application with PackageReflection,
 * then initializes analytics, the activity lifecycle logger, Adjust and Google login, in that
 * order.
 */
package com.es;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.es.analytis.HolaLog;
import com.es.analytis.PluginAdjust;
import com.es.analytis.PluginMgr;
import com.es.login.LoginGoogle;
import com.es.utils.PackageReflection;

public class AppApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so PackageReflection holds the application before any other
        // setup here.
        PackageReflection.setApplication(this);
        super.onCreate();

        PluginMgr.initESAnalysis(this, ()-> {
            Log.d("AppApplication", "init ESAnalysis success");
        });
        HolaLog.getInstance().initActivityLifecycleCallbacks(this);

        PluginAdjust.getInstance().initAdjust(this);
        LoginGoogle.getInstance().init(this);
    }
}
