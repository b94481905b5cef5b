/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: why an ad lost, with the price that won. */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
