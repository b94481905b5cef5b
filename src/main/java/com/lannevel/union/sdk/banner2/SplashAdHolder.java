package com.lannevel.union.sdk.banner2;

/** A gdt splash ad: GdtAdLoader fills it through setSplashAD. */
public class SplashAdHolder extends SplashAdWrapper {

    public SplashAdHolder(String source) {
        super(source);
    }
}
