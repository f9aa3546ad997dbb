/*
 * Checks Play purchases from Pay through to the verify report. Each test runs its own local
 * VerifyServer, points the app at it and adds a coins product to PlayStore, then compares the
 * callbacks in heard. PlayStore keeps products and owned purchases across tests, so subscriptions
 * owned by earlier tests can show up.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.example.verify.VerifyServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends GameTestCase {

    private HttpServer verifyServer;

    @Override
    public void launch() throws Exception {
        // Port 0 takes any free port; the URL is set before the activity is launched.
        verifyServer = VerifyServer.start(0);
        System.setProperty("purchase.verify.url", "http://127.0.0.1:" + verifyServer.getAddress().getPort() + "/verify");
        super.launch();
        PlayStore.addProduct("coins", BillingClient.ProductType.INAPP, 1_990_000, "USD");
    }

    @Override
    public void finish() {
        super.finish();
        verifyServer.stop(0);
    }

    /**
     * Asks a new BillingClient which purchases of a type the store still owns, settling so that
     * the posted answer arrives.
     */
    private List<Purchase> owned(String productType) throws Exception {
        List<Purchase> owned = new ArrayList<>();
        BillingClient.newBuilder(game.activity).build().queryPurchasesAsync(productType, (result, purchases) -> owned.addAll(purchases));
        game.settle();
        return owned;
    }

    @Test
    public void unpaidPurchaseIsReportedCancelled() throws Exception {
        game.call("Pay 7 coins false");
        // The next flow is not marked paid, so it ends cancelled with code 1 and nothing is
        // reported.
        assertEquals(List.of("onPayResult(false, 1)"), game.heard);
    }

    @Test
    public void paidOneTimePurchaseIsConsumedVerifiedAndReported() throws Exception {
        PlayStore.payNextFlow();
        game.call("Pay 7 coins false");
        // 1_990_000 micros is reported as 1.99, and the purchase has been consumed, so the store
        // no longer owns it.
        assertEquals(List.of("onPayResult(true, 0)", "onPayReport(7, 200, coins, 1.99, USD)"), game.heard);
        assertEquals(List.of(), owned(BillingClient.ProductType.INAPP));
    }

    @Test
    public void subscriptionIsAcknowledgedAndAgainWhenAlreadyOwned() throws Exception {
        PlayStore.addProduct("vip_month", BillingClient.ProductType.SUBS, 4_990_000, "EUR");
        PlayStore.payNextFlow();
        game.call("Pay 8 vip_month true");
        // This flow finds vip_month already owned and is answered with ITEM_ALREADY_OWNED.
        game.call("Pay 9 vip_month true");
        assertEquals(List.of("onPayResult(true, 0)", "onPayReport(8, 200, vip_month, 4.99, EUR)"), game.heard.subList(0, 2));
        // Already owned: the owned subscriptions (other tests' too) are acknowledged and reported again.
        assertTrue(game.heard.subList(2, game.heard.size()).contains("onPayReport(9, 200, vip_month, 4.99, EUR)"));
    }

    @Test
    public void noReportWhenTheVerifyServerRefuses() throws Exception {
        // With the server gone, the payment still succeeds but no onPayReport follows.
        verifyServer.stop(0);
        PlayStore.payNextFlow();
        game.call("Pay 7 coins false");
        assertEquals(List.of("onPayResult(true, 0)"), game.heard);
    }

    @Test
    public void pricesAndActiveSubscriptionsReachTheGame() throws Exception {
        PlayStore.addProduct("vip_week", BillingClient.ProductType.SUBS, 990_000, "USD");
        PlayStore.payNextFlow();
        game.call("Pay 3 vip_week true");
        game.heard.clear();
        game.call("QueryProductLocalInfo coins,vip_week,unknown 0,1,0");
        // Each product that is found gets its own onGetProductLocalInfo line.
        assertTrue(game.heard.contains("onGetProductLocalInfo([coins], [1.99], [USD])"));
        assertTrue(game.heard.contains("onGetProductLocalInfo([vip_week], [0.99], [USD])"));
        // The active subscription appears as its id followed by a 13-digit time in milliseconds.
        assertTrue(game.heard.toString(), game.heard.stream().anyMatch(line -> line.matches("onGetSubscriptionData\\(\\[.*vip_week,\\d{13}.*]\\)")));
    }
}
