/*
 * Checks the game's ad calls end to end on Robolectric: which TKAdCallback methods the activity
 * calls back, in what order, and what it logs under the SDK and analytics tags. Each test clears
 * heard after its set-up calls, so it compares only the steps under test. It sets network state or
 * shared preferences before the call that reads them.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

public class AdsTest extends GameTestCase {

    /**
     * AppOpenManager.customCloseOpenAd is static and outlives each test's activity, so it is reset
     * before every test.
     */
    @Before
    public void openAdNotClosedByAnEarlierTest() {
        AppOpenManager.customCloseOpenAd = false;
    }

    /**
     * True when any line logged under the tag has exactly this message; a message that only starts
     * with it does not count.
     */
    private boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void rewardedVideoPlaysOnceLoadedAndIsThenUsedUp() throws Exception {
        game.call("InitSDK");
        assertEquals(List.of("onRewardedVideoLoadSuccess()", "onInterstitialLoaded()"), game.heard);
        assertEquals(true, game.call("IsRewardAdLoad"));
        game.heard.clear();
        game.activity.ShowRewardAd("level_end");
        game.activity.ShowRewardAd("level_end");
        game.settle();
        // The first ShowRewardAd takes the loaded ad. The second runs before the looper does,
        // finds none and reports not loaded at once. settle then plays the first ad through and
        // loads a new one.
        assertEquals(List.of("onRewardVideoNotLoaded()", "onRewardedVideoStarted()", "onRewardedVideoCompleted()",
                "onRewardedVideoClosed()", "onRewardedVideoLoadSuccess()"), game.heard);
    }

    @Test
    public void interstitialShowsOnceLoadedAndIsThenUsedUp() throws Exception {
        game.call("InitSDK");
        game.heard.clear();
        game.activity.ShowInter();
        game.activity.ShowInter();
        game.settle();
        // Same pattern as the rewarded ad: the second ShowInter is refused, the first plays, and a
        // fresh interstitial is loaded.
        assertEquals(List.of("onInterstitialNotLoaded()", "onInterstitialShown()", "onInterstitialDismissed()",
                "onInterstitialLoaded()"), game.heard);
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        game.call("InitSDK");
        assertEquals(true, game.call("IsBannerLoaded"));
        game.call("ShowBanner");
        // The banner is found by its view tag anywhere under the window's decor view.
        View banner = game.activity.getWindow().getDecorView().findViewWithTag("banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        game.call("HideBanner");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void abValueIsTheSdksGroupOrEmpty() throws Exception {
        game.call("InitSDK");
        // With no abTestValue in the HwSDK preferences, the value is the empty string.
        assertEquals("", game.call("GetABValue"));
        game.setPref("HwSDK", "abTestValue", "B");
        assertEquals("B", game.call("GetABValue"));
    }

    @Test
    public void reportsReachTheSdkAndFirebaseAnalytics() throws Exception {
        game.call("AndroidReport token1 level_up");
        game.call("BindTD td42");
        assertTrue(logged("HwAdsInterface", "HwAnalyticsUserNew token1 level_up"));
        assertTrue(logged("FirebaseAnalytics", "level_up ActionToken=token1"));
        assertTrue(logged("HwAdsInterface", "hwAdjustAddTa_distinct_id td42"));
    }

    /**
     * Starts the app-open ad, then leaves and comes back twice. Returns whether the splash
     * analytic event, which marks the ad as shown, was logged.
     */
    private boolean appOpenAdShownAfterTwoReturns() throws Exception {
        game.call("InitOpenAd");
        game.leaveAndReturn();
        game.leaveAndReturn();
        return logged("HwAdsInterface", "HwSplashSceenAdAnalytic");
    }

    @Test
    public void appOpenAdShowsWhenTheServerSwitchIsOpen() throws Exception {
        game.setPref("HwSDK", "splashAdSwitch", "1");
        assertTrue(appOpenAdShownAfterTwoReturns());
    }

    @Test
    public void appOpenAdStaysClosedWithoutTheServerSwitch() throws Exception {
        assertFalse(appOpenAdShownAfterTwoReturns());
    }

    @Test
    public void closeOpenAdClosesItWhateverTheServerSwitch() throws Exception {
        game.setPref("HwSDK", "splashAdSwitch", "1");
        game.call("CloseOpenAd");
        assertFalse(appOpenAdShownAfterTwoReturns());
    }

    @Test
    public void appOpenAdThatFailsToShowIsReplacedByANewOne() throws Exception {
        game.setPref("HwSDK", "splashAdSwitch", "1");
        // The next app-open ad that loads fails to show with this message; the helper still
        // expects a replacement to be shown.
        AppOpenAd.loadNextUnshowable("Ad expired");
        assertTrue(appOpenAdShownAfterTwoReturns());
    }

    @Test
    public void failedAppOpenLoadIsRetriedAfterTheBackoff() throws Exception {
        game.setPref("HwSDK", "splashAdSwitch", "1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network during InitOpenAd, the first load fails. Restoring the network
        // and running the clock for 2 seconds lets the delayed retry load the ad before the
        // return.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.call("InitOpenAd");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        game.runFor(Duration.ofSeconds(2));
        game.leaveAndReturn();
        assertTrue(logged("HwAdsInterface", "HwSplashSceenAdAnalytic"));
    }
}
