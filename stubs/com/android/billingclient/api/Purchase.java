// Stand-in for Play Billing: a purchase the store holds.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    final String productType;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;

    Purchase(String productId, String productType, String purchaseToken, String orderId, long purchaseTime) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
    }

    /**
     * This stub always reports PURCHASED, unlike Play Billing, where a purchase may also be
     * PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return List.of(productId);
    }

    public boolean isAutoRenewing() {
        return productType.equals(BillingClient.ProductType.SUBS);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
