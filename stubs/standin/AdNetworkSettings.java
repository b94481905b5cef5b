/*
 * Settings shared by the stand-ins for the ad networks' SDKs (tt, gdt, ks, ssp, smb, noah, adx). Ad services
 * can't be had here: a run sets, per network, the price its ads bid (in cents, the unit the networks report
 * eCPM in) or an error that the network answers loads with, whether the user closes the network's reward
 * videos before their end (ks), and reads the win and loss notices that the project sent to each network, in order.
 * Project code never calls this class.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdNetworkSettings {

    public static final int DEFAULT_PRICE_CENTS = 100;

    /** A win or loss notice that the project sent to a network. */
    public static final class Notice {
        public final String network;
        public final String kind;
        public final double price;

        Notice(String network, String kind, double price) {
            this.network = network;
            this.kind = kind;
            this.price = price;
        }

        @Override
        public String toString() {
            return network + " " + kind + " " + price;
        }
    }

    /** The error a network answers loads with. */
    public static final class Failure {
        public final int code;
        public final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static final Map<String, Integer> prices = new HashMap<>();
    private static final Map<String, Failure> failures = new HashMap<>();
    private static final Set<String> closedBeforeEnd = new HashSet<>();
    private static final List<Notice> notices = Collections.synchronizedList(new ArrayList<>());

    private AdNetworkSettings() {
    }

    public static synchronized void setPrice(String network, int cents) {
        prices.put(network, cents);
    }

    public static synchronized int price(String network) {
        Integer cents = prices.get(network);
        return cents == null ? DEFAULT_PRICE_CENTS : cents;
    }

    public static synchronized void setFailure(String network, int code, String message) {
        failures.put(network, new Failure(code, message));
    }

    /** The error the network answers with, or null when it answers with ads. */
    public static synchronized Failure failure(String network) {
        return failures.get(network);
    }

    /** The user closes the network's reward videos before their end, so before their reward. */
    public static synchronized void setClosedBeforeEnd(String network) {
        closedBeforeEnd.add(network);
    }

    public static synchronized boolean closedBeforeEnd(String network) {
        return closedBeforeEnd.contains(network);
    }

    public static void notice(String network, String kind, double price) {
        notices.add(new Notice(network, kind, price));
    }

    public static List<Notice> notices() {
        synchronized (notices) {
            return new ArrayList<>(notices);
        }
    }

    /** Back to ads at the default price from every network, watched to their end, and no notices. */
    public static synchronized void reset() {
        prices.clear();
        failures.clear();
        closedBeforeEnd.clear();
        notices.clear();
    }
}
