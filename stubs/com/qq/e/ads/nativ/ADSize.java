/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: the size an express ad is asked for (-1 full width, -2 auto
 * height). The stand-in's placeholder fills what the app gives it, so the size is not kept. */
package com.qq.e.ads.nativ;

public final class ADSize {

    public ADSize(int width, int height) {
    }
}
