/*
 * Runs a silent HUAWEI ID sign-in that asks for an ID token, through an account service built on
 * the current Cocos2d-x activity. The success and failure listeners each post one native callback
 * with runOnGLThread. Success sends a JSON object holding openId and idToken; failure sends the
 * fixed string "failed", and the exception message goes only to the log. Each login call builds a
 * new service and starts its own sign-in.
 */
package com.es.login;

import android.util.Log;

import com.es.utils.JNIBridge;
import com.google.gson.Gson;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * HUAWEI ID sign-in for the game activity. Native code hears of the result on the GL thread.
 */
public class LoginHuawei {
    private static LoginHuawei instance;

    private final String TAG = "login_huawei";

    public static LoginHuawei getInstance() {
        if (instance == null) {
            synchronized (LoginHuawei.class) {
                if (instance == null) {
                    instance = new LoginHuawei();
                }
            }
        }
        return instance;
    }

    public void login() {
        Log.d(TAG, "login");
        // setIdToken is what makes account.getIdToken() carry a token for the success payload.
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .createParams();
        AccountAuthService service = AccountAuthManager.getService(Cocos2dxHelper.getActivity(), params);
        service.silentSignIn()
                .addOnSuccessListener(this::loginSuccess)
                .addOnFailureListener(this::loginFailed);
    }

    private void loginSuccess(AuthAccount account) {
        Log.d(TAG, "loginSuccess: huawei login");
        Map<String, String> data = new HashMap<String, String>();
        data.put("openId", account.getOpenId());
        data.put("idToken", account.getIdToken());

        // Gson leaves out null map values by default, so a missing token drops its key rather than
        // sending null.
        String result = new Gson().toJson(data);
        Cocos2dxHelper.runOnGLThread(() -> {
            JNIBridge.nativeHuaweiLoginSuccess(result);
        });
    }

    private void loginFailed(Exception e) {
        Log.d(TAG, "loginFailed: huawei login " + e.getMessage());
        Cocos2dxHelper.runOnGLThread(() -> {
            JNIBridge.nativeHuaweiLoginFailed("failed");
        });
    }
}
