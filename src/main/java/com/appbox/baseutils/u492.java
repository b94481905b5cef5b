package com.appbox.baseutils;

import android.text.TextUtils;

/** String checks: ك(a, b) equals, ك(s) empty. */
public class u492 {

    public static boolean ك(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean ك(String s) {
        return TextUtils.isEmpty(s);
    }
}
