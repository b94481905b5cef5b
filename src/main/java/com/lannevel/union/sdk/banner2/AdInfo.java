package com.lannevel.union.sdk.banner2;

public class AdInfo {
}
