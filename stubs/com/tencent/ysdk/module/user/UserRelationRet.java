/*
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service): a user-relation answer.
 * The stand-in never sends one.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
