// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd), which is not served here.
package com.applovin.mediation;

/** A loaded ad; handed to listeners only. */
public interface MaxAd {
}
