// Stand-in for Google UMP's UserMessagingPlatform: the consent form is shown while no answer is stored; the user consents unless a test says otherwise.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static volatile boolean userConsents = true;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!info.isAnswered()) {
                boolean answer = userConsents;
                info.storeAnswer(answer);
                Log.i(ConsentInformation.TAG, "consent form shown, user " + (answer ? "consents" : "refuses"));
            }
            listener.onConsentFormDismissed(null);
        });
    }

    // Test hook: the answer the user gives when the form is shown (default: consents).
    public static void setUserConsents(boolean consents) {
        userConsents = consents;
    }
}
