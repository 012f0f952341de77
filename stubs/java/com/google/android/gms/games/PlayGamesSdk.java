// Stand-in for the Play Games v2 SDK's PlayGamesSdk: initialisation, logged under "PlayGames".
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    // The local player needs no set-up; the clients read their state from the activity's SharedPreferences.
    public static void initialize(Context context) {
        Log.i(PlayGames.TAG, "initialize " + context.getPackageName());
    }
}
