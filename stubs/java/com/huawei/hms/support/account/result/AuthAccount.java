// Stand-in for HMS Account Kit's AuthAccount: the signed-in HUAWEI ID's open id and ID token.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String mOpenId;
    private final String mIdToken;

    // Made by the AccountAuthManager stand-in.
    public AuthAccount(String openId, String idToken) {
        mOpenId = openId;
        mIdToken = idToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    // Null unless the params asked for an ID token (AccountAuthParamsHelper.setIdToken).
    public String getIdToken() {
        return mIdToken;
    }
}
