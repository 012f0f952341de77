// Stand-in for MsSDK's init listener: told whether the SDK's init succeeded.
package com.ms.sdk.listener;

public interface MsSdkInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String msg);
}
