/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: what the app lets the SDK read. */
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {

    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canUseOaid();

    public abstract boolean canUsePhoneState();

    public abstract String getMacAddress();

    public abstract String getAndroidId();

    public abstract boolean canReadInstalledPackages();

    public abstract List<String> getInstalledPackages();

    public abstract String getImei();

    public abstract String getOaid();
}
