// Stand-in for Play Billing, a billing service that is not rebuilt: answers on the main looper from
// the PlayStore stand-in, with Play Billing's response codes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = ProductType.INAPP;
        public static final String SUBS = ProductType.SUBS;
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases here, unlike Play Billing, whose
         * build throws for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always finishes OK here, while Play Billing can report an error, as when the Play
        // service is unavailable.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (PlayStore.class) {
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = PlayStore.catalogue.get(product.productId);
                if (details != null && details.productType.equals(product.productType)) found.add(details);
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * No purchase screen is shown and only the first product is bought, while Play Billing shows
     * its screen on the activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.products.get(0).productDetails;
        int code;
        List<Purchase> purchases = null;
        synchronized (PlayStore.class) {
            boolean alreadyOwned = PlayStore.owned.values().stream().anyMatch(p -> p.getProducts().contains(product.getProductId()));
            if (alreadyOwned) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (PlayStore.nextFlowPaid) {
                PlayStore.nextFlowPaid = false;
                Purchase purchase = new Purchase(product.getProductId(), product.productType, UUID.randomUUID().toString(),
                        "GPA.0000-" + ++PlayStore.orders, System.currentTimeMillis());
                PlayStore.owned.put(purchase.getPurchaseToken(), purchase);
                purchases = List.of(purchase);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        List<Purchase> updated = purchases;
        main.post(() -> listener.onPurchasesUpdated(result(code), updated));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed;
        synchronized (PlayStore.class) {
            consumed = PlayStore.owned.remove(params.purchaseToken) != null;
        }
        main.post(() -> responseListener.onConsumeResponse(
                result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean owned;
        synchronized (PlayStore.class) {
            owned = PlayStore.owned.containsKey(params.purchaseToken);
        }
        // Nothing is recorded as acknowledged here, unlike Play Billing, which marks the purchase
        // acknowledged.
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(
                result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (PlayStore.class) {
            for (Purchase purchase : PlayStore.owned.values()) {
                if (purchase.productType.equals(productType)) found.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }
}
