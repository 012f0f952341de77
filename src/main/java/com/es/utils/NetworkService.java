/*
 * Tracks the device's connection as a small integer code in a static field and forwards changes to
 * native code on the Cocos2d-x GL thread. getInstance builds the one instance, and on API 24 and
 * up it registers a default-network callback; below that it only builds a broadcast receiver that
 * startListener must register. Both paths update networkState and call onNetWorkStatusChanged,
 * which posts the ON or OFF call through the underscore wrappers to JNIBridge. initNetwork reads
 * the state once on demand, and onDestroy undoes the registration.
 */
package com.es.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class NetworkService {
    private static volatile NetworkService mSingleton = null;
    private BroadcastReceiver mReceiver;
    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback mCallback;

    private NetworkService() {}

    // 0表示未连接网络，1表示wifi，2表示流量网络
    static int networkState = -1;

    /**
     * Synchronous probe, separate from the listeners, that reads the active network from the
     * activity's ConnectivityManager, stores the code and returns it without notifying native
     * code. Because it moves networkState away from -1, calling it before the listener fires makes
     * the listener's first update notify.
     */
    public static int initNetwork() {
        // 需要有权限ACCESS_NETWORK_STATE
        ConnectivityManager conn = (ConnectivityManager) Cocos2dxHelper.getActivity().getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        if (conn == null) {
            networkState = 0;
            return 0;
        }
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            int type = netInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkState = 1;
            } else {
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    networkState = 2;
                } else {
                    // Any type other than Wi-Fi or mobile, such as ethernet, is reported as 1.
                    networkState = 1;
                }
            }
        } else {
            networkState = 0;
        }
        return networkState;
    }

    // 0表示未连接网络，1表示wifi，2表示流量网络
    public static int getNetWorkState() {
        // Returns the cached code without querying the system, so it stays -1 until initNetwork or
        // a listener has run.
        return networkState;
    }

    /**
     * 网络状态改变
     */
    private static void onNetWorkStatusChanged() {
        try {
            // networkState is read when the task runs on the GL thread, not when it is posted, so
            // two quick changes can both deliver the later value.
            Cocos2dxHelper.runOnGLThread(() -> {
                int state = networkState;
                if (state == 0) {
                    _nativeOnNetworkOFF();
                    Log.d("NetworkService", "nativeOnNetworkOFF");
                } else {
                    _nativeOnNetworkON(state);
                    Log.d("NetworkService", "nativeOnNetworkOn");
                }
            });

        }catch (NullPointerException e){

        }

    }

    /**
     * Double-checked lazy creation under the class lock; the first caller also runs init, so
     * listener setup happens once per process.
     */
    public static NetworkService getInstance() {
        if (mSingleton == null) {
            synchronized (NetworkService.class) {
                if (mSingleton == null) {
                    mSingleton = new NetworkService();
                    mSingleton.init();
                }
            }
        }
        return mSingleton;
    }

    /**
     * 网络状态改变
     */
    private void checkNetworkState() {

        Log.d("NetworkService", "checkNetworkState");

        // 需要有权限ACCESS_NETWORK_STATE
        ConnectivityManager conn = (ConnectivityManager) PackageReflection.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        boolean changed = true;
        // On the very first check there is no earlier state, so the new value is only recorded;
        // every later check notifies, even when the code matches the previous one.
        if (networkState == -1) {
            changed = false;
        }
        Log.d("NetworkService", "networkstate = " + networkState);
        if (conn == null) {
            networkState = 0;
        }
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            int type = netInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkState = 1;
            } else {
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    networkState = 2;
                } else {
                    networkState = 1;
                }
            }

            if (changed) {
                onNetWorkStatusChanged();
            }
        } else {
            networkState = 0;
            if (changed) {
                onNetWorkStatusChanged();
            }
        }
        Log.d("NetworkService", "after networkstate = " + networkState);
    }

    private void init() {
        // API 24 and up use registerDefaultNetworkCallback, which needs no start call; older
        // levels get a CONNECTIVITY_ACTION receiver that stays inactive until startListener
        // registers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager = (ConnectivityManager) PackageReflection.getApplication().getSystemService(
                    Context.CONNECTIVITY_SERVICE
            );
            mCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Loss of the default network always reports 0, with no check for another
                    // network.
                    boolean changed = true;
                    if (networkState == -1) {
                        changed = false;
                    }
                    // 0表示未连接网络，1表示wifi，2表示流量网络
                    networkState = 0;
                    if (changed) {
                        onNetWorkStatusChanged();
                    }
                    Log.d("NetworkService", "注册，网络不可用");
                }

                @Override
                public void onAvailable(Network network) {
                    boolean changed = true;
                    if (networkState == -1) {
                        changed = false;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Metered is taken as mobile data and unmetered as Wi-Fi, so a metered
                        // Wi-Fi hotspot reports 2.
                        if (manager.isActiveNetworkMetered()) {
                            networkState = 2;
                        } else {
                            // 0表示未连接网络，1表示wifi，2表示流量网络
                            networkState = 1;
                        }
                    }

                    if (changed) {
                        onNetWorkStatusChanged();
                    }
                    Log.d("NetworkService", "networkState = " + networkState);
                    Log.d("NetworkService", "注册，网络可用");
                }
            };

            manager.registerDefaultNetworkCallback(mCallback);
        } else {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checkNetworkState re-queries the active network rather than reading the
                    // intent's extras.
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        checkNetworkState();
                        Log.d("NetworkService", "网络状态发生变化");

                    }
                }
            };
        }
    }

    public void startListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration goes through the Application context, and onDestroy unregisters it the same
        // way.
        PackageReflection.getApplication().registerReceiver(mReceiver, filter);
    }

    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Failures, such as unregistering a callback that was never registered, are logged
                // instead of thrown.
                manager.unregisterNetworkCallback(mCallback);
            } catch (Exception e) {
                Log.e("NetworkService", e.toString());
            }
        } else {
            Application app = PackageReflection.getApplication();
            // Without an Application the receiver is left registered and nothing is thrown.
            if (app == null) {
                return;
            }
            app.unregisterReceiver(mReceiver);
        }
    }

    public static void _nativeOnNetworkON(int state) {

        // Native calls are skipped while no Cocos2d-x context exists, so an event arriving before
        // the activity starts is dropped.
        if (Cocos2dxActivity.getContext() == null) {
            return;
        }

        JNIBridge.nativeOnNetworkON(state);
    }

    public static void _nativeOnNetworkOFF() {

        if (Cocos2dxActivity.getContext() == null) {
            return;
        }

        JNIBridge.nativeOnNetworkOFF();
    }
}
