/*
 * Stand-in for Volcengine MetaSec (a device-security service that can't be had here): the settings of one
 * app id, built with MSConfig.Builder.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSConfig {

    final String appId;
    final String license;
    final int clientType;
    final String channel;
    final Map<String, String> advanceInfo;
    final List<ITokenObserver> observers;

    private MSConfig(Builder builder) {
        appId = builder.appId;
        license = builder.license;
        clientType = builder.clientType;
        channel = builder.channel;
        advanceInfo = new HashMap<>(builder.advanceInfo);
        observers = new ArrayList<>(builder.observers);
    }

    public static class Builder {

        private final String appId;
        private final String license;
        private final int clientType;
        private String channel;
        private final Map<String, String> advanceInfo = new HashMap<>();
        private final List<ITokenObserver> observers = new ArrayList<>();

        public Builder(String appId, String license, int clientType) {
            this.appId = appId;
            this.license = license;
            this.clientType = clientType;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder addAdvanceInfo(String key, String value) {
            advanceInfo.put(key, value);
            return this;
        }

        public Builder addDataObserver(ITokenObserver observer) {
            observers.add(observer);
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
