/*
 * Checks the Facebook features the game calls through FBManager: login, invite, share, app event
 * logging and the login report. Each test starts from a fresh launch with an empty NativeCalls
 * list. A dialog job starts FacebookActivity from the game, and answer() feeds a chosen result
 * back the way the system would, then runs the looper so the posted callbacks reach the native
 * side. Event logging is checked through the logs that Host keeps for Adjust, AppsFlyer and
 * Facebook app events.
 */
package com.es.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.es.GameActivity;
import com.facebook.FacebookActivity;
import com.quaviro.blaze.free.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import gamenative.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {
    private GameActivity game;

    @Before
    public void launch() {
        // The launch's own native calls are cleared, so each assertion counts only the job under
        // test.
        game = Host.launch();
        NativeCalls.calls.clear();
    }

    /** Hands the Facebook screen's result back through GameActivity, as the system does. */
    private Intent answer(int resultCode, Intent data) {
        // The looper runs first so that the posted startActivity has happened and can be picked
        // up.
        Host.runLooper();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(game).receiveResult(started, resultCode, data);
        Host.runLooper();
        // The started intent is returned, so callers can check the extras the job passed to the
        // Facebook screen.
        return started;
    }

    @Test
    public void loginSendsTokenAndProfileThenSkipsTheDialogUntilLogout() {
        assertFalse(FBManager.isLogin());
        FBManager.login();
        answer(Activity.RESULT_OK, null);

        List<String> calls = NativeCalls.calls;
        // Eight calls: the token, the id, the five profile fields checked below and the final
        // login success.
        assertEquals(8, calls.size());
        assertTrue(calls.get(0).matches("nativeInsertInfo\\(token, \\w+\\)"));
        // The user id is expected to be exactly fifteen digits.
        assertTrue(calls.get(1).matches("nativeInsertInfo\\(id, \\d{15}\\)"));
        // Only the presence of these five fields is checked, not their order among the calls.
        for (String field : Arrays.asList("name", "gender", "locale", "timezone", "email")) {
            assertTrue(field, calls.stream().anyMatch(c -> c.startsWith("nativeInsertInfo(" + field + ", ")));
        }
        assertEquals("nativeLoginSuccess()", calls.get(7));
        assertTrue(FBManager.isLogin());

        // This is a snapshot copy, because the shared list is cleared on the next line.
        List<String> first = Arrays.asList(calls.toArray(new String[0]));
        NativeCalls.calls.clear();
        FBManager.login();
        Host.runLooper();
        // While logged in, no Facebook screen is started; the stored data is sent again in the
        // same order.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(first, NativeCalls.calls);

        FBManager.logout();
        assertFalse(FBManager.isLogin());
    }

    @Test
    public void cancelledOrFailedLoginReportsFailure() {
        FBManager.login();
        answer(Activity.RESULT_CANCELED, null);
        FBManager.login();
        answer(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "network down"));

        // A cancel reports the fixed text "User Cancelled"; an error extra is passed on as its own
        // text.
        assertEquals(Arrays.asList("nativeLoginFailed(User Cancelled)", "nativeLoginFailed(network down)"),
                NativeCalls.calls);
        assertFalse(FBManager.isLogin());
    }

    @Test
    public void inviteAndShareReportTheirSuccess() {
        FBManager.inviteFriends("Join", "Play with me", "id1,id2");
        answer(Activity.RESULT_OK, null);
        FBManager.shareToFriends("Big", "Title", "Desc", "https://example.com/a", "https://example.com/a.png", "play");
        // The share title "Big" is the first argument, and it reaches the Facebook screen as the
        // "title" extra.
        assertEquals("Big", answer(Activity.RESULT_OK, null).getStringExtra("title"));

        // Each invited id is followed by a comma, so "id1,id2" is reported as "id1,id2,".
        assertEquals(Arrays.asList("nativeSendInviteSuccess(id1,id2,)", "nativeSendMessageSuccess()"),
                NativeCalls.calls);
    }

    @Test
    public void cancelledOrFailedInviteAndShareReportFailure() {
        Intent error = new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "no network");
        FBManager.inviteFriends("Join", "Play with me", "id1,id2");
        answer(Activity.RESULT_CANCELED, null);
        FBManager.inviteFriends("Join", "Play with me", "id1,id2");
        answer(Activity.RESULT_OK, error);
        FBManager.shareToFriends("Big", "Title", "Desc", "https://example.com/a", "https://example.com/a.png", "play");
        answer(Activity.RESULT_CANCELED, null);
        FBManager.shareToFriends("Big", "Title", "Desc", "https://example.com/a", "https://example.com/a.png", "play");
        answer(Activity.RESULT_OK, error);

        // Cancel and error give the same failure call for invites and shares alike.
        assertEquals(Arrays.asList("nativeSendMessageFailed()", "nativeSendMessageFailed()",
                "nativeSendMessageFailed()", "nativeSendMessageFailed()"), NativeCalls.calls);
    }

    @Test
    public void purchaseEventReachesAdjustAppsFlyerAndFacebook() {
        FBManager.facebookLogEvent("bingo_purchase", "{\"price\":\"4.99\",\"currency\":\"USD\"}");

        assertTrue(String.join("\n", Host.logs("Adjust")).contains("revenue=4.99 USD"));
        String appsFlyer = String.join("\n", Host.logs("AppsFlyer"));
        assertTrue(appsFlyer.contains("logEvent af_purchase"));
        assertTrue(appsFlyer.contains("af_revenue=4.99") && appsFlyer.contains("af_currency=USD"));
        // Facebook's log is the only check on the exact amount and currency text.
        assertEquals(Arrays.asList("logPurchase 4.99 USD"), facebookEvents());
    }

    @Test
    public void unknownCurrencyInvalidJsonAndOtherEvents() {
        Locale saved = Locale.getDefault();
        try {
            // With the German locale, the unknown code ZZZ is expected to come out as EUR, the
            // default locale's currency; the locale is restored in finally even if the call
            // throws.
            Locale.setDefault(Locale.GERMANY);
            FBManager.facebookLogEvent("bingo_purchase", "{\"price\":\"2.50\",\"currency\":\"ZZZ\"}");
        } finally {
            Locale.setDefault(saved);
        }
        // Malformed JSON is expected to log nothing anywhere.
        FBManager.facebookLogEvent("bingo_purchase", "{price:");
        FBManager.facebookLogEvent("level_up", "{\"level\":12,\"mode\":\"classic\"}");

        assertEquals(Arrays.asList("logPurchase 2.50 EUR", "logEvent level_up {level=12, mode=classic}"),
                facebookEvents());
        // Only the ZZZ purchase reaches Adjust; the malformed one and level_up add no revenue.
        assertEquals(1, Host.logs("Adjust").stream().filter(m -> m.contains("revenue=")).count());
    }

    @Test
    public void loginReportIsFacebookWithAnIdElseGuest() {
        FBManager.sendLoginEvent("u42", "100000000000042", "tok");
        FBManager.sendLoginEvent("u42", "", "tok");
        FBManager.sendLoginEvent("u43", null, null);

        // A non-empty Facebook id gives a Facebook login; an empty or null id falls back to a
        // guest login.
        assertEquals(Arrays.asList("facebookLogin u42 100000000000042 tok", "guestLogin u42", "guestLogin u43"),
                Host.logs("HolaLogin"));
    }

    private static List<String> facebookEvents() {
        List<String> events = Host.logs("FacebookAppEvents");
        // activateApp entries come from the launch, so they are removed to leave only the logged
        // events.
        events.removeIf(m -> m.startsWith("activateApp"));
        return events;
    }
}
