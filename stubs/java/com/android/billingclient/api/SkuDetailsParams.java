// Stand-in for Play Billing's SkuDetailsParams: the SKUs (and their type) whose details are asked for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    final List<String> skusList;
    final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> skusList = new ArrayList<>();
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            this.skusList.clear();
            this.skusList.addAll(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        /**
         * A null SKU type builds here, whereas Play Billing's build throws
         * IllegalArgumentException when no type was set.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList<>(skusList), skuType);
        }
    }
}
