// Stand-in for Play Billing's SkuDetails: details of one SKU, made from the asked SKU id.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
}
