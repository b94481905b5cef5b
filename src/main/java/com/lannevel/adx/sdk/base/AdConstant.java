package com.lannevel.adx.sdk.base;

/** How express ad views are sized: the full width (else the slot's width), an automatic height (else the slot's height). */
public class AdConstant {

    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
