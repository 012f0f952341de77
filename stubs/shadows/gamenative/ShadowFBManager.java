// Stand-in for the game's native code behind com.es.facebook.FBManager: a Robolectric shadow of its native methods.
package gamenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, FBManager's native methods only record and log each call in NativeCalls,
 * never reaching the game's C++ code.
 */
@Implements(className = "com.es.facebook.FBManager", isInAndroidSdk = false)
public class ShadowFBManager {
    @Implementation
    protected static void nativeLoginSuccess() {
        NativeCalls.record("nativeLoginSuccess");
    }

    @Implementation
    protected static void nativeLoginFailed(String error) {
        NativeCalls.record("nativeLoginFailed", error);
    }

    @Implementation
    protected static void nativeSendMessageSuccess() {
        NativeCalls.record("nativeSendMessageSuccess");
    }

    @Implementation
    protected static void nativeSendMessageFailed() {
        NativeCalls.record("nativeSendMessageFailed");
    }

    @Implementation
    protected static void nativeSendInviteSuccess(String friends) {
        NativeCalls.record("nativeSendInviteSuccess", friends);
    }

    @Implementation
    protected static void nativeInsertInfo(String key, String value) {
        NativeCalls.record("nativeInsertInfo", key, value);
    }
}
