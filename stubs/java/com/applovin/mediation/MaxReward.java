// Stand-in for AppLovin MAX (com.applovin.mediation.MaxReward), which is not served here.
package com.applovin.mediation;

/** The reward a watched ad earns; the app reads none of its details. */
public interface MaxReward {
}
