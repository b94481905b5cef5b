/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): the chat
 * service of the app. There is no server to stay connected to, so closing it is only logged.
 */
package com.meiqia.core;

import android.content.Context;
import android.util.Log;

public final class MQManager {

    private static MQManager instance;

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void closeMeiqiaService() {
        Log.i("MQManager", "chat service closed");
    }
}
