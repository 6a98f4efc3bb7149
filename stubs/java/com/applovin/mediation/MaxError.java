// Stand-in for AppLovin MAX (com.applovin.mediation.MaxError), which is not served here.
package com.applovin.mediation;

/**
 * The SDK's MaxError also has getCode, absent here.
 */
public interface MaxError {
    String getMessage();
}
