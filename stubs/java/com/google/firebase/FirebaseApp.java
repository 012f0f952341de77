// Stand-in for Firebase's FirebaseApp: the default app, made on the first initializeApp and logged under "FirebaseApp".
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
            Log.i("FirebaseApp", "initializeApp " + defaultApp.context.getPackageName());
        } else {
            Log.i("FirebaseApp", "initializeApp: already initialised");
        }
        return defaultApp;
    }
}
