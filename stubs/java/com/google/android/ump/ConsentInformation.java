// Stand-in for Google UMP's ConsentInformation: the user's consent answer kept in SharedPreferences; ads allowed once consent was given.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    static final String TAG = "UserMessagingPlatform";
    private static final String PREFS = "ump_consent";
    private static final String KEY_CONSENTS = "user_consents";
    private static final int INTERNET_ERROR = 2;
    private final Context context;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    // The update needs a network, like the real one; the answer itself stays stored on the device.
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean online = cm != null && cm.getActiveNetwork() != null;
        Log.i(TAG, "requestConsentInfoUpdate online=" + online + " answered=" + isAnswered());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                successListener.onConsentInfoUpdateSuccess();
            } else {
                failureListener.onConsentInfoUpdateFailure(new FormError(INTERNET_ERROR, "no internet connection"));
            }
        });
    }

    // Consent is asked of every user (no region rule), so ads need a stored "consent" answer.
    public boolean canRequestAds() {
        return prefs().getBoolean(KEY_CONSENTS, false);
    }

    boolean isAnswered() {
        return prefs().contains(KEY_CONSENTS);
    }

    void storeAnswer(boolean consents) {
        prefs().edit().putBoolean(KEY_CONSENTS, consents).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
