/*
 * Launch activity that starts the game. On a fresh task it queues SDK setup, analytics events and
 * Firebase setup as a list of Runnables and runs them one by one. Each runs on the main thread, a
 * millisecond apart, and the last one opens GameActivity and finishes. If a GameActivity already
 * exists and this is not the task root, it only forwards its intent extras and closes. Intents
 * that arrive while setup is still running are stored and replayed into GameActivity once it
 * starts.
 */
package com.quaviro.blaze.free;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.es.GameActivity;
import com.es.analytis.HolaLog;
import com.es.analytis.PluginAWS;
import com.es.analytis.PluginAdjust;
import com.es.analytis.PluginAdsSDK;
import com.es.analytis.PluginAppsFlyer;
import com.es.analytis.PluginMgr;
import com.es.facebook.FBHandler;
import com.es.fcm.EleFirebaseInstanceIdService;
import com.es.utils.BaseConfig;
import com.es.utils.MetaInfo;
import com.es.utils.PackageReflection;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Activity {

    /**
     * Log tag for every error logged here.
     */
    private final static String TAG = AppActivity.class.getSimpleName();

    /**
     * Request code for the notification permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private final static int requestPermissionCode = 101;

    /**
     * Created when the activity is built, so it posts to the main thread's looper; initSdk uses it
     * to spread setup work over separate messages.
     */
    private final Handler handler = new Handler();

    /**
     * Static pass-throughs to GameActivity's own static methods.
     */
    public static boolean hasAllPermissionNeed() {
        return GameActivity.hasAllPermissionNeed();
    }

    public static void showUserPrivacy() {
        GameActivity.showUserPrivacy();
    }

    /**
     * Ordered queue of setup steps, used as a FIFO by initSdk. Steps are added in onCreate and
     * also by one running step.
     */
    private final List<Runnable> initList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginMgr.ESLogEvent("ESLOG_1", "open_game");
        // A second launch into an existing task reuses the running GameActivity. A plain launcher
        // intent just closes this activity; any other intent first hands its extras over.
        if (!this.isTaskRoot()) {
            GameActivity gameActivity = (GameActivity) Cocos2dxHelper.getActivity();
            if (gameActivity != null) {
                Intent intent = getIntent();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(intent.getAction())) {
                    finish();
                    return;
                }
                // Extras may be null here; they are passed through unchanged to the running game.
                gameActivity.processBundleData(intent.getExtras());
                finish();
                return;
            }
        }
        try {
            Window window = this.getWindow();
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (NullPointerException npe) {
            Log.e(TAG, "hideVirtualButton", npe);
        }
        initList.add(() -> FacebookSdk.sdkInitialize(getApplicationContext()));
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_2", "init_fb_sdk"));
        initList.add(() -> FBHandler.getInstance().init(getApplication()));
        initList.add(() -> PluginAdsSDK.getInstance().init(getApplicationContext()));
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_3", "init_ads_sdk"));
        initList.add(() -> PluginAWS.getInstance().initAWS(getApplicationContext()));
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_4", "init_aws_sdk"));
        initList.add(() -> PluginAdjust.getInstance().loginEvent());
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_5", "init_adjust_sdk"));
        initList.add(() -> AppEventsLogger.activateApp(getApplication()));
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_6", "init_AppEventsLogger"));
        if (BaseConfig.IS_HOLA) {
            String packageName = getPackageName();
            // Resolved by resource name before the lambdas are built, so each step captures these
            // two strings.
            String product_id = PackageReflection.getRClassStringRes("beldedor_product_id");
            String channel_id = PackageReflection.getRClassStringRes("beldedor_channel_id");
            // When the package name contains this substring, the customer id step is queued ahead
            // of the HolaLog init step.
            if (packageName.contains("amazon")) {
                initList.add(() -> HolaLog.getInstance().setCustomerId(MetaInfo.getAndroidID()));
            }
            initList.add(() -> HolaLog.getInstance().init(getApplicationContext(), product_id, channel_id));
            initList.add(() -> HolaLog.getInstance().getOpenId(getApplicationContext()));
            initList.add(() -> PluginMgr.ESLogEvent("ESLOG_7", "init_hola_sdk"));
            initList.add(() -> PluginAppsFlyer.getInstance().initAppsFlyer(getApplicationContext()));
            initList.add(() -> PluginAppsFlyer.getInstance().loginEvent());
            initList.add(() -> PluginMgr.ESLogEvent("ESLOG_8", "init_af_sdk"));
            initList.add(() -> FacebookSdk.setAutoLogAppEventsEnabled(false));
        }
        initList.add(() -> PluginMgr.holaLogEvent("T01"));
        initList.add(() -> PluginMgr.firebaseLogEvent("T01"));
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_9", "log_t01"));
        // Runs only when Play services reports success; otherwise Firebase is skipped and the
        // chain moves on.
        initList.add(() -> {
            if (checkPlayServices()) {
                FirebaseApp.initializeApp(getApplicationContext());
                EleFirebaseInstanceIdService.getNewFirebaseToken();
                // Runtime notification permission exists only from API 33, so older devices skip
                // the prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, AppActivity.requestPermissionCode);
                    }
                }
                // Appended while the chain is running, so it lands behind the two steps still
                // queued and runs after startGameActivity.
                initList.add(() -> PluginMgr.ESLogEvent("ESLOG_10", "init_firebase_sdk"));
            }
        });
        initList.add(() -> PluginMgr.ESLogEvent("ESLOG_11", "start_game_activity"));
        // getIntent() is read when this step runs. onNewIntent never replaces it, so it still
        // holds the original launch intent.
        initList.add(() -> startGameActivity(getIntent().getExtras()));
        initSdk();
    }

    /**
     * Removes the head of initList and posts it with a 1 ms delay. The finally block schedules the
     * next step even if this one throws, so one failing SDK does not stop the game from starting.
     * An empty list ends the chain.
     */
    private void initSdk() {
        if (initList.size() <= 0) {
            return;
        }
        Runnable run = initList.remove(0);
        handler.postDelayed(() -> {
            try {
                run.run();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            } finally {
                initSdk();
            }
        }, 1L); //1ms后执行下一个动作避免阻塞主线程
    }

    /**
     * Holds non-launcher intents that arrive before GameActivity is started; startGameActivity
     * drains it.
     */
    private final List<Intent> intentList = new ArrayList<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launcher tap carries nothing to forward, so it is dropped.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(intent.getAction())) {
            return;
        }
        intentList.add(intent);
    }

    /**
     * The parameter receives the launch intent's extras, not saved instance state. A null bundle
     * starts GameActivity with no extras.
     */
    private void startGameActivity(Bundle savedInstanceState) {
        Intent intent = new Intent(this, GameActivity.class);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        startActivity(intent);
        // Passing 0 for both animations makes the switch to the game without a transition.
        overridePendingTransition(0, 0);
        // Each stored intent becomes its own GameActivity start, in arrival order. Only its extras
        // are copied, and only when it has any.
        for (Intent toIntent : intentList) {
            Intent i = new Intent(this, GameActivity.class);
            if (toIntent.getExtras() != null) {
                i.putExtras(toIntent);
            }
            startActivity(i);
        }
        // The list is cleared before finish() removes this activity, so the same intent is never
        // replayed twice.
        intentList.clear();
        finish();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; every other availability code, such as
     * missing or outdated services, gives false.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }

        return true;
    }

    private void onLoadNativeLibraries() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String libName = bundle.getString("android.app.lib_name");
            System.loadLibrary(libName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Responses to other request codes are ignored.
        if (requestCode == requestPermissionCode) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
            }
        }
    }
}
