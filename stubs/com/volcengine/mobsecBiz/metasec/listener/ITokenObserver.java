/*
 * Stand-in for Volcengine MetaSec (a device-security service that can't be had here): told the device token.
 */
package com.volcengine.mobsecBiz.metasec.listener;

public interface ITokenObserver {

    void onTokenLoaded(String token);
}
