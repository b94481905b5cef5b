package com.lannevel.adx.sdk.entity;

/** The ad settings, as Gson reads them from JSON. */
public class AdSetting {

    public Data data;

    public static class Data {
        public String is_tf;
    }
}
