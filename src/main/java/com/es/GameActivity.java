/*
 * Main Cocos2d-x game activity. It wires billing, network listening, the ads SDK, Play services
 * checks, logging and Google login into the activity lifecycle, and forwards each lifecycle
 * callback to the ads SDK and the plugin manager. The READ_PHONE_STATE flow spans two calls:
 * hasAllPermissionNeed may start a request and return false, and onRequestPermissionsResult later
 * reports the outcome to native code through JNIBridge. Launch extras are read on create when
 * BaseConfig.IS_HOLA is set, and on every new intent; an id extra is logged as event T0I.
 */
package com.es;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.es.analytis.HolaLog;
import com.es.analytis.PluginAdsSDK;
import com.es.analytis.PluginMgr;
import com.es.billing.BillingManager;
import com.es.facebook.FBHandler;
import com.es.login.LoginGoogle;
import com.es.utils.BaseConfig;
import com.es.utils.JNIBridge;
import com.es.utils.MetaInfo;
import com.es.utils.NetworkService;
import com.es.utils.PackageReflection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameActivity extends Cocos2dxActivity {

    static public final int REQUEST_CODE_ASK_PERMISSIONS = 101;

    /**
     * Returns true without asking below API 23 and on API 29 or newer, so only API levels 23 to 28
     * check READ_PHONE_STATE. A false result means a request is in flight, and its answer arrives
     * in onRequestPermissionsResult under REQUEST_CODE_ASK_PERMISSIONS.
     */
    public static boolean hasAllPermissionNeed() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        if(ContextCompat.checkSelfPermission(Cocos2dxActivity.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(),
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty or null grantResults counts as a denial, as does any result for the
                // single requested permission other than granted.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //imei 是在对应manifest声明的权限允许后初始化的，因此这里使用上面的权限设置逻辑后需要重新初始化
                    String imei = MetaInfo.getIMEI();
                    // The IMEI is stored under the native key imei before native code is told the
                    // permission was allowed.
                    JNIBridge.nativeSetStringForKey("imei", imei);
                    JNIBridge.doesUserAllowTheNeededPermissions(true);
                } else {
                    JNIBridge.doesUserAllowTheNeededPermissions(false);
                }
                break;
        }
    }

    /**
     * Shows a privacy dialog whose title and text are looked up by resource name. However the
     * dialog is dismissed, the listener runs nativeAfterShowPrivacy on the GL thread rather than
     * the UI thread.
     */
    public static void showUserPrivacy() {
        String title = PackageReflection.getRClassStringRes("privacy_title");
        String msg = PackageReflection.getRClassStringRes("privacy_tips");
        AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> Cocos2dxHelper.runOnGLThread(JNIBridge::nativeAfterShowPrivacy))
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate, so this event comes ahead of the Cocos2d-x setup.
        PluginMgr.ESLogEvent("ESLOG_12", "enter_game_activity");
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // Display cutout modes exist only from API 28; short edges lets the window extend into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Routes activity results collected by Cocos2dxHelper to billing.
        Cocos2dxHelper.addOnActivityResultListener(BillingManager.getInstance().getResultListener());
        PluginMgr.ESLogEvent("ESLOG_13", "init_billing");
        NetworkService.getInstance().startListener();
        PluginMgr.ESLogEvent("ESLOG_14", "init_network");

        PluginAdsSDK.getInstance().setActivity(this);
        PluginAdsSDK.getInstance().onCreate(savedInstanceState);
        PluginMgr.ESLogEvent("ESLOG_15", "init_es_ads_sdk");

        // The result is ignored; the call is made for its logging and its possible error dialog.
        checkPlayServices();

        // Here extras are processed only under this flag, while onNewIntent processes them
        // regardless.
        if (BaseConfig.IS_HOLA) {
            processExtraData();
        }

       HolaLog.getInstance().setActivity(this);
       LoginGoogle.getInstance().setActivity(this);

        // Sensor landscape allows both landscape orientations, and keep-screen-on stays set while
        // this window is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PluginMgr.ESLogEvent("ESLOG_17", "init_over");
    }


    @Override
    protected void onPause() {
        // Plugins pause before super.onPause, and onResume resumes them after super.onResume, so
        // plugin work sits inside the base activity's active period.
        PluginMgr.onPause();
        PluginAdsSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PluginMgr.onResume();

        // Purchases are queried on every resume, not only at start.
        BillingManager.getInstance().queryPurchase();

        PluginAdsSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // All teardown runs before super.onDestroy, the reverse of onCreate, where setup follows
        // it.
        stopService(new Intent(this, NetworkService.class));
        BillingManager.getInstance().onDestroy();
        PluginMgr.onDestroy();
        NetworkService.getInstance().onDestroy();
        PluginAdsSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        PluginAdsSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        PluginAdsSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        PluginAdsSDK.getInstance().onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        PluginAdsSDK.getInstance().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's callback manager and the plugin manager both see every result, after the base
        // class has handled it.
        FBHandler.getInstance().getCallbackManager().onActivityResult(requestCode,resultCode,data);
        PluginMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so processExtraData reads the new intent's extras
        // instead of the launch intent's.
        setIntent(intent);

        processExtraData();
    }

    /**
     * A null bundle is ignored, and a missing id logs nothing. Any exception while reading is
     * printed and swallowed, so it does not propagate to onCreate or onNewIntent.
     */
    public void processBundleData(final Bundle bundle) {
        if (bundle == null) return;
        try {
            final String nid = bundle.getString("id");
            if (nid != null) {
                PluginMgr.holaLogEvent("T0I", nid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processExtraData() {
        Bundle bundle = getIntent().getExtras();
        processBundleData(bundle);
    }

    /**
     * Request code handed to the Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean checkPlayServices() {
        // Returns false with nothing logged when BillingManager reports isGoogle as false.
        if (BillingManager.getInstance().isGoogle() == false) {
            return false;
        }

        GoogleApiAvailability gma = GoogleApiAvailability.getInstance();
        int resultCode = gma.isGooglePlayServicesAvailable(this);
        // The raw status code is sent as a string to two loggers; for example, SUCCESS (0) logs
        // "0".
        PluginMgr.holaLogEvent("T0G", ""+resultCode);
        PluginMgr.firebaseLogEvent("T0G", ""+resultCode);
        PluginMgr.ESLogEvent("ESLOG_16", "log_T0G");
        // Any status other than success returns false. A dialog is shown only for errors the user
        // can resolve; otherwise nothing is shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (gma.isUserResolvableError(resultCode)) {
                gma.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
