// Stand-in for the Play Games v2 SDK's PlayGames: clients over a local player made on first sign-in, kept in SharedPreferences.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class PlayGames {
    static final String TAG = "PlayGames";
    private static final String PREFS_NAME = "play_games_local";
    // The device is signed in once this id exists; there is no sign-out.
    private static final String KEY_PLAYER_ID = "player_id";
    private static volatile boolean sUserRefusesSignIn;

    private PlayGames() {
    }

    // Test hook: the user dismisses the sign-in prompt.
    public static void setUserRefusesSignIn(boolean refuses) {
        sUserRefusesSignIn = refuses;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                boolean signedIn = playerId(prefs) != null;
                Log.i(TAG, "isAuthenticated " + signedIn);
                return Tasks.forResult(new AuthenticationResult(signedIn));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                // A signed-in player sees no prompt, so only a first sign-in can be refused.
                if (playerId(prefs) == null && !sUserRefusesSignIn) {
                    long number = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
                    prefs.edit().putString(KEY_PLAYER_ID, "g" + number).apply();
                }
                boolean signedIn = playerId(prefs) != null;
                Log.i(TAG, "signIn " + signedIn);
                return Tasks.forResult(new AuthenticationResult(signedIn));
            }

            @Override
            public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
                String playerId = playerId(prefs);
                Log.i(TAG, "requestServerSideAccess " + serverClientId + " " + forceRefreshToken + " " + playerId);
                if (playerId == null) {
                    return Tasks.forException(new IllegalStateException("Player is not signed in"));
                }
                if (serverClientId == null || serverClientId.isEmpty()) {
                    return Tasks.forException(new IllegalArgumentException("No server client id"));
                }
                // An auth code is single-use: each request makes a new one for this client and player.
                String nonce = UUID.randomUUID().toString().replace("-", "");
                return Tasks.forResult("4/" + Integer.toHexString(serverClientId.hashCode()) + "_" + playerId + "_" + nonce);
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        return () -> {
            String playerId = playerId(prefs);
            Log.i(TAG, "getCurrentPlayer " + playerId);
            if (playerId == null) {
                return Tasks.forException(new IllegalStateException("Player is not signed in"));
            }
            return Tasks.<Player>forResult(() -> playerId);
        };
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String playerId(SharedPreferences prefs) {
        return prefs.getString(KEY_PLAYER_ID, null);
    }
}
