/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a feed ad. */
package com.kwad.sdk.api;

public class KsFeedAd extends KsAd {

    KsFeedAd() {
    }
}
