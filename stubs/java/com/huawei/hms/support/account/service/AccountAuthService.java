// Stand-in for HMS Account Kit's AccountAuthService; AccountAuthManager makes the local one.
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    Task<AuthAccount> silentSignIn();
}
