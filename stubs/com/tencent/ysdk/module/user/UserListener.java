/*
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service): what the sign-in reports to the game.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {

    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
