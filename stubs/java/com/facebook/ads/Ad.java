// Stand-in for Facebook Audience Network (com.facebook.ads.Ad), which is not served here.
package com.facebook.ads;

/** Any ad of the network; handed to listeners only. */
public interface Ad {
}
