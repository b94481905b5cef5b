/*
 * Stand-in for the com.g.is report SDK's hook interface: the app hands the engine the ids it learns at run time
 * and hears of the log producer's errors.
 */
package com.g.is;

public interface AppCustomController {

    String getOaid();

    String getSmId();

    UserInfo getUserInfo();

    void setLogProducerClientError(int subCode, int key, String value, String traceId);
}
