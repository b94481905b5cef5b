package com.elravo.api;

/** The SDK's global options; the app sets none. */
public final class GlobalConfig {
    private GlobalConfig() {
    }

    public static final class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
