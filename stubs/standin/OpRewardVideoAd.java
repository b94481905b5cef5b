/*
 * Stand-in for the SDK of the "op" ad network, which can't be had: a reward video ad. A load answers on the main
 * looper with the ad (bidding the price the run set for "op" in AdNetworkSettings) or with the error set for "op";
 * a shown ad is shown, played to the end, rewarded and closed. Win and loss notices go to AdNetworkSettings.
 * bidding.OpBidHandler calls it.
 */
package standin;

import android.app.Activity;

public final class OpRewardVideoAd {

    public interface Listener {
        void onLoad();

        void onError(int code, String message);

        void onShow();

        void onClick();

        void onVideoComplete();

        void onReward();

        void onClose();
    }

    private final StandInAd ad = new StandInAd("op");
    private final Listener listener;

    public OpRewardVideoAd(String unitId, Listener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAd.load(ad.network, listener::onError, listener::onLoad);
    }

    /** The ad's bid, in cents. */
    public int getPrice() {
        return ad.price;
    }

    public void show(Activity activity) {
        StandInAd.post(listener::onShow, listener::onVideoComplete, listener::onReward, listener::onClose);
    }

    /** price: the highest price that lost to this ad, in cents. */
    public void sendWinNotice(double price) {
        ad.notice("win", price);
    }

    /** price: the price that won over this ad, in cents. */
    public void sendLossNotice(double price) {
        ad.notice("loss", price);
    }
}
