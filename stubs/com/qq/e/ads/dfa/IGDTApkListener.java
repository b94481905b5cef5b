/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e. */
package com.qq.e.ads.dfa;

import com.qq.e.comm.util.AdError;

public interface IGDTApkListener {
    void onApkLoad(GDTApk apk);

    void onError(AdError error);
}
