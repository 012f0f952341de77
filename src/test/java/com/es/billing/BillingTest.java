/*
 * Checks the Google Play purchase flow end to end with the test BillingClient: billing setup,
 * buying, server verification of the order, consuming the purchase, and the local database of
 * unverified orders. A purchase must produce one nativeVerifyOrder call carrying the order JSON.
 * The game's reply, sent through JNIBridge.verifyOver, decides whether nativePurchaseSuccess or
 * nativePurchaseFailed follows. The tests reach the manager through Manager and JNIBridge alike.
 * newCalls() reads the shared NativeCalls list incrementally from a moving cursor, so every
 * assertion sees only the calls since the previous read.
 */
package com.es.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.es.GameActivity;
import com.es.utils.JNIBridge;
import com.quaviro.blaze.free.Host;

import gamenative.NativeCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String VERIFY = "nativeVerifyOrder(";
    private int seen;

    /**
     * Runs both before and after each test, so that static billing state never leaks into or out
     * of a test.
     */
    @Before
    @After
    public void reset() {
        // BillingManager and the store account are static: start and leave with neither billing nor paid products.
        BillingManager.getInstance().onDestroy();
        BillingClient.setProductPaid("gem_big", false);
        // The cursor starts at the current list size, so calls from earlier tests are ignored
        // without clearing the shared list.
        seen = NativeCalls.calls.size();
    }

    /** The native calls since the last look. */
    private List<String> newCalls() {
        // subList is a view on the backing list, so it is copied before the cursor moves and later
        // calls are appended.
        List<String> calls = new ArrayList<>(NativeCalls.calls.subList(seen, NativeCalls.calls.size()));
        seen = NativeCalls.calls.size();
        return calls;
    }

    private static JSONObject verifyJson(String call) throws Exception {
        // The call text is "nativeVerifyOrder(<json>, PURCHASE_VERIFYORDER_NEW)". The JSON runs
        // from index 18, the prefix length, up to the last ", ", which is where the status
        // argument begins, so commas inside the JSON do not cut it short.
        assertTrue(call, call.startsWith(VERIFY) && call.endsWith(", PURCHASE_VERIFYORDER_NEW)"));
        return new JSONObject(call.substring(VERIFY.length(), call.lastIndexOf(", ")));
    }

    private static void verifyOver(int status, String token) {
        // Builds the server reply, such as {"status":0,"purchaseToken":"abc"}; the token is
        // inserted as-is.
        JNIBridge.verifyOver("{\"status\":" + status + ",\"purchaseToken\":\"" + token + "\"}");
        // The reply's effects are posted, so the looper is run before any caller asserts on them.
        Host.runLooper();
    }

    @Test
    public void unpaidPurchaseFails() {
        Host.launch();
        JNIBridge.initBillingMgr("u1");
        Host.runLooper();
        assertTrue(Host.logs("FirebaseCrashlytics").contains("setUserId u1"));
        // Discards the calls made by launch and billing setup.
        newCalls();

        JNIBridge.buyProductWithId("gem_small", "game-order-1");
        Host.runLooper();

        // gem_small was never marked paid, so the buy must end in a bare failure with no verify
        // step.
        assertEquals(List.of("nativePurchaseFailed()"), newCalls());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedOnceAndSucceeds() throws Exception {
        Host.launch();
        Manager.initBillingMgr("u2");
        Host.runLooper();
        assertTrue(Host.logs("Adjust").contains("addSessionCallbackParameter user_id=u2"));
        BillingClient.setProductPaid("gem_big", true);
        newCalls();

        Manager.buyProductWithId("gem_big", "game-order-2");
        Host.runLooper();

        List<String> calls = newCalls();
        // The call list is the failure message, so a mismatch shows what was actually called.
        assertEquals(calls.toString(), 1, calls.size());
        JSONObject order = verifyJson(calls.get(0));
        JSONObject data = new JSONObject(order.getString("data"));
        assertEquals("gem_big", data.getString("productId"));
        // The outer order fields must repeat the values inside the nested purchase data.
        assertEquals(data.getString("orderId"), order.getString("orderId"));
        assertEquals(data.getString("purchaseToken"), order.getString("purchaseToken"));
        assertFalse(order.getString("signature").isEmpty());
        assertEquals("com.quaviro.blaze.free", order.getString("packagename"));
        // userid carries the game's own order id, the second argument given to buyProductWithId.
        assertEquals("game-order-2", order.getString("userid"));

        String token = order.getString("purchaseToken");
        verifyOver(0, token);
        assertEquals(List.of("nativePurchaseSuccess(gem_big)"), newCalls());

        // The same reply again consumes nothing and reports nothing; neither does a token never issued.
        verifyOver(0, token);
        verifyOver(0, "unknown-token");
        assertEquals(List.of(), newCalls());
        // Over all three replies, exactly one consume request reaches the store.
        assertEquals(1, Host.logs("BillingClient").stream().filter(l -> l.startsWith("consumeAsync")).count());
    }

    @Test
    public void ownedPurchaseIsHandledAgainOnceAfterRestartAndNegativeStatusFails() throws Exception {
        // setup() runs create, start and resume on a fresh activity.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Manager.initBillingMgr("u3");
        Host.runLooper();
        BillingClient.setProductPaid("gem_big", true);
        Manager.buyProductWithId("gem_big", "game-order-3");
        Host.runLooper();
        String token = verifyJson(newCalls().get(0)).getString("purchaseToken");
        // The game ends before the server answers; the purchase stays owned.
        game.pause().stop().destroy();
        BillingClient.setProductPaid("gem_big", false);

        game = Robolectric.buildActivity(GameActivity.class).setup();
        Manager.initBillingMgr("u3");
        Host.runLooper();
        game.pause().resume();
        Host.runLooper();

        List<String> calls = newCalls();
        // Both the new billing setup and the resume query see the owned purchase, yet only one
        // verify call may come out of them.
        assertEquals(calls.toString(), 1, calls.size());
        JSONObject order = verifyJson(calls.get(0));
        assertEquals(token, order.getString("purchaseToken"));
        // After a restart the game's order id is no longer known, so the order carries no userid.
        assertFalse(order.has("userid"));
        // The resume's query saw it too, and skipped it as handled.
        assertTrue(Host.logs("BillingGoogle").contains("purchase contains purchase for purchaseToken:" + token));

        verifyOver(-1, token);
        // A negative status is reported as a failure that names the product.
        assertEquals(List.of("nativePurchaseFailed(gem_big)"), newCalls());
        // Consumed all the same: the next start finds nothing owned.
        game.pause().stop().destroy();
        Manager.initBillingMgr("u3");
        Host.runLooper();
        // A repeat setup after the consume finds nothing owned, so no verify call appears.
        assertEquals(List.of(), newCalls());
    }

    @Test
    public void unverifiedRecordsOfTheUserAreVerifiedAndRemoved() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Before billing is set up, the check finds nothing.
        assertFalse(Manager.checkUnverifiedPurchase("u4"));
        Manager.initBillingMgr("u4");
        Host.runLooper();
        BillingDataBase db = BillingManager.getInstance().db();
        // insertData returns 1 for a new row; the record of user u4 with last argument 0 is the
        // one expected to be verified.
        assertEquals(1, db.insertData("u4", "{\"productId\":\"gem_small\"}", "sig1", "order-a", 0));
        db.insertData("u5", "{}", "sig2", "order-b", 0);
        // A row with last argument 1 is left in place, as the assertions on order-c show.
        db.insertData("u4", "{}", "sig3", "order-c", 1);
        // A repeated order id is refused with 0, even with a different signature.
        assertEquals(0, db.insertData("u4", "{}", "sig4", "order-a", 0));

        // Only u4's row with last argument 0 is taken, so order-b (another user) and order-c
        // survive.
        assertTrue(JNIBridge.checkUnverifiedPurchase("u4"));
        assertNull(db.queryOrder("order-a"));
        assertNotNull(db.queryOrder("order-b"));
        assertNotNull(db.queryOrder("order-c"));
        // With no matching rows left, the check returns false.
        assertFalse(Manager.checkUnverifiedPurchase("u4"));

        // An empty user id keeps the one remembered.
        db.insertData("u4", "{}", "sig5", "order-d", 0);
        assertTrue(Manager.checkUnverifiedPurchase(""));
        assertNull(db.queryOrder("order-d"));

        // The game's end closes the database.
        game.pause().stop().destroy();
        // -1 signals that the write failed on the closed database; the check then finds nothing.
        assertEquals(-1, db.insertData("u4", "{}", "sig6", "order-e", 0));
        assertFalse(Manager.checkUnverifiedPurchase("u4"));
    }
}
