// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem), which is not
// served here.
package com.google.android.gms.ads.rewarded;

/** The reward a watched ad earns; the app reads none of its details. */
public interface RewardItem {
}
