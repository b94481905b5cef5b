/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: the SDK's settings. The stand-in reads no device data, so it
 * keeps none of them. */
package com.sigmob.windad;

public final class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }

    public void setCustomController(WindCustomController controller) {
    }
}
