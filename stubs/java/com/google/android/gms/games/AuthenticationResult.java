// Stand-in for the Play Games v2 SDK's AuthenticationResult: whether the player is signed in.
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean mAuthenticated;

    AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
