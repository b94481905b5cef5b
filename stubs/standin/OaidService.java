/*
 * Stand-in for the phone's OAID service (the system's anonymous device identifier, reached through the phone
 * makers' MSA SDK), which a JVM has not. Like the service, it answers on a thread of its own with this device's
 * OAID: a random id made the first time it is asked for and kept on the device from then on.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OaidService {

    /** Hears the answer: whether the phone has an OAID, and the id itself ("" when it has none). */
    public interface Listener {
        void onOaid(boolean supported, String oaid);
    }

    private OaidService() {
    }

    public static void requestOaid(Context context, Listener listener) {
        final Context app = context.getApplicationContext();
        new Thread(() -> listener.onOaid(true, deviceOaid(app)), "oaid-service").start();
    }

    private static synchronized String deviceOaid(Context context) {
        SharedPreferences store = context.getSharedPreferences("standin_oaid_service", Context.MODE_PRIVATE);
        String oaid = store.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            store.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
