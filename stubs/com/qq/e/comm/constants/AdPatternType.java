/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e. */
package com.qq.e.comm.constants;

public final class AdPatternType {

    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
