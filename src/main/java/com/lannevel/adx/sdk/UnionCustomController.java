package com.lannevel.adx.sdk;

/** Told when an ad network's SDK has finished its init. */
public interface UnionCustomController {

    void onInitEnd(String platform);
}
