/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): holds the
 * image loader that the chat screen uses.
 */
package com.meiqia.meiqiasdk.imageloader;

public final class MQImage {

    private static MQGlideImageLoader4 imageLoader;

    private MQImage() {
    }

    public static void setImageLoader(MQGlideImageLoader4 loader) {
        imageLoader = loader;
    }
}
