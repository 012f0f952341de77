// Stand-in for the ALY analytics SDK's ALYLogin: logs login reports under "ALYLogin".
package com.aly.account;

import android.util.Log;

public class ALYLogin {
    public static void facebookLogin(String uid, String openId, String token) {
        Log.i("ALYLogin", "facebookLogin " + uid + " " + openId + " " + token);
    }

    public static void guestLogin(String uid) {
        Log.i("ALYLogin", "guestLogin " + uid);
    }
}
