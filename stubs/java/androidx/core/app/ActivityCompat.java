// Stand-in for androidx.core's ActivityCompat: runtime permission requests handed on to the framework.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    // Below API 23 permissions are granted at install and there is nothing to ask.
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
