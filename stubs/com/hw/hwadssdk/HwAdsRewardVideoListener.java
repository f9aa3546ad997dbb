// Stand-in for the game's ad SDK: what it tells the game about rewarded videos.
package com.hw.hwadssdk;

public interface HwAdsRewardVideoListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardedVideoStarted();

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure();

    void onRewardedVideoPlaybackError();

    void onRewardedVideoClicked();
}
