/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a full-screen video ad. */
package com.kwad.sdk.api;

public class KsFullScreenVideoAd extends KsAd {

    KsFullScreenVideoAd() {
    }
}
