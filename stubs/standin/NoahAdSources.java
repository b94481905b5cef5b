/*
 * Stand-in for the ad services behind the Noah SDK (com.elravo): its config server and the ad sources (ADNs) that
 * its engine asks. They can't be had here. The config is the one a run sets (setConfig), else one ad source for
 * every slot. A source answers each request on the main looper with one ad, at the price that AdNetworkSettings
 * sets for "noah", or with the error set there; each placement serves its one creative. show() plays an ad on the
 * main looper (shown, completed, closed), in a plain placeholder view when a container is given. Win and loss
 * notices go to AdNetworkSettings.notice. The placements asked are kept, in order, so that a run can read them.
 */
package standin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoahAdSources {
    private static final String NETWORK = "noah";
    private static final String DEFAULT_CONFIG = "{\"adns\": [{\"adn_id\": 1, \"adn_key\": \"noah\", \"placement_id\": \"noah_1\"}]}";

    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static JSONObject config;
    private static int answers;

    /** How an ad source answers a request. */
    public interface LoadListener {
        void onLoaded(Ad ad);

        void onError(int code, String message);
    }

    /** One ad as a source answers it. Prices are in cents. */
    public static final class Ad {
        public static final long VALID_MILLIS = 30 * 60 * 1000L;

        public final String id;
        public final String assetId;
        public final String title;
        public final String description;
        public final int template;
        public final double price;
        public final long validMillis = VALID_MILLIS;

        public Ad(String id, String assetId, String title, String description, int template, double price) {
            this.id = id;
            this.assetId = assetId;
            this.title = title;
            this.description = description;
            this.template = template;
            this.price = price;
        }

        public void show(ViewGroup container, Runnable shown, Runnable completed, Runnable closed) {
            if (container != null) {
                View placeholder = new View(container.getContext());
                placeholder.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
                container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            Handler main = new Handler(Looper.getMainLooper());
            main.post(shown);
            main.post(completed);
            main.post(closed);
        }

        /** price: the rival's price that the ad won or lost against. */
        public void notice(boolean win, double price) {
            AdNetworkSettings.notice(NETWORK, win ? "win" : "loss", price);
        }
    }

    private NoahAdSources() {
    }

    /** The config that the server gives every app from now on; null: back to the default. */
    public static synchronized void setConfig(JSONObject json) {
        config = json;
    }

    public static synchronized JSONObject fetchConfig(String appKey) {
        try {
            return new JSONObject(config != null ? config.toString() : DEFAULT_CONFIG);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void load(String placementId, LoadListener listener) {
        requests.add(placementId);
        AdNetworkSettings.Failure failure = AdNetworkSettings.failure(NETWORK);
        int price = AdNetworkSettings.price(NETWORK);
        int answer;
        synchronized (NoahAdSources.class) {
            answer = ++answers;
        }
        Ad ad = new Ad(NETWORK + "-" + answer, placementId + "-creative", "Noah ad " + placementId, "An ad of " + placementId, 1, price);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                listener.onError(failure.code, failure.message);
            } else {
                listener.onLoaded(ad);
            }
        });
    }

    /** The placements asked since the last reset, in order. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Back to the default config, and no requests kept. */
    public static synchronized void reset() {
        config = null;
        requests.clear();
    }
}
