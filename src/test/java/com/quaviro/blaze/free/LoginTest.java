/*
 * Drives Google and Huawei sign-in through JNIBridge and checks the single callback each login
 * sends back, as recorded in NativeCalls.calls. Each test first launches the game, then calls a
 * JNIBridge login and runs the main looper so the posted sign-in steps finish. It then inspects
 * the recorded native calls and the PlayGames log. Refusal is switched on through static flags on
 * PlayGames and AccountAuthManager, and the @After method switches them off again.
 */
package com.quaviro.blaze.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.es.GameActivity;
import com.es.login.LoginGoogle;
import com.es.utils.JNIBridge;
import com.google.android.gms.games.PlayGames;
import com.huawei.hms.support.account.AccountAuthManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import gamenative.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void newProcess() throws Exception {
        // The login singleton outlives each test's app and stand-in data: start it signed out, as a new process does.
        Field loginStatus = LoginGoogle.getInstance().getClass().getDeclaredField("loginStatus");
        // setAccessible lets the reflective write work whatever the field's access, and the test
        // below calls this same method mid-test to imitate a restart.
        loginStatus.setAccessible(true);
        loginStatus.setBoolean(LoginGoogle.getInstance(), false);
    }

    /**
     * The refusal flags are static, so without this reset a refusing test would make the next
     * test's login fail.
     */
    @After
    public void userAgreesAgain() {
        PlayGames.setUserRefusesSignIn(false);
        AccountAuthManager.setUserRefusesSignIn(false);
    }

    @Test
    public void googleLoginSendsTheServerCodeAndPlayerId() throws Exception {
        GameActivity activity = launch();

        JSONObject result = googleLogin();

        assertFalse(result.getString("playerId").isEmpty());
        assertFalse(result.getString("serverAuthToken").isEmpty());
        String clientId = activity.getString(R.string.oauth_client_id);
        // The expected log line is requestServerSideAccess, then the client id from resources,
        // then false, then the player id the login returned.
        assertTrue(Host.logs("PlayGames").contains("requestServerSideAccess " + clientId + " false " + result.getString("playerId")));
    }

    @Test
    public void aSignedInPlayerIsNotAskedToSignInAgain() throws Exception {
        launch();
        String playerId = googleLogin().getString("playerId");

        // Again in the same run, then in a new run that finds the player signed in.
        ShadowLog.clear();
        // The logs were cleared just above, so the PlayGames checks below see only this login and
        // the ones after it.
        assertEquals(playerId, googleLogin().getString("playerId"));
        // Only the login singleton is reset here, and the app's stored data stays, which is why
        // the relaunch finds the player already authenticated.
        newProcess();
        launch();
        assertTrue(Host.logs("PlayGames").contains("isAuthenticated true"));
        assertEquals(playerId, googleLogin().getString("playerId"));
        assertFalse(String.join("\n", Host.logs("PlayGames")).contains("signIn"));
    }

    @Test
    public void aRefusedSignInFailsAndIsAskedAgainNextTime() throws Exception {
        launch();
        PlayGames.setUserRefusesSignIn(true);
        JNIBridge.googleLogin();
        Host.runLooper();
        assertEquals(List.of("nativeGoogleLoginFailed(failed)"), NativeCalls.calls);

        NativeCalls.calls.clear();
        PlayGames.setUserRefusesSignIn(false);
        // The helper asserts exactly one success, so this shows the refusal was not remembered.
        googleLogin();
    }

    @Test
    public void aFailedTokenOrPlayerRequestFailsTheLoginOnce() throws Exception {
        GameActivity activity = launch();
        googleLogin();
        // The player signs out of Play Games outside the game.
        activity.getSharedPreferences("play_games_local", Context.MODE_PRIVATE).edit().clear().commit();

        JNIBridge.googleLogin();
        Host.runLooper();

        assertTrue(Host.logs("PlayGames").contains("getCurrentPlayer null"));
        // There is a single failure call, not one for each failed request.
        assertEquals(List.of("nativeGoogleLoginFailed(failed)"), NativeCalls.calls);
    }

    @Test
    public void huaweiLoginSendsTheAccountIdAndToken() throws Exception {
        launch();
        JNIBridge.huaweiLogin();
        Host.runLooper();

        assertEquals(1, NativeCalls.calls.size());
        String call = NativeCalls.calls.get(0);
        assertTrue(call, call.startsWith("nativeHuaweiLoginSuccess("));
        // The argument is the text between the first '(' and the closing ')', so for
        // nativeHuaweiLoginSuccess({...}) only the JSON object is parsed.
        JSONObject result = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
        assertFalse(result.getString("openId").isEmpty());
        assertFalse(result.getString("idToken").isEmpty());
    }

    @Test
    public void aRefusedHuaweiSignInFails() {
        launch();
        AccountAuthManager.setUserRefusesSignIn(true);
        JNIBridge.huaweiLogin();
        Host.runLooper();

        assertEquals(List.of("nativeHuaweiLoginFailed(failed)"), NativeCalls.calls);
    }

    private static GameActivity launch() {
        GameActivity activity = Host.launch();
        // Calls made while the game starts are dropped, so each test sees only the calls its own
        // login caused.
        NativeCalls.calls.clear();
        return activity;
    }

    /** Logs in, expects exactly one success, and clears the calls. */
    private static JSONObject googleLogin() throws Exception {
        JNIBridge.googleLogin();
        Host.runLooper();
        assertEquals(NativeCalls.calls.toString(), 1, NativeCalls.calls.size());
        // Removing the call leaves the list empty, so a later call to this helper again expects
        // exactly one call.
        String call = NativeCalls.calls.remove(0);
        assertTrue(call, call.startsWith("nativeGoogleLoginSuccess("));
        return new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
    }
}
