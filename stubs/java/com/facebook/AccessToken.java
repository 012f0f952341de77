// Stand-in for the Facebook SDK's AccessToken: the signed-in local account's token, kept in SharedPreferences.
package com.facebook;

import android.content.SharedPreferences;

public final class AccessToken {
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";

    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    // Read from storage each time, so the token outlives the process and a signed-out state is seen at once.
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = FacebookSdk.prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        return token == null ? null : new AccessToken(token, prefs.getString(KEY_USER_ID, null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = FacebookSdk.prefs().edit();
        if (accessToken == null) {
            editor.remove(KEY_TOKEN).remove(KEY_USER_ID);
        } else {
            editor.putString(KEY_TOKEN, accessToken.token).putString(KEY_USER_ID, accessToken.userId);
        }
        editor.apply();
    }

    public String getToken() {
        return token;
    }
}
