/*
 * A process-wide BillingManager loads BillingImpl by reflection, owns the BillingDataBase and
 * forwards purchase calls to the loaded billing object. getInstance creates the singleton and
 * reads the market name. init must run before the forwarding calls have any effect, because each
 * of them does nothing, or returns false, while billing is null. onDestroy releases both objects,
 * and a later init rebuilds them.
 */
package com.es.billing;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.es.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BillingManager {
    private static BillingManager instance;
    private BillingBase billing = null;
    /**
     * Passes activity results to the billing object and returns true whether or not one is loaded.
     */
    PreferenceManager.OnActivityResultListener resultListener = (requestCode, resultCode, data) -> {
        if (null != billing)
            billing.onActivityResult(requestCode, resultCode, data);
        return true;
    };
    private BillingDataBase billingDb = null;

    public final static String MARKET_GOOGLE = "Google Play";
    public final static String MARKET_AMAZON = "Amazon";
    public final static String MARKET_HUAWEI = "Huawei";

    /**
     * Stays empty if the reflective read in initMarket fails, in which case all three market
     * checks return false.
     */
    private String _Market = "";

    // the userId from your server
    private String _userId = null;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
            instance.initMarket();
        }

        return instance;
    }

    public String getMarket() {
        return _Market;
    }

    public void initMarket() {
        try {
            // Reads the static MARKET field of the named class; for the BillingImpl shown that
            // value is Google Play, so the static init call reserved for Huawei is skipped.
            Class<?> c = Class.forName("com.es.billing.BillingImpl");

            Field field = c.getField("MARKET");
            _Market = (String) field.get(null);
            if (isHuawei()) {
                c.getMethod("init").invoke(null);
            }
        } catch (Exception e) {
            LogUtils.e(e, "");
        }

    }

    public boolean isGoogle() {
        return _Market.equals(MARKET_GOOGLE);
    }

    public boolean isAmazon() {
        return _Market.equals(MARKET_AMAZON);
    }

    public boolean isHuawei() {
        return _Market.equals(MARKET_HUAWEI);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Interface
    public void init(Context context) {
        if (null == billingDb) {
            billingDb = new BillingDataBase(context);
        }

        // billing is created only once; a failed reflective construction is logged and leaves
        // billing null, so the forwarding calls are then ignored.
        if (null == billing) {
            try {
                Class<?> c = Class.forName("com.es.billing.BillingImpl");

                // <init>(Landroid/content/Context)
                Constructor<?> ct = c.getConstructor(Context.class);

                billing = (BillingBase) ct.newInstance(context);

            } catch (Exception e) {
                LogUtils.e(e, "");
            }

        }
    }

    public BillingDataBase db() {
        return billingDb;
    }

    public void buyItem(Activity activity, String id, String payload) {
        if (null != billing)
            billing.buyProductWithId(activity, id, payload);
    }

    public void verifyOver(String json) {
        if (null != billing)
            billing.verifyOver(json);
    }

    public PreferenceManager.OnActivityResultListener getResultListener() {
        return resultListener;
    }

    /**
     * A non-empty argument replaces the stored user id, while a null or empty one reuses the last
     * stored id. Only the first unverified record with purchase data is passed to
     * verifyFromServer, which in BillingImpl deletes that order, and the method returns true after
     * that one record.
     */
    public boolean checkUnverifiedPurchase(String orderId) {
        if (null != orderId && orderId.length() > 0)
            _userId = orderId;

        if (null == _userId || null == billing || null == billingDb)
            return false;


        ArrayList<BillingDataBase.BillingRecord> list = billingDb.getUnVerifiedPurchase(_userId);

        if (null == list || 0 == list.size())
            return false;

        for (BillingDataBase.BillingRecord r : list) {
            if (null != r.purchaseData) {
                billing.verifyFromServer(r.purchaseData, r.signature, _userId, r.orderId);
                return true;
            }

        }

        return false;
    }

    public void queryPurchase() {
        if (null != billing) {
            billing.queryPurchases();
        }

    }

    public void onDestroy() {
        if (null != billing) {
            billing.onDestroy();
            billing = null;
        }

        if (null != billingDb) {

            billingDb.close();
            billingDb = null;
        }
    }

}
