/*
 * Shared part of the stand-ins for the ad networks' SDKs (com.bytedance.sdk.openadsdk, com.qq.e, com.kwad.sdk.api,
 * com.baidu.mobads.sdk.api, com.sigmob.windad). Ad services can't be had here: each ad that a stand-in hands out
 * carries one of these (an id, a title, and the price in cents that AdNetworkSettings held for its network when the
 * ad was made); loads, shows and the other callbacks answer on the main looper; a view an ad shows is a plain
 * placeholder. Win and loss notices go to AdNetworkSettings with the kind "win", "loss" or "price" (a settled
 * price). Project code never calls this class.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class StandInAd {

    /** The placeholder's colour, also used for the art an ad hands out. */
    public static final int COLOR = Color.rgb(0x1E, 0x60, 0xB0);

    private static final AtomicInteger made = new AtomicInteger();

    public final String network;
    public final String id;
    public final String title;
    /** The price the ad bids, in cents. */
    public final int price;

    public StandInAd(String network) {
        int number = made.incrementAndGet();
        this.network = network;
        this.id = network + "-" + number;
        this.title = network + " ad " + number;
        this.price = AdNetworkSettings.price(network);
    }

    public void notice(String kind, double price) {
        AdNetworkSettings.notice(network, kind, price);
    }

    /** The way a network tells a load's listener about an error. */
    public interface Failure {
        void answer(int code, String message);
    }

    /** Runs the steps on the main looper, in order. */
    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            main.post(step);
        }
    }

    /** Answers a load on the main looper: with the error the run set for the network, or else with the steps. */
    public static void load(String network, Failure failure, Runnable... loaded) {
        AdNetworkSettings.Failure error = AdNetworkSettings.failure(network);
        if (error != null) {
            post(() -> failure.answer(error.code, error.message));
        } else {
            post(loaded);
        }
    }

    /** The ads a load answers with: as many as were asked for, at least one. */
    public static <T> List<T> ads(int asked, Supplier<T> maker) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, asked); i++) {
            ads.add(maker.get());
        }
        return ads;
    }

    /** A placeholder that shows: one solid shape with the word "Ad". A click on it runs click, when given. */
    public static View placeholder(Context context, Runnable click) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLOR);
        if (click != null) {
            view.setOnClickListener(v -> click.run());
        }
        return view;
    }

    /** Runs shown on the main looper once the view is on screen (attached to a window). */
    public static void whenShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
