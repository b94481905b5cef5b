/*
 * Empty base class; BannerWaterfallLoader extends it and adds only static members.
 */
package com.lannevel.union.sdk.banner;

public class BannerLoaderBase {
}
