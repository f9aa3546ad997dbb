/*
 * Declares the events a host gets back: rewarded video and interstitial ad states, login, data
 * fetch and save, review prompts, payments, product prices, subscriptions and codes.
 */
package com.unity3d.player;

public interface TKAdCallback {

    /**
     * Kept apart from onRewardedVideoLoadFailure; interstitials split the same way with
     * onInterstitialNotLoaded and onInterstitialFailed.
     */
    void onRewardVideoNotLoaded();

    void onRewardedVideoStarted();

    void onRewardedVideoClosed();

    void onRewardedVideoCompleted();

    void onRewardedVideoClicked();

    void onRewardedVideoPlaybackError();

    void onRewardedVideoLoadFailure();

    void onRewardedVideoLoadSuccess();

    void onInterstitialNotLoaded();

    void onInterstitialDismissed();

    void onInterstitialClicked();

    void onInterstitialShown();

    void onInterstitialLoaded();

    void onInterstitialFailed();

    void onOneKeyLogin(Boolean success, Boolean isGuest, String userId, String email);

    void onCancelOneKeyLogin();

    void onGetData(String jsonString);

    void onGoogleReviewShow();

    void onGoogleReview(Boolean success,int reviewCode);

    void onPayResult(Boolean success, int code);

    void onGetDataFailed(String jsonString);

    void onGetProductLocalInfo(String[] productIds,String[] prices,String[] localCurrencys);

    void onUseCDKey(int cdKeyType,String message);

    void onGetSubscriptionData(String[] subscriptionIds);

    void onSaveData(int id,String data);

    void onShowMoreLogin();

    /**
     * Unlike onPayResult, success arrives as an int here, beside the same four values
     * MyRequestExData holds.
     */
    void onPayReport(int unityPayId,int success,String googlePayId,float payNumber,String currency);
}
