// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAdListener), which is not
// served here.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
