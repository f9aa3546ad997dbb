// Stand-in for the Play Store's side of Play Billing, a billing service that is not rebuilt: the
// catalogue and the purchases the device's account owns, for this process. Tests and runs put the
// catalogue in; every billing flow ends unpaid unless a test's own call pays for the next one.
package com.android.billingclient.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStore {

    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static boolean nextFlowPaid;
    static int orders;

    public static synchronized void addProduct(String productId, String productType, long priceAmountMicros, String currency) {
        catalogue.put(productId, new ProductDetails(productId, productType, priceAmountMicros, currency));
    }

    /** A test's own call: the next billing flow is paid for. */
    public static synchronized void payNextFlow() {
        nextFlowPaid = true;
    }
}
