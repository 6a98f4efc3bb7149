// Stand-in for AppLovin MAX (com.applovin.mediation.MaxRewardedAdListener), which is not served
// here.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
