/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: what all its ads share, their price (getECPM, in cents) and
 * the win and loss notices, kept in standin.AdNetworkSettings with the price given ("winPrice", or
 * "expectCostPrice" for a win, in a map). */
package com.qq.e.comm.pi;

import java.util.Map;

import standin.AdNetworkSettings;

public interface IBidding {

    int getECPM();

    default String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    default void sendWinNotification(int price) {
        AdNetworkSettings.notice("gdt", "win", price);
    }

    default void sendWinNotification(Map<String, Object> info) {
        Object price = info.containsKey("winPrice") ? info.get("winPrice") : info.get("expectCostPrice");
        AdNetworkSettings.notice("gdt", "win", ((Number) price).doubleValue());
    }

    default void sendLossNotification(int price, int reason, String adnId) {
        AdNetworkSettings.notice("gdt", "loss", price);
    }

    default void sendLossNotification(Map<String, Object> info) {
        AdNetworkSettings.notice("gdt", "loss", ((Number) info.get("winPrice")).doubleValue());
    }
}
