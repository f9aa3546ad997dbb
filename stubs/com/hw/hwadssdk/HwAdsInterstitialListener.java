// Stand-in for the game's ad SDK: what it tells the game about interstitials.
package com.hw.hwadssdk;

public interface HwAdsInterstitialListener {

    void onInterstitialLoaded();

    void onInterstitialFailed();

    void onInterstitialClicked();

    void onInterstitialDismissed(boolean R);

    void onInterstitialShown();
}
