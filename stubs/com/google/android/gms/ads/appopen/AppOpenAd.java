// Stand-in for Google Mobile Ads' app-open ad, an ad service that is not rebuilt: a load answers on
// the main looper, failing while the device has no network; a shown ad is dismissed right after.
// A test may have the next loaded ad fail each time it is shown.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String nextShowFailure;
    private final String showFailure = nextShowFailure;
    private FullScreenContentCallback callback;

    /** Called by tests: the next ad loaded fails with this message whenever it is shown. */
    public static void loadNextUnshowable(String message) {
        nextShowFailure = message;
    }

    public static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * This stub ignores the ad unit ID, unlike Google Mobile Ads, which loads an ad for that unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        main.post(() -> {
            if (network != null && network.isConnected()) {
                loadCallback.onAdLoaded(new AppOpenAd());
                nextShowFailure = null;
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError("No network connection"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad in"));
            return;
        }
        if (showFailure != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(showFailure));
            return;
        }
        // In this stub the same ad can be shown again, unlike Google Mobile Ads, which fails a
        // second show as an ad already shown.
        callback.onAdShowedFullScreenContent();
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
