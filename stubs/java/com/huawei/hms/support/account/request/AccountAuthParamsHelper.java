// Stand-in for HMS Account Kit's AccountAuthParamsHelper: builds AccountAuthParams.
package com.huawei.hms.support.account.request;

/**
 * Keeps only the ID-token request, unlike the HMS helper, which also carries the given params'
 * scopes and other requests.
 */
public class AccountAuthParamsHelper {
    private boolean mIdToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mIdToken = params.isIdTokenRequested();
    }

    public AccountAuthParamsHelper setIdToken() {
        mIdToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(mIdToken);
    }
}
