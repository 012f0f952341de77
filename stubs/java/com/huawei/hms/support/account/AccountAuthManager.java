// Stand-in for HMS Account Kit's AccountAuthManager: sign-in of a local HUAWEI ID made on first sign-in, kept in SharedPreferences.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountAuthManager {
    private static final String TAG = "HuaweiAccount";
    private static final String PREFS_NAME = "huawei_account_local";
    // The app is authorised once this id exists; there is no sign-out.
    private static final String KEY_OPEN_ID = "open_id";
    private static volatile boolean sUserRefusesSignIn;

    private AccountAuthManager() {
    }

    // Test hook: the user refuses to authorise the app.
    public static void setUserRefusesSignIn(boolean refuses) {
        sUserRefusesSignIn = refuses;
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String appId = activity.getPackageName();
        return () -> {
            String openId = prefs.getString(KEY_OPEN_ID, null);
            // An app already authorised signs in with nothing to refuse.
            if (openId == null && !sUserRefusesSignIn) {
                openId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_OPEN_ID, openId).apply();
            }
            Log.i(TAG, "silentSignIn idToken=" + params.isIdTokenRequested() + " openId=" + openId);
            if (openId == null) {
                return Tasks.fromException(new Exception("2012: sign-in cancelled by the user"));
            }
            String idToken = params.isIdTokenRequested() ? idToken(openId, appId) : null;
            return Tasks.fromResult(new AuthAccount(openId, idToken));
        };
    }

    // An unsigned JWT naming the account and the app, new for each sign-in.
    private static String idToken(String openId, String audience) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("sub", openId);
        claims.put("aud", audience);
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        claims.put("jti", UUID.randomUUID().toString());
        return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(new Gson().toJson(claims)) + ".";
    }

    private static String encode(String json) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), flags);
    }
}
