/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: the apps its ads downloaded and have not been installed.
 * The stand-in's ads download no app, so there is none to report or install. */
package com.qq.e.ads.dfa;

import android.content.Context;

public class GDTApkManager {

    public GDTApkManager(Context context, IGDTApkListener listener) {
    }

    public void loadGDTApk() {
    }

    public void startInstall(GDTApk apk) {
    }
}
