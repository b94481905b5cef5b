/*
 * Stand-in for Volcengine MetaSec (a device-security service that can't be had here): the settings of one
 * app id, built with MSConfig.Builder. Only what the stand-in's service uses is kept: the app id, the channel
 * and the token observers; the license, client type and advance info have no service here to go to.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.ArrayList;
import java.util.List;

public class MSConfig {

    final String appId;
    final String channel;
    final List<ITokenObserver> observers;

    private MSConfig(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        observers = new ArrayList<>(builder.observers);
    }

    public static class Builder {

        private final String appId;
        private String channel;
        private final List<ITokenObserver> observers = new ArrayList<>();

        public Builder(String appId, String license, int clientType) {
            this.appId = appId;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder addAdvanceInfo(String key, String value) {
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
