/*
 * Stand-in for the ADX ad server, which can't be had here: it answers a request for draw-video ads with
 * the number of ads asked for, each bidding the price the run set for network "adx" (AdNetworkSettings),
 * or with the error the run set for "adx". It answers on the main looper, as the server's answer would
 * arrive. LiquidDrawVideoAd calls it.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdxAdServer {

    /** The length of every video the stand-in serves, in seconds. */
    public static final int VIDEO_SECONDS = 15;

    private static final AtomicInteger served = new AtomicInteger();

    /** One ad as the server describes it. */
    public static final class Ad {
        public final String id;
        public final String title;
        public final int durationSeconds;
        public final int priceCents;

        Ad(String id, String title, int durationSeconds, int priceCents) {
            this.id = id;
            this.title = title;
            this.durationSeconds = durationSeconds;
            this.priceCents = priceCents;
        }
    }

    public interface Answer {
        void onAds(List<Ad> ads);

        void onError(int code, String message);
    }

    private AdxAdServer() {
    }

    public static void requestDrawVideoAds(final String unitId, final int count, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdNetworkSettings.Failure failure = AdNetworkSettings.failure("adx");
                if (failure != null) {
                    answer.onError(failure.code, failure.message);
                    return;
                }
                List<Ad> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    int n = served.incrementAndGet();
                    ads.add(new Ad("adx-" + unitId + "-" + n, "ADX draw video " + n, VIDEO_SECONDS,
                            AdNetworkSettings.price("adx")));
                }
                answer.onAds(ads);
            }
        });
    }
}
