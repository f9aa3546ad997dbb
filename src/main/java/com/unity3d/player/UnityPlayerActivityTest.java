/*
 * Connects a Unity game to Android services: Google Play Billing for one-time and subscription
 * purchases, Firebase sign-in through Google credentials or Facebook login, Firebase Realtime
 * Database save data, Firestore redeem codes, in-app review, analytics, and ads through
 * HwAdsInterface. Unity calls the public methods, and each one starts an asynchronous platform
 * call. Every outcome goes back through the TKAdCallback stored by RegisterTkAdCallback, so that
 * callback must be registered first. A purchase runs Pay, createClient, Pay_ConnectBillingClient,
 * QueryProductDetails, StartBuy, the billing update listener, handlePurchase, and finally a server
 * verification post. Fields such as the cached price, currency, Unity pay id and subscription flag
 * carry state between those steps, and userId, set on sign-in, picks the database path used by the
 * save methods.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.hw.hwadssdk.HwAdsInterface;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsRewardVideoListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivityTest extends UnityPlayerActivity {

    /**
     * Prefix for every log line written here, so this class's output can be filtered as one group
     * in logcat.
     */
    private static final String TAG = "ASDK >> ";

    /**
     * Receives every result sent back to the game. It is set only by RegisterTkAdCallback and used
     * with no null checks, so it must be registered before any method that reports a result.
     */
    private TKAdCallback _adCallback;
    /**
     * Passed to HwAdsInterface.initSDK and sent as gb_id in the purchase verification request
     * body.
     */
    final String GAME_BRAIN_ID = "YOUR_GAME_BRAIN_ID";
    final String APP_TOKEN = "YOUR_APP_TOKEN";
    // The purchase-verify server; runs and tests point it at a server on this machine.
    final String VERIFY_URL = System.getProperty("purchase.verify.url", "https://verify.purchase.example/verify");
    //AdOpen
    private static AppOpenManager appOpenManager = null;

    /**
     * Set to this activity in the constructor. StartBuy casts it to Activity to launch the billing
     * flow.
     */
    private Context mContext;

    //DateBase
    FirebaseDatabase database;

    //FirebaseFireStore
    FirebaseFirestore db;

    ///////Google Sign
    private FirebaseAuth mAuth;
    /**
     * Created in GoogleLogin together with mAuth. GoogleLogout uses both, so GoogleLogin must have
     * run before it.
     */
    private CredentialManager credentialManager;

    ///////Facebook Sign
    private CallbackManager callbackManager;

    ///Google Pay RequestCache
    private int _unityPayId;
    /**
     * Price of the product being bought, in millionths of the currency unit. StartBuy caches it
     * and handlePurchase reads it back when the purchase completes; for example, 4990000 means
     * 4.99.
     */
    private long _PriceAmountMicros;
    /**
     * Currency code cached with the price by StartBuy, because the completed Purchase object
     * handed to handlePurchase does not carry it.
     */
    private String _PriceCurrencyCode;
    /**
     * Product type of the latest Pay call. The shared purchase listener reads it when updates
     * arrive, so it applies to whichever purchase is reported next.
     */
    private boolean _isSubscription;

    ///Google Pay
    private BillingClient billingClient;
    /**
     * Created once in Pay and reused afterwards. The BillingClient's own listener forwards to it,
     * which lets the client be built before Pay has run.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    //UserData
    private String userId;

    /**
     * Creates the Firestore instance on first use by QueryUseCDKey and keeps it in db for later
     * calls.
     */
    private void ReadyDB(){
        if (db == null) {
            db = FirebaseFirestore.getInstance();
        }
    }
    /**
     * Keeps a Context reference to this activity for the billing launch, which needs an Activity.
     */
    public UnityPlayerActivityTest() {
        mContext = this;
    }

    /**
     * Connects the BillingClient and, once setup succeeds, looks up the product to buy. A setup
     * failure goes to the game as onPayResult(false, code). On disconnect the method calls itself
     * with the same product, so it reconnects each time the service drops, and each retry
     * registers a new state listener.
     */
    private void Pay_ConnectBillingClient(String productId,boolean isSubscription) {
        Log.i(TAG, "Pay_ConnectBillingClient");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Pay_QueryProductDetails");
                    QueryProductDetails(productId,isSubscription);

                } else {
                    Log.i(TAG, "连接 BillingClient失败");
                    // The billing response code is passed to the game unchanged, so the game can
                    // tell a failed setup from a cancelled purchase.
                    _adCallback.onPayResult(false,billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Pay_onBillingServiceDisconnected");
                Pay_ConnectBillingClient(productId,isSubscription);
            }
        });
    }
    /**
     * Lists the subscriptions the user currently holds and passes them to handlePurchases, which
     * reports the active ones. A failed query is only logged, so the game receives nothing in that
     * case.
     */
    private void QuerySubscription(){

        billingClient.queryPurchasesAsync(
                BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,  List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "查询成功，找到 " + list.size() + " 个订阅");

                            handlePurchases(list);
                        } else {
                            Log.e(TAG, "查询失败: " + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Fetches the details of one product of the given type and hands the first match to StartBuy.
     * The response code is not checked. If the list comes back empty, for example for an unknown
     * product id, nothing more happens and the game receives no pay result.
     */
    private void QueryProductDetails (String productId, boolean isSubscription) {

        Log.d(TAG,"QueryProductDetails, productId is :" + productId + "是否订阅" + isSubscription);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(isSubscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        if(productDetailsList.size() > 0){
                            //拉起支付界面
                            ProductDetails productDetails = productDetailsList.get(0);
                            StartBuy(productDetails,isSubscription);
                        }

                    }
                }
        );
    }

    /**
     * Launches the purchase screen for a product found by QueryProductDetails. Before launching,
     * it caches the price and currency in _PriceAmountMicros and _PriceCurrencyCode, because the
     * completed purchase delivered later to handlePurchase does not carry them. A subscription
     * uses its first offer and that offer's first pricing phase, and that offer's token must go
     * into the flow parameters. A one-time product uses its single offer.
     */
    private void StartBuy(ProductDetails productDetails, boolean isSubscription){
        //步骤1：启动初始流程
        Log.i(TAG,"启动购买流程");
        //只使用第一个套餐
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;

        if(isSubscription){

            //订阅特殊处理(订阅类参数构造)
            _PriceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
            // Both values come from offer 0, phase 0, so the cached amount and currency always
            // describe the same price.
            _PriceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

            // An offer token is required to initiate the purchase
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

             // The offer token ties the launched flow to the same offer whose price was just
             // cached.
             productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails)
                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                    // for a list of offers that are available to the user
                                    .setOfferToken(offerToken)
                                    .build()
                    );
        } else {
            //普通(非订阅类参数构造)
            //为了后台校验参数
            _PriceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            // One-time products take price and currency from getOneTimePurchaseOfferDetails and
            // cache them the same way for the verification step.
            _PriceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

            productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
        }


        // Any exception while building or launching the flow is logged and not rethrown, so the
        // game gets no pay result in that case.
        try {

            Log.i(TAG,"构造参数2");
            // Start the purchase flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            Log.i(TAG,"加载购买界面");
            // The result only says whether the purchase screen could be shown; the purchase
            // outcome arrives later through the listener set up in Pay. This code is only logged,
            // so a failed launch sends nothing to the game.
            BillingResult responseCode = billingClient.launchBillingFlow((Activity) mContext, billingFlowParams);
            Log.i(TAG,"Result Code is "+responseCode.getResponseCode());
        }catch (Exception e){
            Log.i(TAG,"异常");
            Log.i(TAG,e.toString());
        }

    }

    /**
     * Collects the purchased subscriptions as "productId,purchaseTimeMillis" strings and sends
     * them to the game in one array. Only the first product id of each purchase is used, and
     * purchases in any other state are only logged. When nothing is purchased, including for an
     * empty input list, onGetSubscriptionData is not called at all.
     */
    private void handlePurchases(List<Purchase> purchases) {

        List<String> dataList = new ArrayList<>();
       for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                //订阅有效
                String productId = purchase.getProducts().get(0);

                Log.i(TAG, "订阅有效: 产品 ID = " + productId);

                //2、确认该订阅是否将在当前计费周期结束时自动续订
                Log.i(TAG, "是否自动续订: " + purchase.isAutoRenewing());

                //3、获取购买时间（以 13 位毫秒时间戳表示）
                long purchaseTimeMillis = purchase
                        .getPurchaseTime();
                Log.i(TAG, "购买时间: " + new java.util.Date(purchaseTimeMillis));

                //4.记录 "产品ID,购买时间"
                String base64JsonData = productId + "," +purchaseTimeMillis;
                dataList.add(base64JsonData);
            } else {
                //订阅无效
                Log.i(TAG, "订阅无效: 产品 ID = " + purchase.getProducts().get(0));
            }
        }

       if(dataList.size() > 0){
           String[] array = dataList.toArray(new String[0]);
           Log.i(TAG, "");
           _adCallback.onGetSubscriptionData(array);
       }

    }
    /**
     * Finishes a purchase reported by Play. A subscription is acknowledged, and a one-time product
     * is consumed so it can be bought again. In both cases the game is told of success first, and
     * then the token is posted to VERIFY_URL; onPayReport fires only when the server replies with
     * code 200 or 201. Price and currency come from the fields cached by StartBuy, so they reflect
     * the last product launched, and only the first product of the purchase is used.
     */
    private void handlePurchase(Purchase purchase,boolean isSubscription) {

        if(isSubscription){
            Log.i(TAG, "处理订阅");

            // Read before the listener is built, so the acknowledge call and the verification
            // request use the same token.
            String purchaseToken = purchase.getPurchaseToken();

            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK ) {
                        Log.i(TAG, "结算成功");
                        //步骤5,二次验证通知
                        Log.i(TAG, "进行二次验证");
                        String orderId = purchase.getOrderId();
                        String productId = purchase.getProducts().get(0);


                        //步骤6 二次认证 并将认证结果回调给Android
                        float money = (float)BigDecimal.valueOf(_PriceAmountMicros).divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP).floatValue();

                        // money is the cached micros divided by 1,000,000 and rounded half-up to
                        // two decimals: 4990000 gives 4.99 and 1234567 gives 1.23. Its float text,
                        // such as "4.99", is what gets reported.
                        String number = money+"";
                        String currency = _PriceCurrencyCode;
                        // Always 1 in this branch, because it runs only for subscriptions. It is
                        // sent as the isSubscription flag.
                        int purchaseType = isSubscription ? 1 : 0;

                        Log.i(TAG,"_PriceAmountMicros "+_PriceAmountMicros);

                        Log.i(TAG,"number "+number);
                        Log.i(TAG,"currency "+currency);
                        Log.i(TAG,"purchaseToken "+purchaseToken);
                        Log.i(TAG,"productId "+productId);
                        Log.i(TAG,"orderId "+orderId);
                        Log.i(TAG,"purchaseType "+purchaseType );



                        String hwOrderId = "";
                        // Reports the purchase to HwAdsInterface with an empty hwOrderId, before
                        // the server has verified anything.
                        HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase",number,currency,purchaseToken,productId,purchaseType,orderId,hwOrderId);
                        //等待Unity回调支付成功
                        _adCallback.onPayResult(true,0);

                        //IsSubscription:是否是订阅;   1:是;    0：否
                        MyRequest request = new MyRequest();
                        String gameBrainId = GAME_BRAIN_ID;
                        String paramsFormat = "gb_id=%s&purchaseToken=%s&productId=%s&packageName=com.example.game&isSubscription=";
                        // purchaseType is appended to the format string before formatting, so the
                        // three %s slots take the id, token and product. The body then ends like
                        // "&productId=sub_a&packageName=com.example.game&isSubscription=1".
                        String params =  String.format(paramsFormat+purchaseType, gameBrainId, purchaseToken,productId);
                        Log.d(TAG,"请求数据:"+params);
                        Log.d(TAG,"请求url:"+VERIFY_URL);
                        // post returns its result here, and the code reads it straight away. The
                        // values sent with onPayReport are read back from data.exData, which
                        // carries the Unity pay id, product, amount and currency passed in.
                        MyRequestData data = request.post(VERIFY_URL,params,new MyRequestExData(_unityPayId,productId,money,currency));

                        //步骤6 解析二次验证回调的Json 如果二次认证成功回调Unity
                        if(data.success){
                            try {
                                JSONObject jsonObject;
                                jsonObject = new JSONObject(data.res);
                                //获取code的值
                                int code = jsonObject.getInt("code");
                                // getInt and getString throw JSONException when the key is
                                // missing, so a reply without code or message ends in the catch
                                // block, and onPayReport is not called.
                                String message = jsonObject.getString("message");
                                // Only 200 and 201 count as verified. Any other code is logged,
                                // and the game keeps only the earlier onPayResult(true, 0).
                                if(code == 200 || code == 201){
                                    //验证成功
                                    Log.d(TAG,"二次验证成功 ");
                                    //unity 回调
                                    _adCallback.onPayReport(data.exData.unityPayId,code,data.exData.googlePayId,data.exData.payNumber,data.exData.currency);
                                } else{
                                    //验证失败
                                    Log.d(TAG,"二次验证失败 " +code + ", message "+ message);
                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG,"二次验证 返回json解析异常");
                            }

                        } else {
                            Log.d(TAG,"二次验证请求失败"+data.res);
                        }
                    } else{
                        Log.i(TAG, "结算失败 "+billingResult.getResponseCode());
                        // A failed acknowledge goes to the game with the billing code, and no
                        // verification request is sent.
                        _adCallback.onPayResult(false,billingResult.getResponseCode());
                    }
                }
            };

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Acknowledging is asynchronous; all the verification work above runs in the listener
            // once Play answers. This branch acknowledges the purchase it is given without looking
            // at its state.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
        else {
            Log.i(TAG, "HandlePurchase  state is 1");
            // Only PURCHASED one-time purchases are consumed. Pending ones fall through, and
            // nothing is sent to the game for them.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.i(TAG, "HandlePurchase  token1 is" + purchase.getPurchaseToken());
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "结算成功");

                            Log.i(TAG, "HandlePurchase  token2 is" + s );

                            //步骤5,二次验证通知
                            Log.i(TAG, "进行二次验证");
                            String orderId = purchase.getOrderId();
                            String productId = purchase.getProducts().get(0);


                            //步骤6 二次认证 并将认证结果回调给Android
                            float money = (float)BigDecimal.valueOf(_PriceAmountMicros).divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP).floatValue();

                            String number = money+"";
                            String currency = _PriceCurrencyCode;
                            // The token delivered to the consume callback is used both for the
                            // HwAdsInterface report and for the verification post.
                            String purchaseToken = s;
                            // Always 0 here, because this branch runs only for non-subscription
                            // products.
                            int purchaseType = isSubscription ? 1 : 0;

                            Log.i(TAG,"_PriceAmountMicros "+_PriceAmountMicros);

                            Log.i(TAG,"number "+number);
                            Log.i(TAG,"currency "+currency);
                            Log.i(TAG,"purchaseToken "+purchaseToken);
                            Log.i(TAG,"productId "+productId);
                            Log.i(TAG,"orderId "+orderId);
                            Log.i(TAG,"purchaseType "+purchaseType );



                            String hwOrderId = "";
                            HwAdsInterface.HwAnalyticsPurchaseSecondVerify("HwPurchase",number,currency,purchaseToken,productId,purchaseType,orderId,hwOrderId);
                            //等待Unity回调支付成功
                            _adCallback.onPayResult(true,0);

                            //IsSubscription:是否是订阅;   1:是;    0：否
                            MyRequest request = new MyRequest();
                            String gameBrainId = GAME_BRAIN_ID;
                            String paramsFormat = "gb_id=%s&purchaseToken=%s&productId=%s&packageName=com.example.game&isSubscription=";
                            // Same request body as the subscription path, but with the consumed
                            // token s and isSubscription=0.
                            String params =  String.format(paramsFormat+purchaseType, gameBrainId, s,productId);
                            Log.d(TAG,"请求数据:"+params);
                            Log.d(TAG,"请求url:"+VERIFY_URL);
                            MyRequestData data = request.post(VERIFY_URL,params,new MyRequestExData(_unityPayId,productId,money,currency));

                            //步骤6 解析二次验证回调的Json 如果二次认证成功回调Unity
                            if(data.success){
                                try {
                                    JSONObject jsonObject;
                                    jsonObject = new JSONObject(data.res);
                                    //获取code的值
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    if(code == 200 || code == 201){
                                        //验证成功
                                        Log.d(TAG,"二次验证成功 ");
                                        //unity 回调
                                        _adCallback.onPayReport(data.exData.unityPayId,code,data.exData.googlePayId,data.exData.payNumber,data.exData.currency);
                                    } else{
                                        //验证失败
                                        Log.d(TAG,"二次验证失败 " +code + ", message "+ message);
                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d(TAG,"二次验证 返回json解析异常");
                                }

                            } else {
                                Log.d(TAG,"二次验证请求失败"+data.res);
                            }
                        } else{
                            Log.i(TAG, "结算失败 "+billingResult.getResponseCode());
                            // A consume failure goes to the game with the billing code. The
                            // purchase stays unconsumed, and no verification is sent.
                            _adCallback.onPayResult(false,billingResult.getResponseCode());
                        }
                    }
                };
                // Consumption is asynchronous; the listener above carries the rest of the flow.
                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }

    /**
     * Exchanges a Google ID token for a Firebase credential and signs in. Both outcomes go through
     * updateUI, which reports to the game. The listener is bound to this activity, so it is
     * removed if the activity stops before sign-in completes.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        Log.d(TAG,"firebaseAuthWithGoogle");
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(UnityPlayerActivityTest.this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");

                        updateUI(mAuth.getCurrentUser());
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.getException());

                        updateUI(null);
                    }
                });
    }

    /**
     * Reports the sign-in state to the game and stores the Firebase uid in userId, which SaveData,
     * GetDataOnce and ClearArchive use as their database key. A null user sends
     * onOneKeyLogin(false, false, "", "") and leaves userId as it was. The second argument is
     * false here and true only in GuestLogin.
     */
    private void updateUI(FirebaseUser user) {
        if(user == null){
            Log.i(TAG,"UpdateUI No User");
            _adCallback.onOneKeyLogin(false,false,"","");
        }

        else {
            Log.i(TAG,"UpdateUI Have User");
            userId = user.getUid();
            Log.i(TAG,"userId is "+userId);

            _adCallback.onOneKeyLogin(true,false,userId,user.getEmail());
        }
    }
    /**
     * When Firebase already has a signed-in user, this skips the account picker and reports that
     * user directly. Otherwise it asks the credential manager for a Sign in with Google
     * credential. The result goes to handleSignIn, and any error, including the user dismissing
     * the picker, leads to onShowMoreLogin.
     */
    private void launchCredentialManager() {


        Log.d(TAG,"launchCredentialManager");
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if(currentUser != null){
            Log.d(TAG,"User Have Login ");

            updateUI(currentUser);
        } else {

            Log.d(TAG,"Create GetGoogleIdOption");
            // Instantiate a Google sign-in request
            Log.d(TAG,"GetSignInWithGoogleOption");

            GetSignInWithGoogleOption getSignInWithGoogleOption = new GetSignInWithGoogleOption.Builder("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .build();

            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(getSignInWithGoogleOption)
                    .build();


            Log.d(TAG,"credentialManager.getCredentialAsync");


            // Callbacks run on a new single-thread executor created for this request rather than
            // on the main thread, so onShowMoreLogin is called off the UI thread.
            credentialManager.getCredentialAsync(
                    this,
                    request,
                    new CancellationSignal(),
                    Executors.newSingleThreadExecutor(),
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onResult(GetCredentialResponse result) {
                            Log.d(TAG,"GetCredentialResponse");
                            handleSignIn(result.getCredential());

                        }

                        @Override
                        public void onError(GetCredentialException e) {
                            Log.e(TAG, "Couldn't retrieve user's credentials: " + e.getLocalizedMessage());

                            _adCallback.onShowMoreLogin();
                        }
                    }
            );


        }

    }
    /**
     * Accepts only a CustomCredential whose type is the Google ID token type. Its data bundle is
     * parsed into a GoogleIdTokenCredential, and the id token is passed to Firebase. Any other
     * credential is only logged, so the game receives no login callback.
     */
    private void handleSignIn(Credential credential) {
        // Check if credential is of type Google ID
        if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            if (credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                // Create Google ID Token
                Log.d(TAG, "Sign in to Firebase with using the token");
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
                firebaseAuthWithGoogle(googleIdTokenCredential.getIdToken());
            } else {
                Log.w(TAG, "Credential is not of type Google ID!");
            }
        } else {
            Log.w(TAG, "Credential is not of type Google ID!");
        }
    }
    /**
     * Same flow as firebaseAuthWithGoogle, but it builds the Firebase credential from a Facebook
     * access token. It uses mAuth, which is assigned only in GoogleLogin.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            updateUI(mAuth.getCurrentUser());
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            updateUI(null);
                        }
                    }
                });
    }
    /**
     * Facebook Callback
     * @param requestCode Integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode Integer result code returned by the child activity
     *                   through its setResult().
     * @param data Intent containing result data to return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the Facebook CallbackManager created by FacebookLogin,
        // which routes it to the registered login callback. The super call keeps the activity's
        // default result handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry point for a purchase. It stores the Unity pay id and product type, creates the shared
     * purchase listener once, then builds and connects the BillingClient. The listener routes each
     * result: OK with purchases goes to handlePurchase, a user cancel or any other error goes to
     * onPayResult(false, code), and ITEM_ALREADY_OWNED re-queries the owned purchases.
     */
    public void Pay(int unityPayId, String productId,boolean isSubscription){


        // 初始化购买更新监听器
        _unityPayId = unityPayId;
        //订阅类标识符  对于普通是打开商品支付界面 对于订阅则是订阅界面
        _isSubscription = isSubscription;
        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                        Log.i(TAG, "成功， purchases count is " +purchases.size());
                        // Each purchase is handled with the subscription flag read from the field
                        // at callback time, not the value from when this listener was built.
                        for (Purchase purchase : purchases) {
                            //处理数据后用户操作
                            handlePurchase(purchase,_isSubscription);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Handle an error caused by a user cancelling the purchase flow.
                        Log.i(TAG, "用户取消购买流程");

                        _adCallback.onPayResult(false,billingResult.getResponseCode());
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Log.i(TAG,"已经买了这个商品");

                        // Running owned items through handlePurchase again consumes a leftover
                        // one-time product, after which it can be bought again, or acknowledges a
                        // subscription and reports it.
                        queryPurchases(_isSubscription);

                    } else {
                        // Handle any other error codes.
                        Log.i(TAG, "购买失败， "+"错误码："+billingResult.getResponseCode());
                        _adCallback.onPayResult(false,billingResult.getResponseCode());
                    }
                }
            };
        }

        Log.i(TAG, "Pay "+productId+"IsSubscription"+isSubscription);

        createClient(this,productId,isSubscription) ;
    }

    /**
     * Lists the owned purchases of one type and runs each through handlePurchase. An empty list
     * does nothing, while a failed query is reported to the game with its code.
     */
    private void queryPurchases(boolean isSubscription){

        billingClient.queryPurchasesAsync(
                isSubscription ? BillingClient.SkuType.SUBS :  BillingClient.SkuType.INAPP ,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            for (Purchase purchase : purchases) {
                                //处理数据后用户操作
                                handlePurchase(purchase,isSubscription);
                            }
                        } else {

                            // Handle error
                            _adCallback.onPayResult(false,billingResult.getResponseCode());
                        }
                    }
                });
    }
    /**
     * Looks up prices for one product type and sends them to the game as three parallel arrays of
     * id, price text and currency. For subscriptions it first queries the owned subscriptions,
     * even when the product list is empty. An empty list then returns early, so that type gets no
     * onGetProductLocalInfo call.
     */
    void QueryProducts(List<QueryProductDetailsParams.Product> products,boolean isSubscription){

        if(isSubscription){
            QuerySubscription();
        }
        if(products.size() == 0){
            return ;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList( products)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                int count = productDetailsList.size();
                Log.i(TAG,"查询完成， 一共有"+count+"个商品");

                String [] productId = new String[count];
                String [] productLocalInfo = new String[count];
                String [] productCurrency = new String[count];
                for(int i=0;i<count;i++){
                    ProductDetails productDetails = productDetailsList.get(i);
                    long priceAmountMicros;
                    String priceCurrencyCode;

                    if(isSubscription){
                        //订阅特殊处理(订阅类参数构造)
                         priceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                         // As in StartBuy, a subscription is priced from offer 0 and its first
                         // pricing phase.
                         priceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

                    } else {
                        //普通(非订阅类参数构造)
                        priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                        priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    }

                    // Converts micros to whole currency units, rounded half-up to two places. For
                    // example, 990000 gives 0.99, and 1999999 gives 2.0, whose text "2.0" is what
                    // the game receives.
                    double priceInDollars = BigDecimal.valueOf(priceAmountMicros).divide(BigDecimal.valueOf(1000000), 2, RoundingMode.HALF_UP).doubleValue();


                    productId[i] = productDetails.getProductId();
                    productLocalInfo[i] = priceInDollars+"";
                    productCurrency[i] = priceCurrencyCode;
                    Log.i(TAG,"产品"+ productId[i] +", 价格"+productLocalInfo[i]+"单位:"+productCurrency[i]);
                }

                Log.i(TAG,"通知Unity 本地话列表");
                // This is called once per query, so when both product types are requested the game
                // gets two separate lists.
                _adCallback.onGetProductLocalInfo(productId,productLocalInfo,productCurrency);

            }
        });

    }
    /**
     * Builds the BillingClient if needed, connects, and splits the requested ids by type before
     * querying each group. isSubscription must be at least as long as productIds, because both are
     * read at the same index; 1 marks a subscription and any other value a one-time product. A
     * failed setup or a disconnect is only logged, with no retry, so the game gets no list.
     */
    public void QueryProductLocalInfo(String [] productIds, int[] isSubscription){
        _InitBillingClient(this);

        Log.i(TAG, "连接 billingClient 查询产品");

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Log.i(TAG,"所有的产品数"+productIds.length);
                    int count = productIds.length;
                    // 创建 List 集合来存放一次性和订阅的商品
                    List<QueryProductDetailsParams.Product> inappProducts = new ArrayList<>();
                    List<QueryProductDetailsParams.Product> subsProducts = new ArrayList<>();

                    for(int i=0;i<count;i++){
                        String productId = productIds[i];
                        boolean isSub = isSubscription[i] == 1;
                        String type = isSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
                        Log.i(TAG,"产品id :"+productId + "是否订阅" + isSubscription[i] +" "+isSub+", type is "+type);
                        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(type)
                                .build();

                        // 根据 isSubscription 分别添加到不同的 List 中
                        if (isSub) {
                            subsProducts.add(product);
                        } else {
                            inappProducts.add(product);
                        }
                    }


                    Log.i(TAG,"一次性待查询的产品数量"+inappProducts.size());
                    Log.i(TAG,"订阅待查询的产品数量"+subsProducts.size());
                    //一次性商品和订阅商品分两次查询
                    QueryProducts(inappProducts,false);
                    QueryProducts(subsProducts,true);
                } else {
                    Log.i(TAG, "Query failed: code is"+ billingResult.getResponseCode());
                    Log.i(TAG, "Query failed: "+ billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Pay_onBillingServiceDisconnected");
            }
        });

    }
    /**
     * Builds the BillingClient once; later calls do nothing. The client's listener only forwards
     * to purchasesUpdatedListener, so updates that arrive before Pay has created that listener are
     * logged and dropped. The client is given the application context.
     */
    public void _InitBillingClient(Context applicationContext){

        if(billingClient == null){
            billingClient = BillingClient.newBuilder(applicationContext.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

                            Log.i(TAG, "onPurchasesUpdated");
                            if(purchasesUpdatedListener != null){
                                purchasesUpdatedListener.onPurchasesUpdated( billingResult,purchases);
                            }

                        }
                    })
                    .build();
        }
    }
    /**
     * A null context returns without reporting anything to the game.
     */
    public void createClient(Context context,String productId,boolean isSubscription){
        if(context == null){
            return;
        }
        _InitBillingClient(context);

        Log.i(TAG, "Create BillingClient");
        Pay_ConnectBillingClient(productId,isSubscription) ;
    }

    public boolean IsRewardAdLoad(){
        boolean isReward = HwAdsInterface.isRewardLoad();
        Log.i(TAG,"获取广告状态"+ isReward);
        return isReward;
    }
    public  boolean IsBannerLoaded(){
        boolean isBanner = HwAdsInterface.isBannerLoad();
        Log.i(TAG,"获取banner广告状态"+ isBanner);
        return isBanner;
    }
    /**
     * The load check and the display run together on the UI thread. A banner that has not loaded
     * is only logged.
     */
    public void ShowBanner(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isBanner = HwAdsInterface.isBannerLoad();
                if(isBanner){
                    Log.i(TAG,"显示Banner");
                    HwAdsInterface.showBanner();
                }else{
                    Log.i(TAG,"Banner没有加载完毕");
                }
            }
        });

    }
    public void HideBanner(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"关闭Banner");
                HwAdsInterface.hideBanner();
            }
        });


    }
    /**
     * Shows the rewarded ad under the given name when it is loaded. Otherwise it tells the game
     * through onRewardVideoNotLoaded instead of showing anything.
     */
    public void ShowRewardAd(String adName){
        //没有加载时不显示，通知未加载
        Log.i(TAG,"ShowReward"+adName);
        boolean isLoad = HwAdsInterface.isRewardLoad();

        if(isLoad){
            Log.i(TAG,"AdLoaded");

            HwAdsInterface.showReward(adName);
        }else{
            Log.i(TAG,"No Ad Loaded");
            _adCallback.onRewardVideoNotLoaded();
        }
    }
    /**
     * Returns the A/B value exactly as given, which may be null or empty when the user is not in a
     * test, so callers must handle both.
     */
    public String GetABValue(){
        String val = HwAdsInterface.HwABTestValue();

        if(val != null && !val.isEmpty()){
            Log.i(TAG,"参加AB:"+val);
        } else {
            Log.i(TAG,"不参加AB");
        }

        return val;
    }


    /**
     * Sends the same action to HwAdsInterface and to Firebase Analytics. In Firebase Analytics,
     * value becomes the event name and token is stored in the ActionToken parameter.
     */
    public void AndroidReport(String token,String value){
        Log.i(TAG,"Android Report > token is "+token+",Action is "+value);
        HwAdsInterface.HwAnalyticsUserNew(token,value,"","");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("ActionToken", token);
        mFirebaseAnalytics.logEvent(value,bundle);

    }
    public void ShowDYGL(){

        Log.i(TAG,"ShowDYGL");
    }
    public void Test(){
        Log.i(TAG,"测试");
    }
    public int GetVCode(){
        return 0;
    }
    public void BindTD(String tdId){
        Log.i(TAG,"BindTD: "+tdId);
        HwAdsInterface.hwAdjustAddTa_distinct_id(tdId,"");
    }
    public void GetFormattedPrice(){
    }
    /**
     * Initialises the ad SDK and then registers the reward and interstitial listeners, so ad
     * events from then on reach the game callback.
     */
    public void InitSDK(){
        Log.i(TAG,"Init HwSDK");
        HwAdsInterface.initSDK(this,GAME_BRAIN_ID,APP_TOKEN,"yes","yes");
        SetRewardAdListener();
        SetInterListener();
        Log.i(TAG,"Init HwSDK End");
    }
    /**
     * Initialises Mobile Ads and, once that completes, creates the AppOpenManager on the UI thread
     * of UnityPlayer.currentActivity. The instance is kept in the static appOpenManager field.
     */
    public void InitOpenAd(){
        Log.i(TAG,"Init InitOpenAd");
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Initialize your app open ad.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appOpenManager = new AppOpenManager(getApplication());
                    }
                });

            }
        });
    }
    public void CloseOpenAd(){
        Log.i(TAG,"CloseOpenAd");
        // Only sets the static AppOpenManager.customCloseOpenAd flag; nothing in this class reads
        // it.
        AppOpenManager.customCloseOpenAd = true;
    }

    public void SendEvent(){
    }
    /**
     * Starts Facebook login with the public_profile and email permissions and registers a callback
     * on a new CallbackManager, to which onActivityResult forwards the result. Success continues
     * to Firebase sign-in through handleFacebookAccessToken. Cancel and error are only logged, so
     * the game gets no callback for them.
     */
    public void FacebookLogin(){

        Log.i(TAG,"facebook 登录");
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

        LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Log.d(TAG,"FaceBookLogin onSuccess");
                handleFacebookAccessToken(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG,"FaceBookLogin onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG,"FaceBookLogin exception");
            }
        });
    }
    /**
     * Creates mAuth and credentialManager on every call, then runs the sign-in flow. Both fields
     * are needed later by GoogleLogout and by Facebook sign-in.
     */
    public void GoogleLogin(){
        Log.d(TAG,"GoogleLogin");
        mAuth = FirebaseAuth.getInstance();
        credentialManager = CredentialManager.create(getBaseContext());
        launchCredentialManager();
    }
    /**
     * Signs out of Firebase at once, then clears the credential manager state. Only a successful
     * clear reports the logged-out state through updateUI(null), and that callback runs on a new
     * executor thread.
     */
    public void GoogleLogout(){
        Log.d(TAG,"GoogleLogout");
        mAuth.signOut();
        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();

        credentialManager.clearCredentialStateAsync(
                clearRequest,
                new CancellationSignal(),
                 Executors.newSingleThreadExecutor(),
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void unused) {
                        Log.d(TAG,"GoogleLogout onResult");
                        updateUI(null);
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        Log.e(TAG, "Couldn't clear user credentials: " + e.getLocalizedMessage());
                    }
                }
        );
    }

    /**
     * Reports a guest login without contacting any service. This is the only call that passes true
     * as the second argument.
     */
    public void GuestLogin(){
        //回调告诉unity 登录成功
        Log.i(TAG,"游客登录");
        _adCallback.onOneKeyLogin(true,true,"","");
    }

    /**
     * Redeems a code stored as a document id in the Firestore CDKEY collection. Results go to
     * onUseCDKey: 0 with the document as JSON on success, 1 if the document already has a userId
     * field, 2 if no such document exists, 3 if the read failed, and -1 if marking it used failed.
     * The read and the later update are separate requests.
     */
    public void QueryUseCDKey(String userId,String cdKey){


        ReadyDB();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.i(TAG,"查询CDKey: "+cdKey);
                // The userId written below is this method's parameter, which shadows the field set
                // at sign-in.
                DocumentReference cdKeyRef = db.collection("CDKEY").document(cdKey);
                cdKeyRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.i(TAG,"readCDKData data: " + document.getData());
                                Map<String, Object> data= document.getData();

                                // The document map is turned into JSON so its fields can be
                                // checked and sent to the game as text, for example
                                // {"reward":100}.
                                JSONObject jsonObject = new JSONObject(data);

                                if(jsonObject.has("userId")){
                                    Log.i(TAG,"兑换码被使用了");
                                    _adCallback.onUseCDKey(1,"has used");
                                } else {
                                    String info = jsonObject.toString();

                                    Log.i(TAG,"兑换码信息:"+ info);

                                    Map<String, Object> cdkData = new HashMap<>();
                                    // Claiming a code stores the redeeming user's id, which is
                                    // exactly what the userId check above treats as already used.
                                    cdkData.put("userId", userId);
                                    DocumentReference cdKeyRef = db.collection("CDKEY").document(cdKey);
                                    cdKeyRef.update(cdkData)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {

                                                    Log.i(TAG,"使用成功, 通知客户端领奖");
                                                    // info was built from the document before the
                                                    // update, so it does not contain the userId just
                                                    // written.
                                                    _adCallback.onUseCDKey(0,info);

                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {

                                                    Log.i(TAG,"使用失败"+ e.getMessage());
                                                    _adCallback.onUseCDKey(-1,"use fail");

                                                }
                                            });
                                }

                            } else {
                                Log.i(TAG,"兑换码不存在");
                                _adCallback.onUseCDKey(2,"invalid cdkey");

                            }
                        } else {
                            Log.i(TAG,"readCDKData get failed with " + task.getException());
                            _adCallback.onUseCDKey(3,"cdkey error:"+task.getException());

                        }
                    }
                });

            }
        });





    }

    /**
     * Deletes the whole GameData node under game_users/<userId>. archiveOption is only logged, and
     * no result is reported to the game. userId must already have been set by a sign-in.
     */
    public void ClearArchive(String archiveOption){


        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }


        Log.i(TAG,"ClearArchive " + archiveOption);


        DatabaseReference gameDataRef = database.getReference().child("game_users").child(userId).child("GameData");

        gameDataRef.removeValue();


    }
    /**
     * Reads game_users/<userId>/GameData once and sends its value as text. It uses database
     * without creating it, so InitArchive, SaveData or ClearArchive must have run first. A missing
     * node reaches the game as the text "null", because String.valueOf turns a null value into
     * that text.
     */
    public void GetDataOnce(String archiveOption){

        Log.i(TAG,"GetDataOnce "+ archiveOption +", UserId "+userId);
        DatabaseReference databaseReference = database.getReference().child("game_users").child(userId).child("GameData");

        // Get the data from Firebase
        databaseReference.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(Task<DataSnapshot> task) {
                        if (!task.isSuccessful()) {
                            // Log that the task was not successful and print the cause of the error
                            Log.e(TAG, "Error getting data", task.getException());
                            // A failed task is reported here; the failure and cancel listeners
                            // added below only log.
                            _adCallback.onGetDataFailed(task.getException().toString());
                        }
                        else {
                            // Log the data you received from task.getResult().getValue()
                            Log.d(TAG,String.valueOf(task.getResult().getValue()));

                            _adCallback.onGetData(String.valueOf(task.getResult().getValue()));
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        //print error
                        Log.e(TAG, "Failed to get data", e);

                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled(){
                        Log.e(TAG, "Failed to get data  onCanceled");
                    }
                });

    }
    /**
     * Writes info as a single string at game_users/<userId>/GameData, replacing what was there.
     * The complete listener fires for every outcome, so the game always gets code 0, plus 1 on
     * success, 2 with the error text on failure, or 3 on cancel.
     */
    public void SaveData(String archiveOption, String info){

        // Check if the database reference is null
        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }

        Log.i(TAG,"SaveData>> "+"UserId: "+ userId  + ", Info:"+info);
        // Save the data to the database
        database.getReference().child("game_users").child(userId).child("GameData").setValue(info)

                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The task has completed. Possibly due to success or failure.
                        Log.i(TAG,"SaveData onComplete");
                        _adCallback.onSaveData(0,"");

                    }
                }).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The data has been successfully saved to the database.
                        Log.i(TAG,"SaveData onSuccess");
                        _adCallback.onSaveData(1,"");

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // An error occurred, and the data was not saved.
                        Log.i(TAG,"SaveData onFailure"+e);
                        _adCallback.onSaveData(2,e.toString());
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        // The save operation was canceled.
                        Log.i(TAG,"SaveData onCanceled");
                        _adCallback.onSaveData(3,"");
                    }
                });



    }

    /**
     * Turns on the Realtime Database disk cache so saved data can be read offline. This setting
     * must be applied before the database instance is first used, so InitArchive should run before
     * SaveData, GetDataOnce or ClearArchive.
     */
    public void InitArchive(){//初始化DB

        Log.i(TAG,"Init Database setPersistenceEnabled");

        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        if(database == null){
            Log.i(TAG,"Init DataBase Instance");

            database = FirebaseDatabase.getInstance();
        }
    }
    /**
     * Requests review info and, if it is granted, launches the in-app review flow on this
     * activity. When the flow finishes the game always gets (true, 0); a failed request sends
     * false with the ReviewException error code.
     */
    public void DoGoogleReview(){
        Log.i(TAG,"创建评分请求任务");
        ReviewManager manager = ReviewManagerFactory.create(getBaseContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Log.i(TAG,"创建成功");
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    Log.i(TAG,"完成评分");
                    _adCallback.onGoogleReview(true,0);
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // There was some problem, log or handle the error code.

                ReviewException e =  (ReviewException)task.getException();
                // The failed task's exception is cast to ReviewException to read this code.
                int code = e.getErrorCode();
                Log.i(TAG,"创建失败" + code);
                _adCallback.onGoogleReview(false,code);
            }
        });
    }
    /**
     * Returns only the language part of the default locale, for example "en" for en_US.
     */
    public String GetLanguage(){
        return Locale.getDefault().getLanguage();
    }

    /**
     * Stores the single callback used by every method here; a later call replaces it.
     */
    public void RegisterTkAdCallback(TKAdCallback cb)
    {
        this._adCallback = cb;
    }

    /**
     * Shows the interstitial when it is loaded. Otherwise it tells the game through
     * onInterstitialNotLoaded.
     */
    public void ShowInter(){

        Log.i(TAG,"ShowInter");
        //没有加载时不显示，通知未加载
        boolean isLoad = HwAdsInterface.isInterLoad();
        if(isLoad){

            Log.i(TAG,"InterLoaded");

            HwAdsInterface.showInter();
        }else{

            Log.i(TAG,"No Inter Loaded");
            _adCallback.onInterstitialNotLoaded();
        }
    }

    /**
     * Forwards each rewarded-video event from HwAdsInterface to the game callback method with the
     * same name, one to one, logging each on the way.
     */
    public void SetRewardAdListener(){
        Log.i(TAG,"SetRewardAdListener");

        HwAdsInterface.setHwAdsRewardedVideoListener(new HwAdsRewardVideoListener() {
            @Override
            public void onRewardedVideoCompleted() {

                Log.i(TAG,"onRewardedVideoCompleted");
                _adCallback.onRewardedVideoCompleted();
            }
            @Override
            public void onRewardedVideoClosed() {
                Log.i(TAG,"onRewardedVideoClosed");
                _adCallback.onRewardedVideoClosed();

            }
            @Override
            public void onRewardedVideoStarted() {
                Log.i(TAG,"onRewardedVideoStarted");
                _adCallback.onRewardedVideoStarted();
            }
            @Override
            public void onRewardedVideoLoadSuccess() {
                Log.i(TAG,"onRewardedVideoLoadSuccess");
                _adCallback.onRewardedVideoLoadSuccess();
            }
            @Override
            public void onRewardedVideoLoadFailure() {
                Log.i(TAG,"onRewardedVideoLoadFailure");
                _adCallback.onRewardedVideoLoadFailure();
            }
            @Override
            public void onRewardedVideoPlaybackError() {
                Log.i(TAG,"onRewardedVideoPlaybackError");
                _adCallback.onRewardedVideoPlaybackError();
            }
            @Override
            public void onRewardedVideoClicked() {
                Log.i(TAG,"onRewardedVideoClicked");
                _adCallback.onRewardedVideoClicked();
            }
        });
    }

    /**
     * Forwards interstitial events to the game callback. The dismiss flag R is only logged, not
     * passed on.
     */
    public void SetInterListener(){
        HwAdsInterface.setHwAdsInterstitialListener(new HwAdsInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                Log.i(TAG, "插屏加载成功了");
                _adCallback.onInterstitialLoaded();
            }

            @Override
            public void onInterstitialFailed() {
                Log.i(TAG, "插屏加载失败了");
                _adCallback.onInterstitialFailed();
            }

            @Override
            public void onInterstitialClicked() {
                Log.i(TAG, "插屏click成功了");
                _adCallback.onInterstitialClicked();
            }

            @Override
            public void onInterstitialDismissed(boolean R) {
                Log.i(TAG, "onInterstitialDismissed: FacebookInter "+  R);
                 _adCallback.onInterstitialDismissed();
            }

            @Override
            public void onInterstitialShown() {
                Log.i(TAG, "插屏show了");
                _adCallback.onInterstitialShown();
            }
        });
    }

}
