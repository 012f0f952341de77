// Stand-in for androidx.core's ActivityCompat: runtime permission requests handed on to the framework.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    // Callers ask only on API 23 and later, where the framework has the request.
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
