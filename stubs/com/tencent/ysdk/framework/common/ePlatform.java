/*
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service): the platforms a user signs in with.
 * Only the guest sign-in that the project uses.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    Guest
}
