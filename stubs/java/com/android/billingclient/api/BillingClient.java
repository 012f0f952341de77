// Stand-in for Play Billing's BillingClient: a local store with no server. Flows end USER_CANCELED unless a test
// marked the product paid; paid flows make a signed PURCHASED purchase that stays owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";
    // The store account: static, so it outlives any one client.
    private static final Set<String> sPaidProducts = new HashSet<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static KeyPair sStoreKeys;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean ended;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: marks (or unmarks) a product as paid for by the store account. */
    public static void setProductPaid(String productId, boolean paid) {
        synchronized (sOwned) {
            if (paid) {
                sPaidProducts.add(productId);
            } else {
                sPaidProducts.remove(productId);
            }
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            // An ended client stays closed, as the real one does.
            ready = !ended;
            stateListener.onBillingSetupFinished(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // "fff" is the product-details feature.
        boolean supported = "fff".equals(feature) || FeatureType.SUBSCRIPTIONS.equals(feature);
        return result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : ready ? params.productList : new ArrayList<QueryProductDetailsParams.Product>()) {
            // A details entry is made for every requested id, with no check that such a product
            // exists, unlike the real store.
            details.add(new ProductDetails(product.productId, product.productType));
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result(code), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : ready ? params.skusList : new ArrayList<String>()) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(code), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.skuDetails != null ? params.skuDetails.getSku()
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        boolean paid;
        synchronized (sOwned) {
            paid = sPaidProducts.contains(productId);
        }
        Log.i(TAG, "launchBillingFlow " + productId + (paid ? " paid" : " not paid"));
        if (paid) {
            Purchase purchase = makePurchase(productId);
            synchronized (sOwned) {
                sOwned.put(purchase.getPurchaseToken(), purchase);
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        // Only in-app purchases are returned; a subscription query gets an empty list here, not
        // the account's subscriptions.
        if (ready && ProductType.INAPP.equals(params.productType)) {
            synchronized (sOwned) {
                purchases.addAll(sOwned.values());
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(code), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.purchaseToken;
        int code;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (sOwned) {
                code = sOwned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        Log.i(TAG, "consumeAsync " + token + " -> " + code);
        mainHandler.post(() -> responseListener.onConsumeResponse(result(code), token));
    }

    private Purchase makePurchase(String productId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format(Locale.ROOT, "GPA.%04d-%04d-%04d-%05d", sRandom.nextInt(10000),
                    sRandom.nextInt(10000), sRandom.nextInt(10000), sRandom.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("developerPayload", "");
            String originalJson = json.toString();

            // The signature uses a key pair made in this process, not the app's Play key, so a
            // check against the app's real public key fails. The pair stays the same for the whole
            // process.
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(storeKeys().getPrivate());
            signer.update(originalJson.getBytes(StandardCharsets.UTF_8));
            String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            return new Purchase(originalJson, signature);
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot make purchase for " + productId, e);
        }
    }

    private static synchronized KeyPair storeKeys() throws GeneralSecurityException {
        if (sStoreKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sStoreKeys = generator.generateKeyPair();
        }
        return sStoreKeys;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * This does nothing here. The real Builder needs this call, and its build() throws without
         * it, which this build() does not check.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("BillingClient needs a context and a purchases listener");
            }
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }
}
