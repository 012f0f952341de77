// Stand-in for HMS Account Kit's AccountAuthParams: what a sign-in asks for (here only whether an ID token).
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    private final boolean mIdToken;

    AccountAuthParams(boolean idToken) {
        mIdToken = idToken;
    }

    // Read by the AccountAuthManager stand-in.
    public boolean isIdTokenRequested() {
        return mIdToken;
    }
}
