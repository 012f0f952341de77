// Stand-in for the game's native code behind com.es.utils.JNIBridge: a Robolectric shadow of its native methods.
package gamenative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, JNIBridge's native methods only append each call to NativeCalls.calls and log
 * it, changing no game state, so tests can check the calls and their order.
 */
@Implements(className = "com.es.utils.JNIBridge", isInAndroidSdk = false)
public class ShadowJNIBridge {
    @Implementation
    protected static void nativeOnNetworkON(int typeNetwork) {
        NativeCalls.record("nativeOnNetworkON", typeNetwork);
    }

    @Implementation
    protected static void nativeOnNetworkOFF() {
        NativeCalls.record("nativeOnNetworkOFF");
    }

    @Implementation
    protected static void nativeOnRewardedVideoLoadSuccess() {
        NativeCalls.record("nativeOnRewardedVideoLoadSuccess");
    }

    @Implementation
    protected static void nativeOnAdmobResult(int type, String message) {
        NativeCalls.record("nativeOnAdmobResult", type, message);
    }

    @Implementation
    protected static void nativeSetStringForKey(String key, String value) {
        NativeCalls.record("nativeSetStringForKey", key, value);
    }

    @Implementation
    protected static void nativeAllowPermission(int allow) {
        NativeCalls.record("nativeAllowPermission", allow);
    }

    /**
     * A null argument is recorded as the text null, since StringBuilder appends it that way.
     */
    @Implementation
    protected static void dispatchCustomEvent(String name, String jsonStr) {
        NativeCalls.record("dispatchCustomEvent", name, jsonStr);
    }

    @Implementation
    protected static void nativeVerifyOrder(String receipt, String signature) {
        NativeCalls.record("nativeVerifyOrder", receipt, signature);
    }

    @Implementation
    protected static void nativePurchaseSuccess(String json) {
        NativeCalls.record("nativePurchaseSuccess", json);
    }

    @Implementation
    protected static void nativePurchaseFailed(String msg) {
        NativeCalls.record("nativePurchaseFailed", msg);
    }

    @Implementation
    protected static void nativeHandleLocalePrice(String id, String localePrice) {
        NativeCalls.record("nativeHandleLocalePrice", id, localePrice);
    }

    @Implementation
    protected static void nativeCheckUnVerifiedPurchaseFinished() {
        NativeCalls.record("nativeCheckUnVerifiedPurchaseFinished");
    }

    @Implementation
    protected static void nativeHuaweiLoginSuccess(String result) {
        NativeCalls.record("nativeHuaweiLoginSuccess", result);
    }

    @Implementation
    protected static void nativeGoogleLoginSuccess(String result) {
        NativeCalls.record("nativeGoogleLoginSuccess", result);
    }

    @Implementation
    protected static void nativeHuaweiLoginFailed(String result) {
        NativeCalls.record("nativeHuaweiLoginFailed", result);
    }

    @Implementation
    protected static void nativeGoogleLoginFailed(String result) {
        NativeCalls.record("nativeGoogleLoginFailed", result);
    }

    @Implementation
    protected static void nativeAfterShowPrivacy() {
        NativeCalls.record("nativeAfterShowPrivacy");
    }
}
