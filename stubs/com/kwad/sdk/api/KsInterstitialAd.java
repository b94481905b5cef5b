/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: an interstitial ad. */
package com.kwad.sdk.api;

public class KsInterstitialAd extends KsAd {

    KsInterstitialAd() {
    }
}
