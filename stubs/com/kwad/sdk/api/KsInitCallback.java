/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api. */
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String message);
}
