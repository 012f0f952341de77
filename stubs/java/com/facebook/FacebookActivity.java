// Stand-in for the Facebook SDK's FacebookActivity: the screen login, game requests and shares start for a result; it signs in a local account made on first use.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final int REQUEST_LOGIN = 0xface;
    public static final int REQUEST_SHARE = 0xface + 1;
    public static final int REQUEST_GAME_REQUEST = 0xface + 2;
    // A result whose data carries this extra is reported as an error with its text.
    public static final String EXTRA_ERROR = "com.facebook.error";
    private static final String KEY_ACCOUNT = "account";

    // There is nothing to ask for locally: the user confirms at once.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }

    public static void start(Activity activity, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, FacebookActivity.class).putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    // Makes a new token for the local account and makes it the current one.
    public static AccessToken signIn() {
        String id = account().optString("id");
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), id);
        AccessToken.setCurrentAccessToken(token);
        return token;
    }

    // The local account, made on first use and kept: a 15-digit id like the SDK's, and values from the device.
    static JSONObject account() {
        SharedPreferences prefs = FacebookSdk.prefs();
        try {
            String stored = prefs.getString(KEY_ACCOUNT, null);
            if (stored != null) {
                return new JSONObject(stored);
            }
            String id = String.valueOf(100000000000000L + (new SecureRandom().nextLong() >>> 1) % 900000000000000L);
            int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
            JSONObject account = new JSONObject()
                    .put("id", id)
                    .put("name", "Player " + id.substring(id.length() - 4))
                    .put("email", "player" + id + "@example.com")
                    .put("gender", "unspecified")
                    .put("locale", Locale.getDefault().toString())
                    .put("timezone", minutes % 60 == 0 ? (Object) (minutes / 60) : (Object) (minutes / 60.0));
            prefs.edit().putString(KEY_ACCOUNT, account.toString()).apply();
            return account;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
