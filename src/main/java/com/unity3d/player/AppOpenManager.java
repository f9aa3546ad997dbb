package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.hw.hwadssdk.HwAdsInterface;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Loads app open ads. The ProcessLifecycleOwner reports when the application
 * has returned to the foreground, and an app open ad is shown then if one is
 * available.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application hwApplication;
    private boolean isLoadingAd = false; //whether an ad request is in progress
    private boolean isShowingAd = false; //whether an ad is being shown
    private long loadTime = 0;
    private Activity currentActivity; //The activity currently in the foreground
    private SharedPreferences pref;

    private int splashRetryAttempt = 0;//retry count

    //Custom switch to close the splash ad regardless of the server switch, false by default
    public  static  boolean customCloseOpenAd = false;

    /**
     * Constructor
     */
    public AppOpenManager(Application hwApplication) {
        this.hwApplication = hwApplication;
        // Registered so the activity callbacks below keep currentActivity pointing at the
        // foreground activity, which show() needs.
        this.hwApplication.registerActivityLifecycleCallbacks(this);

        // The process lifecycle sends ON_START only when the whole app returns to the foreground,
        // not on each activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    /**
     * Create a request object
     */
    private AdRequest getAdRequest() {

        return new AdRequest.Builder().build();
    }


    /**
     * Display ads
     */
    private void showAdIfAvailable() {
        Log.i(TAG, "showAdIfAvailable: ");

        //Determine whether the splash ad is closed
        // Returning here also skips fetchAd, so no ad is loaded while the splash ad is closed.
        if(whetherCloseSplashAd()){

            Log.i(TAG, "showAdIfAvailable: splash was close by server switch");
           return;
        }


        //Show only if no ad is being shown and a loaded ad is available
        if (!isShowingAd && isAdAvailable()) {
            //Ad exposure and other information callback monitoring, if needed to reward, add to the method
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        //When ad display is dismissed
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Set the reference to null before launching the next AppOpenAd so that we don't show the ad twice.
                            appOpenAd = null;
                            // Clearing both lets the next foreground event show an ad again once
                            // fetchAd has loaded a new one.
                            isShowingAd = false;

                            Log.i(TAG, "onAdDismissedFullScreenContent: ");
                            fetchAd();//Send a new AD request

                        }

                        //When displaying ads does not succeed
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.i(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            // The failed ad is dropped so that a new one is fetched in its place.
                            appOpenAd = null;
                            fetchAd();

                        }

                        //When showing an ad full screen
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Set only once the ad is actually on screen, so a second onStart
                            // during display does not show it again.
                            isShowingAd = true;
                            Log.i(TAG, "onAdShowedFullScreenContent: ");
                            //Ad display call back
                            HwAdsInterface.HwSplashSceenAdAnalytic();
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Uses the activity recorded by onActivityStarted or onActivityResumed.
            appOpenAd.show(currentActivity);

        } else {
            Log.i(TAG, "call not show ad");
            fetchAd();
        }
    }

    /**
     * Whether the ad was loaded less than numHours hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {

        // numHours is a long, so the product is computed as a long; 4 hours gives 14,400,000 ms.
        return (new Date().getTime() - loadTime) < (3600000 * numHours);
    }

    /**
     * Determine from the server switch and the custom switch whether the splash ad is closed
     */
    private boolean whetherCloseSplashAd() {
        //Get the sp file object first, and then get the key object
        pref = hwApplication.getApplicationContext().getSharedPreferences("HwSDK", Context.MODE_PRIVATE);

        // A missing key defaults to "0", which counts as closed, so ads stay off until the switch
        // is stored as another value.
        String splashAdSwitch = pref.getString("splashAdSwitch", "0");


        Log.i(TAG, "whetherCloseSplashAd: " + splashAdSwitch);
        //"0" is closed " 1" is open
        if ("0".equals(splashAdSwitch)) {
            return true;
        }

        // Either switch alone closes the splash ad; the custom switch cannot reopen what the
        // server closed.
        if(customCloseOpenAd == true){
            return true;
        }
        return false;
    }


    /**
     * Request an AD
     */
    public void fetchAd() {
        Log.i(TAG, "fetchAd: ");
        //Skip if a fresh ad is already loaded or a request is in progress
        if (isAdAvailable() || isLoadingAd) {
            return;
        } else {
            // Set before load so repeated calls return early until a load callback clears it.
            isLoadingAd = true;
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                // Override Google's callback interface
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.i(TAG, "onAppOpenAdFailedToLoad: ");
                    isLoadingAd = false;

                    splashRetryAttempt++;

                    // Attempt 1 waits 2 s, attempt 2 waits 4 s, and attempt 6 and later wait 64 s.
                    long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, splashRetryAttempt)));

                    //Retry with exponential backoff, capped at 64 seconds
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                          // The retry re-checks availability and loading, so it does nothing if an
                          // ad arrived in the meantime.
                          fetchAd();
                        }
                    }, retryDelay);
                }


                @Override
                public void onAdLoaded(AppOpenAd ad) {

                    super.onAdLoaded(ad);
                    Log.i(TAG, "onAdLoaded: ");
                    appOpenAd = ad;
                    // Starts the 4-hour freshness window checked by isAdAvailable.
                    loadTime = (new Date()).getTime();
                    isLoadingAd = false;
                    // A successful load resets the backoff, so the next failure waits 2 s again.
                    splashRetryAttempt = 0;
                }
            };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    hwApplication, AD_UNIT_ID, request,
                    loadCallback
            );
        }


    }

    /**
     * Check whether a loaded ad is available and not older than 4 hours
     */
    public boolean isAdAvailable() {
        Log.i(TAG, "isAdAvailable: ");
        // An ad loaded 4 hours ago or earlier counts as unavailable and will be requested again.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on any activity's destroy, even one that is not the current activity.
        currentActivity = null;

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded on both start and resume so the reference is set before the process ON_START
        // reaches onStart.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    /**
     * Shows an ad when the application comes to the foreground
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // When nothing can be shown, this loads an ad instead, so the first foreground usually
        // only starts a load.
        showAdIfAvailable();

        Log.i(TAG, "onStart");

    }
}
