/*
 * Static entry points that forward to the FBHandler singleton, plus native callbacks that
 * FBHandler invokes to report login, profile, invite and share results. sendLoginEvent picks
 * between a HolaLogin Facebook login and a guest login.
 */
package com.es.facebook;

import com.hola.account.HolaLogin;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FBManager {

    public static void login() {
        FBHandler.getInstance().login();
    }

    public static boolean isLogin() {
        return FBHandler.getInstance().isLogin();
    }

    public static void logout() {
        FBHandler.getInstance().logout();
    }

    public static void inviteFriends(String title, String desc, String friends) {
        FBHandler.getInstance().sendFriendMessage(title, desc, friends);
    }

    public static void shareToFriends(String bigTitle,
                                      String title, String desc, String url, String image, String actionStr) {
        FBHandler.getInstance().shareToFriends(bigTitle, title, desc, url, image, actionStr);
    }
    
    public static void facebookLogEvent(String eventName, String data) {
        FBHandler.getInstance().logEvent(eventName, data);
    }

    public static void sendLoginEvent(String userid, String fbid, String token) {
        // A non-null, non-empty fbid selects Facebook login with the token; otherwise a guest
        // login is made with the user id alone.
        if (fbid!=null && fbid.length() > 0) {
            HolaLogin.facebookLogin(Cocos2dxActivity.getContext(), userid, fbid, token);
        } else {
            HolaLogin.guestLogin(Cocos2dxActivity.getContext(), userid);
        }
    }

    /**
     * Implemented in native code; FBHandler calls these once a Facebook flow finishes.
     */
    public static native void nativeLoginSuccess();

    public static native void nativeLoginFailed(String error);

    public static native void nativeSendMessageSuccess();

    public static native void nativeSendMessageFailed();

    public static native void nativeSendInviteSuccess(String friends);

    public static native void nativeInsertInfo(String key, String value);
}
