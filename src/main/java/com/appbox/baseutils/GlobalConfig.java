package com.appbox.baseutils;

/** Ids the app learns while it runs: the OAID. */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile String oaid = "";

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
