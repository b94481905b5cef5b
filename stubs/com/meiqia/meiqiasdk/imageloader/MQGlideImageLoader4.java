/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): the image
 * loader that the chat screen would load avatars and pictures with. The stand-in's chat screen shows no
 * images, so it loads none.
 */
package com.meiqia.meiqiasdk.imageloader;

public class MQGlideImageLoader4 {
}
