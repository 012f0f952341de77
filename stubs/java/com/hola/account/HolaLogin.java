// Stand-in for the Hola analytics SDK's HolaLogin: logs login reports under "HolaLogin".
package com.hola.account;

import android.content.Context;
import android.util.Log;

public class HolaLogin {
    public static void facebookLogin(Context context, String uid, String fbid, String token) {
        Log.i("HolaLogin", "facebookLogin " + uid + " " + fbid + " " + token);
    }

    public static void guestLogin(Context context, String uid) {
        Log.i("HolaLogin", "guestLogin " + uid);
    }
}
