/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: the privacy settings. The stand-in reads no device data, so
 * it keeps none of them. */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }
}
