// Stand-in for the game's ad and analytics SDK. Ad services are not rebuilt: after initSDK the
// rewarded video, the interstitial and the banner load on the main looper, showing one uses it up
// and loads the next, the banner is a plain view at the bottom of the activity, the A/B group is
// read from the SDK's remote switches in the SharedPreferences file "HwSDK", and reports are logged.
package com.hw.hwadssdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class HwAdsInterface {

    private static final String TAG = "HwAdsInterface";
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static Activity activity;
    private static View banner;
    private static boolean rewardLoaded, interLoaded, bannerLoaded;
    private static HwAdsRewardVideoListener rewardListener;
    private static HwAdsInterstitialListener interListener;

    public static void initSDK(Activity gameActivity, String gameId, String appToken, String a, String b) {
        Log.i(TAG, "initSDK " + gameId);
        activity = gameActivity;
        rewardLoaded = interLoaded = bannerLoaded = false;
        loadReward();
        loadInter();
        main.post(() -> bannerLoaded = true);
    }

    private static void loadReward() {
        main.post(() -> {
            rewardLoaded = true;
            if (rewardListener != null) rewardListener.onRewardedVideoLoadSuccess();
        });
    }

    private static void loadInter() {
        main.post(() -> {
            interLoaded = true;
            if (interListener != null) interListener.onInterstitialLoaded();
        });
    }

    public static void setHwAdsRewardedVideoListener(HwAdsRewardVideoListener listener) {
        rewardListener = listener;
    }

    public static void setHwAdsInterstitialListener(HwAdsInterstitialListener listener) {
        interListener = listener;
    }

    public static boolean isRewardLoad() {
        return rewardLoaded;
    }

    public static boolean isInterLoad() {
        return interLoaded;
    }

    public static boolean isBannerLoad() {
        return bannerLoaded;
    }

    public static void showReward(String name) {
        if (!rewardLoaded) return;
        Log.i(TAG, "showReward " + name);
        rewardLoaded = false;
        main.post(() -> {
            rewardListener.onRewardedVideoStarted();
            rewardListener.onRewardedVideoCompleted();
            rewardListener.onRewardedVideoClosed();
            loadReward();
        });
    }

    public static void showInter() {
        if (!interLoaded) return;
        interLoaded = false;
        main.post(() -> {
            interListener.onInterstitialShown();
            interListener.onInterstitialDismissed(false);
            loadInter();
        });
    }

    public static void showBanner() {
        if (!bannerLoaded) return;
        if (banner == null || banner.getContext() != activity) {
            banner = new View(activity);
            banner.setTag("banner");
            banner.setBackgroundColor(Color.DKGRAY);
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            activity.addContentView(banner, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
        banner.setVisibility(View.VISIBLE);
    }

    public static void hideBanner() {
        if (banner != null) banner.setVisibility(View.GONE);
    }

    public static String HwABTestValue() {
        if (activity == null) return "";
        return activity.getSharedPreferences("HwSDK", Context.MODE_PRIVATE).getString("abTestValue", "");
    }

    public static void HwAnalyticsUserNew(String token, String action, String a, String b) {
        Log.i(TAG, "HwAnalyticsUserNew " + token + " " + action);
    }

    public static void HwAnalyticsPurchaseSecondVerify(String event, String number, String currency, String purchaseToken,
                                                       String productId, int purchaseType, String orderId, String hwOrderId) {
        Log.i(TAG, "HwAnalyticsPurchaseSecondVerify " + event + " " + number + " " + currency + " " + purchaseToken
                + " " + productId + " " + purchaseType + " " + orderId);
    }

    public static void hwAdjustAddTa_distinct_id(String distinctId, String a) {
        Log.i(TAG, "hwAdjustAddTa_distinct_id " + distinctId);
    }

    public static void HwSplashSceenAdAnalytic() {
        Log.i(TAG, "HwSplashSceenAdAnalytic");
    }
}
