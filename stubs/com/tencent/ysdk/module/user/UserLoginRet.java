/*
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service): the answer to a sign-in.
 * flag 0 is success; other values are the service's error codes (3000 network error, 3101, 3103...).
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {

    public int flag;

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + "}";
    }
}
