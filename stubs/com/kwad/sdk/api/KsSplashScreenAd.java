/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a splash ad. */
package com.kwad.sdk.api;

public class KsSplashScreenAd extends KsAd {

    KsSplashScreenAd() {
    }
}
