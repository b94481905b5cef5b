/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: what the app lets the SDK read. The stand-in
 * reads no device data, so it keeps none of it. */
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {

    private MobadsPermissionSettings() {
    }

    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionDeviceInfo(boolean allowed) {
    }
}
