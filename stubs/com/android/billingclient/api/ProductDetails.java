// Stand-in for Play Billing: a product in the store's catalogue. A one-time product has a one-time
// offer; a subscription has one offer with one pricing phase, at the same price.
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {

    private final String productId;
    final String productType;
    private final OneTimePurchaseOfferDetails price;

    ProductDetails(String productId, String productType, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.price = new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return productType.equals(BillingClient.ProductType.INAPP) ? price : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!productType.equals(BillingClient.ProductType.SUBS)) return null;
        PricingPhase phase = new PricingPhase(price.getPriceAmountMicros(), price.getPriceCurrencyCode());
        // The offer token here is the product ID with ":base" added, and its single phase repeats
        // the catalogue price. In Play Billing, offer tokens are opaque strings from the store,
        // and an offer may have several pricing phases.
        return List.of(new SubscriptionOfferDetails(productId + ":base", new PricingPhases(List.of(phase))));
    }

    public static class OneTimePurchaseOfferDetails {

        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static class PricingPhase extends OneTimePurchaseOfferDetails {

        PricingPhase(long priceAmountMicros, String priceCurrencyCode) {
            super(priceAmountMicros, priceCurrencyCode);
        }
    }

    public static class PricingPhases {

        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static class SubscriptionOfferDetails {

        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }
}
