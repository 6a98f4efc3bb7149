// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdkConfiguration), which is not served
// here.
package com.applovin.sdk;

/** The SDK's settings after initialisation; the app reads none of them. */
public interface AppLovinSdkConfiguration {
}
