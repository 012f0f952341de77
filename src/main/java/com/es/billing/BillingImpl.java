/*
 * Implements in-app purchasing on the Play Billing client and passes results to native code on the
 * Cocos2d-x GL thread. The constructor connects the client and then queries owned purchases. Every
 * client call goes through executeServiceRequest, which first reconnects when the connection flag
 * is false. A purchase starts in buyProductWithId, either from cached product or SKU details or
 * after querying them. Results arrive in onPurchasesUpdated, where each newly seen PURCHASED item
 * is recorded in mPurchases and sent to native code for server verification; verifyOver later
 * consumes it and reports success or failure. The payload, status and token collections are state
 * shared by these callbacks.
 */
package com.es.billing;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.es.analytis.HolaLog;
import com.es.billing.google.Security;
import com.es.utils.IOUtils;
import com.es.utils.JNIBridge;
import com.es.utils.LangUtils;
import com.es.utils.LogUtils;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so the outcome of every
 * launched purchase flow, including a cancel, lands in onPurchasesUpdated.
 */
public class BillingImpl extends BillingBase implements PurchasesUpdatedListener {
    private static final String TAG = "BillingGoogle";

    /**
     * Built once in the constructor and set to null only in onDestroy, and only when the client
     * reported itself ready there.
     */
    private BillingClient mBillingClient;
    /**
     * True only between an OK setup callback and a disconnect callback; executeServiceRequest
     * reads it to decide whether to reconnect before a request.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds the latest setup response code, failures included; it stays SERVICE_DISCONNECTED until
     * the first setup callback arrives.
     */
    private int mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    // Cached product and SKU details
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * Filled by the product query methods and keyed by product id; buyProductWithId checks it
     * first, so buying an id a second time skips the details query.
     */
    private Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    private Context mContext;
    private final Activity mActivity;
    /**
     * Payload of the latest buyProductWithId call; every purchase handled afterwards, including
     * those found by queryPurchases, sends this value as the userid field.
     */
    private String mPayload;
    // Tokens to be consumed (after successful verification)
    private Set<String> mTokensToBeConsumed;
    /**
     * Status from the most recent verifyOver reply; the consume callback reports failure when it
     * is negative, whatever the consume result was.
     */
    private int currentStatus;
    // Purchases already handled, keyed by purchase token
    private final Map<String, Purchase> mPurchases = new HashMap<>();
    /**
     * Read by reflection in BillingManager.initMarket to set the market name.
     */
    public static final String MARKET = "Google Play";

    /**
     * The client is built on the Cocos2dxHelper activity, not on the passed context; the context
     * is kept only to supply the package name in verification data.
     */
    public BillingImpl(Context context) {

        Log.d(TAG, "Creating Billing client.");
        mContext = context;
        mActivity = Cocos2dxHelper.getActivity();
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        Log.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(() -> {
            Log.d(TAG, "Setup successful. Querying inventory.");
            // Runs only if setup returns OK, so a failed setup leaves owned purchases unqueried
            // until queryPurchases is called again.
            queryPurchases();
        });
    }

    /**
     * Returns true only when the client reports OK for the SUBSCRIPTIONS feature; any other code
     * is logged and yields false.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Drops a failed query or a destroyed client, then reuses onPurchasesUpdated so owned
     * purchases take the same handlePurchase path as new ones, where tokens already in mPurchases
     * are skipped.
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
        if (null == mBillingClient || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // Update the UI and purchases inventory with new list of purchases
        onPurchasesUpdated(result, purchases);
    }

    @Override
    public void queryPurchases() {
        // Queries in-app purchases first; on OK, and when subscriptions are supported, it also
        // starts a subscription query whose results are appended to the same list in that query's
        // own callback.
        executeServiceRequest(() -> {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                long startTime1 = System.currentTimeMillis();

                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime1) +
                        "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && areSubscriptionsSupported()) {
                    QueryPurchasesParams subscriptionsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                    mBillingClient.queryPurchasesAsync(subscriptionsParams, (subBillingResult, subPurchases) -> {
                        Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                                + (System.currentTimeMillis() - startTime1) + "ms");

                        if (subBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            purchases.addAll(subPurchases);
                        } else {
                            Log.e(TAG, "Got an error response trying to query subscription purchases");
                        }
                    });
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                }

                // Reached for every outcome of the in-app query; onQueryPurchasesFinished discards
                // non-OK results.
                onQueryPurchasesFinished(billingResult, purchases);
            });
        });
    }

    /**
     * Query product details and cache them
     */
    public void queryProductDetailsAsync(List<QueryProductDetailsParams.Product> productList) {
        // Only fills the cache; a non-OK response leaves it unchanged and nothing is reported.
        executeServiceRequest(() -> {
            // Query the product details async
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (ProductDetails productDetails : productDetailsList) {
                        mProductDetailsMap.put(productDetails.getProductId(), productDetails);
                    }

                }

            });
        });
    }

    public void querySkuDetailsAsync(List<String> skuList, @BillingClient.SkuType final String itemType) {
        // SKU-based counterpart of queryProductDetailsAsync, filling mSkuDetailsMap keyed by SKU.
        executeServiceRequest(() -> {
            // Query the SKU details async
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            mBillingClient.querySkuDetailsAsync(params.setSkusList(skuList).setType(itemType).build(), (result, skuDetailsList) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails sku : skuDetailsList) {
                        mSkuDetailsMap.put(sku.getSku(), sku);
                    }

                }
            });
        });
    }

    public void queryProductDetailsAsyncSingle(List<QueryProductDetailsParams.Product> productList) {
        // Like queryProductDetailsAsync, but it also launches a purchase flow for each returned
        // product; called from buyProductWithId with one id, that means one flow. An empty or
        // failed result starts no flow and sends no failure to native code.
        executeServiceRequest(() -> {
            // Query the product details async, then start the purchase flow
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (ProductDetails productDetails : productDetailsList) {
                        mProductDetailsMap.put(productDetails.getProductId(), productDetails);
                        initiatePurchaseFlow(productDetails);
                    }
                }
            });
        });
    }

    public void querySkuDetailsAsyncSingle(List<String> skuList, @BillingClient.SkuType final String itemType) {
        // SKU-based counterpart of queryProductDetailsAsyncSingle, used when
        // isProductDetailsSupported returns false.
        executeServiceRequest(() -> {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            mBillingClient.querySkuDetailsAsync(params.setSkusList(skuList).setType(itemType).build(), (result, skuDetailsList) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails sku : skuDetailsList) {
                        mSkuDetailsMap.put(sku.getSku(), sku);
                        initiatePurchaseFlow(sku);
                    }
                }
            });
        });
    }

    /**
     * Start a purchase flow
     */
    @Override
    public void buyProductWithId(Activity activity, String productID, String payload) {
        // Stored before any query or launch, so the value is in place when the asynchronous
        // purchase callback reaches handlePurchase.
        mPayload = payload;
        // Both branches look in their cache first; on a miss they query the single id as an in-app
        // item and launch the flow from the query callback.
        if (isProductDetailsSupported()) {
            if (mProductDetailsMap.containsKey(productID)) {
                initiatePurchaseFlow(mProductDetailsMap.get(productID));
            } else {
                queryProductDetailsAsyncSingle(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.INAPP).build()));
            }
        } else {
            if (mSkuDetailsMap.containsKey(productID)) {
                initiatePurchaseFlow(mSkuDetailsMap.get(productID));
            } else {
                List<String> skuList = new ArrayList<>();
                skuList.add(productID);
                querySkuDetailsAsyncSingle(skuList, BillingClient.SkuType.INAPP);
            }
        }
    }

    @Override
    public boolean isProductDetailsSupported() {
        // Any response other than FEATURE_NOT_SUPPORTED, errors included, counts as supported.
        BillingResult result = mBillingClient.isFeatureSupported("fff");
        return result.getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
    }

    /**
     * Launches with the activity captured at construction, not the activity passed to
     * buyProductWithId; the result comes back through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(ProductDetails productDetails) {
        executeServiceRequest(() -> {
            ImmutableList<BillingFlowParams.ProductDetailsParams> productlist = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productlist).build();
            mBillingClient.launchBillingFlow(mActivity, flowParams);
        });
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        executeServiceRequest(() -> {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            mBillingClient.launchBillingFlow(mActivity, flowParams);
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        BillingResult result = billingResult;
        // An OK result with a null list does not match here and falls to the last branch, which
        // reports a failure.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

            // check user verification status
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");

            // update native data on GL thread
            GLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
            // Native callbacks are queued onto the GL thread; an empty product id is passed
            // because no purchase is known in this branch.
            glView.queueEvent(() -> {
                JNIBridge.nativePurchaseFailed("");
            });
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());

            // update native data on GL thread
            GLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
            glView.queueEvent(() -> {
                JNIBridge.nativePurchaseFailed("");
            });
        }
    }

    /**
     * Handle a new purchase
     *
     * @param purchase New purchase
     */
    private void handlePurchase(Purchase purchase) {

        // Purchases in any other state, such as PENDING, are neither recorded nor verified.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String purchaseToken = purchase.getPurchaseToken();

            // The purchase token is the dedup key: a purchase seen again through queryPurchases or
            // a repeated callback is logged and skipped, so each token is sent for verification at
            // most once while this object lives.
            if (!mPurchases.containsKey(purchaseToken)) {
                synchronized (mPurchases) {
                    mPurchases.put(purchaseToken, purchase);
                }
                // The order id is sent as the orderId field and mPayload as the userid field of
                // the verification JSON.
                String orderId = purchase.getOrderId();
                // A missing order id is replaced by IOUtils.md5 of the purchase time joined as
                // text with the developer payload; for example, time 1234 and payload "x" hash the
                // text "1234x".
                if (orderId == null || orderId.isEmpty()) {
                    orderId = IOUtils.md5(purchase.getPurchaseTime() + purchase.getDeveloperPayload());
                    Log.d(TAG, "newOrderId" + orderId);
                }
                // Hand the JSON and signature over for server-side verification
                this.verifyFromServer(purchase.getOriginalJson(), purchase.getSignature(), mPayload, orderId, purchaseToken);
            } else {
                Log.i(TAG, "purchase contains purchase for purchaseToken:" + purchaseToken);
            }
        }
    }

    /**
     * This override only deletes the stored order newOrderId from BillingDataBase and sends
     * nothing to native code; BillingManager.checkUnverifiedPurchase calls it.
     */
    @Override
    public void verifyFromServer(String json, String signature, String orderId, String newOrderId) {

        BillingDataBase db = BillingManager.getInstance().db();
        db.deleteOrder(newOrderId);
    }

    /**
     * Builds the verification JSON with the keys data, signature, payments (built from a nested
     * JSONStringer holding the current time in milliseconds under secret), orderId, packagename,
     * purchaseToken and, when not null, userid. It then hands the JSON to native code on the GL
     * thread tagged PURCHASE_VERIFYORDER_NEW. The orderId parameter carries the payload and
     * newOrderId carries the order id.
     */
    public void verifyFromServer(String json, String signature, String orderId, String newOrderId, String token) {
        JSONStringer jStringer = new JSONStringer();
        try {

            jStringer.object().key("data").value(json).key("signature").value(signature);

            JSONStringer dateToNativeString = new JSONStringer();
            dateToNativeString.object();
            dateToNativeString.key("secret").value(System.currentTimeMillis());
            dateToNativeString.endObject();

            jStringer.key("payments").value(dateToNativeString);

            jStringer.key("orderId").value(newOrderId);
            jStringer.key("packagename").value(mContext.getPackageName()); //add package name
            jStringer.key("purchaseToken").value(token);


            if (orderId != null) jStringer.key("userid").value(orderId);
            jStringer.endObject();
            String verifyJsonData = jStringer.toString();

            GLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
            glView.queueEvent(() -> {
                JNIBridge.nativeVerifyOrder(verifyJsonData, "PURCHASE_VERIFYORDER_NEW");
            });

        } catch (JSONException e) {
            // On a JSON error nothing is queued to native code, yet the report below still runs.
            LogUtils.e(e, "Failed to construct Purchase Object");
        }
        // Sits outside the try block, so HolaLog receives the payload, purchase JSON and signature
        // even when building the JSON failed.
        HolaLog.getInstance().logReport(orderId, json, signature);
    }

    @Override
    public void verifyOver(String json) {
        // The reply comes from native code; its status goes to currentStatus for the consume
        // callback, and its purchaseToken selects the recorded purchase. A missing status reads as
        // 0 and is treated as not failed.
        JSONObject js = LangUtils.parseJsonObject(json);

        Log.d(TAG, js.toString());
        // process purchase after server verified it
        currentStatus = js.optInt("status");
        String purchaseToken = js.optString("purchaseToken");
        Purchase purchase = mPurchases.get(purchaseToken);


        Log.d(TAG, "verifyOver finished: " + purchaseToken + "\n" + purchase);

        // A token that was never recorded by handlePurchase leads to no consume and no native
        // callback.
        if (null != purchase) {
            consumeAsync(purchase.getPurchaseToken());
        }
    }

    /**
     * 异步消耗商品
     *
     * @param purchaseToken purchaseToken
     */
    public void consumeAsync(final @NonNull String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed (this could happen
        // if you received the token when querying purchases inside onReceive() and later from
        // onActivityResult()
        if (mTokensToBeConsumed == null) {
            // Created lazily; tokens are never removed from the set, so each token is scheduled
            // for consumption at most once, even if that consumption fails.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);


        // Reports to native code on the GL thread using the first product id of the recorded
        // purchase: a negative server status wins over the consume result, otherwise an OK consume
        // means success. For example, status -1 with an OK consume still calls
        // nativePurchaseFailed.
        final ConsumeResponseListener listener = (billingResult, puchaseToken) -> {
            Log.d(TAG, "Consumption finished. Purchase: " + puchaseToken + "\n" + "result: " + billingResult.getResponseCode());
            Purchase purchase = mPurchases.get(puchaseToken);

            GLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
            glView.queueEvent(() -> {

                // currentStatus is read when the GL event runs, not when the consume finished, so
                // a later verifyOver can change which branch is taken.
                if (currentStatus < 0) {
                    // update native data on GL thread
                    String id = purchase.getProducts().get(0);
                    JNIBridge.nativePurchaseFailed(id);

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // update native data on GL thread
                    String id = purchase.getProducts().get(0);
                    JNIBridge.nativePurchaseSuccess(id);
                } else {
                    // update native data on GL thread
                    String id = purchase.getProducts().get(0);
                    JNIBridge.nativePurchaseFailed(id);
                }

            });

            Log.d(TAG, "End consumption flow.");
        };

        // Consumption is requested whatever status the server returned, so a purchase with a
        // negative status is still consumed before the failure is reported.
        executeServiceRequest(() -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, listener);
        });
    }


    /**
     * Sets the connected flag and runs executeOnSuccess only on OK; after any other setup result
     * the runnable is not run.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Assigned after the runnable, so code run inside executeOnSuccess still sees the
                // previous response code.
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next executeServiceRequest starts a new connection.
                Log.d(TAG, "Setup failed. Response code: ");
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Each call made while disconnected starts its own connection attempt, and its runnable runs
     * only if that attempt returns OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // An IOException from Security.verifyPurchase is turned into false, so an error reads
            // the same as an invalid signature.
            return Security.verifyPurchase("BASE64_PUBLIC_KEY_PLACEHOLDER", signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying the manager.");

        // Only a ready client is ended and cleared; a client that is not ready is kept as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

}
