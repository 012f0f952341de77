/*
 * Runs Amazon in-app purchases and sends their receipts for server verification through the native
 * layer. The constructor registers a listener and requests the Amazon user id and pending purchase
 * updates. Receipts from a new purchase or from an update go through handleReceipt, which stores
 * them in the shared billing database by receipt id and queues encrypted verification data to
 * native code. verifyOver receives the server's answer, reports success or failure, fulfills and
 * deletes the order, then checks for further unverified purchases.
 */
package com.es.billing.amazon;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.es.billing.BillingBase;
import com.es.billing.BillingDataBase;
import com.es.billing.BillingManager;
import com.es.billing.Manager;
import com.es.utils.IOUtils;
import com.es.utils.LangUtils;
import com.es.utils.LogUtils;
import com.hola.pay.HolaPay;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BillingAmazon extends BillingBase {
    private static final String TAG = "BillingAmazon";
    /**
     * Game-side user id from the latest buyProductWithId call; it is stored with every new receipt
     * and sent in the payment log.
     */
    private String calmenexUserId = "";
    /**
     * Empty until onUserDataResponse sets it; buyProductWithId only starts a purchase once it is
     * non-empty.
     */
    private String amazonUserId = "";
    private final String appid;

    public BillingAmazon(Context ct) {
        // Always empty; copied into each AmazonIAPData.
        appid = "";
        Log.d(TAG, "Sandbox Mode:" + PurchasingService.IS_SANDBOX_MODE);
        AmazonListener listener = new AmazonListener();
        PurchasingService.registerListener(Cocos2dxActivity.getContext(), listener);
        PurchasingService.getUserData();
        // With false, the SDK returns only the updates since the previous request rather than the
        // full purchase history.
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    public void buyProductWithId(Activity act, String sku, String userId) {
        calmenexUserId = userId;
        // While the Amazon id is unknown, only user data is requested and the sku is dropped, so
        // the caller must buy again after onUserDataResponse has run.
        if (amazonUserId.isEmpty()) {
            PurchasingService.getUserData();
        } else {
            PurchasingService.purchase(sku);
        }
    }


    @Override
    public void verifyFromServer(String result, String signature, String productId, String orderId) {
        Log.i(TAG, result);
        // The payload is encrypted, then URI-encoded; Uri.encode leaves the characters in its
        // second argument unencoded.
        final String param = Uri.encode(IOUtils.encrypt(result), "YOUR_ENCRYPTION_KEY");
        // The native verify call is queued onto the GL thread; its answer comes back through
        // verifyOver.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Manager.nativeVerifyOrder(param, "PURCHASE_VERIFYORDER_AMAZON");
            }
        });
    }

    /**
     * Used by handleReceipt, which passes only the purchase parameters; signature, product and
     * order ids are empty.
     */
    public void verifyFromServer(String signedData) {
        verifyFromServer(signedData, "", "", "");
    }

    public void showMessage(final String longString) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Cocos2dxHelper.getActivity(), longString, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void verifyOver(String result) {
        // Decrypts with the same key used in verifyFromServer; the reply carries status, orderId
        // and itemId.
        String decodeStr = IOUtils.decrypt(result, "YOUR_ENCRYPTION_KEY");
        JSONObject syncBillingResultJson = LangUtils.parseJsonObject(decodeStr);
        Log.d(TAG, syncBillingResultJson.toString());
        int status = syncBillingResultJson.optInt("status");
        String orderId = syncBillingResultJson.optString("orderId");
        final String productId = syncBillingResultJson.optString("itemId");
        boolean isSuccess = false;
        // Success needs both status 0 and a stored order: status 0 with orderId in the database
        // succeeds, while status 0 with no such row, or any other status, fails.
        if (status == 0) {
            BillingDataBase.BillingRecord record = BillingManager.getInstance().db().queryOrder(orderId);
            if (record != null) {
                isSuccess = true;
            }
        }

        if (isSuccess) {
            Manager.nativePurchaseSuccess(productId);
        } else {
            Manager.nativePurchaseFailed(productId);
        }

        // Fulfillment and deletion happen whether or not verification succeeded, so the stored
        // record is removed in both cases.
        PurchasingService.notifyFulfillment(orderId, FulfillmentResult.FULFILLED);
        BillingManager.getInstance().db().deleteOrder(orderId);

        // When checkUnverifiedPurchase returns false, the native side is told that the
        // unverified-purchase check is finished.
        if (!BillingManager.getInstance().checkUnverifiedPurchase(null)) {
            Manager.nativeCheckUnVerifiedPurchaseFinished();
        }
    }


    public class AmazonListener implements PurchasingListener {
        @Override
        public void onUserDataResponse(UserDataResponse response) {
            Log.d(TAG, "onUserDataResponse: "  + response.toString());
            // Takes the id without checking the response status.
            amazonUserId = response.getUserData().getUserId();
        }

        @Override
        public void onProductDataResponse(ProductDataResponse response) {
            final ProductDataResponse.RequestStatus status = response.getRequestStatus();
            Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
        }

        @Override
        public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
            PurchaseUpdatesResponse.RequestStatus requestStatus  = response.getRequestStatus();
            switch (requestStatus) {
                case SUCCESSFUL:
                    // Only the first receipt is handled; more updates are requested when there is none
                    Iterator<Receipt> receipts = response.getReceipts().iterator();
                    if (receipts.hasNext()) {
                        handleReceipt(receipts.next());
                        // Stopping here means hasMore is only consulted when the page held no
                        // receipts.
                        break;
                    }
                    if (response.hasMore()) {
                        PurchasingService.getPurchaseUpdates(false);
                    }
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    Log.d(TAG, "onProductDataResponse: failed, should retry request");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            PurchaseResponse.RequestStatus requestStatus = response.getRequestStatus();
            switch (requestStatus) {
                case SUCCESSFUL:
                    handleReceipt(response.getReceipt());
                    break;
                case FAILED:
                case INVALID_SKU:
                case NOT_SUPPORTED:
                    // No receipt exists on these outcomes, so failure is reported with an empty
                    // product id.
                    Manager.nativePurchaseFailed("");
                    Log.d(TAG, "onPurchaseResponse: failed");
                    break;
                default:
                    break;
            }
        }
    }

    public void handleReceipt(Receipt receipt) {
        String receiptId = receipt.getReceiptId();
        // A receipt already in the database is re-sent with its stored data instead of being
        // inserted again, so a repeated receipt adds no second row.
        BillingDataBase.BillingRecord record = BillingManager.getInstance().db().queryOrder(receiptId);
        if (record != null) {
            verifyFromServer(record.purchaseData);
        } else {
            AmazonIAPData data = new AmazonIAPData();
            data.setAmazonUserID(amazonUserId);
            data.setUserID(calmenexUserId);
            data.setAppid(appid);
            data.setReceiptId(receiptId);
            data.setItemType(receipt.getProductType());
            data.setSKU(receipt.getSku());
            // The receipt id fills both order-id arguments, and it is the key that queryOrder and
            // deleteOrder use later.
            BillingManager.getInstance().db().insertData(calmenexUserId, data.getParams(), receiptId, receiptId, 0);

            verifyFromServer(data.getParams());

            // Builds the JSON object {receiptId, userId: Amazon id}; on a JSONException it is only
            // logged, and the payment log below is still sent.
            JSONStringer js = new JSONStringer();
            try {
                js.object().key("receiptId").value(receiptId);
                js.key("userId").value(amazonUserId);
                js.endObject();
            } catch (JSONException e) {
                LogUtils.e(e, "Failed to construct Purchase Object");
            }

            HolaPay.logPayment(Cocos2dxActivity.getContext(), calmenexUserId, js.toString(), "amazon");
        }
    }
}
