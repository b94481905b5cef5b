/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a reward video ad. */
package com.kwad.sdk.api;

public class KsRewardVideoAd extends KsAd {

    KsRewardVideoAd() {
    }
}
