/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): where the app
 * hands the chat screen its image loader. The stand-in's chat screen shows no images, so it keeps none.
 */
package com.meiqia.meiqiasdk.imageloader;

public final class MQImage {

    private MQImage() {
    }

    public static void setImageLoader(MQGlideImageLoader4 loader) {
    }
}
