/*
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service): a wake-up from another app.
 * The stand-in never sends one.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
