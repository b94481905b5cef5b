package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.List;

/**
 * The feed dialog shown after a reward video closes: one feed ad of the feed dialog slot, with a
 * close button. AdManagerImpl.feedDialogBusy is set while it is up, and each dialog counts
 * against DailyCounter's daily limit. The reward ad's close reaches the app when the dialog
 * closes, or at once when no dialog can be shown.
 */
public final class FeedDialogUtils {

    private static Dialog feedDialog;

    private FeedDialogUtils() {
    }

    public static void showAgainDialog(final UnionRewardVideoAd.RewardAdInteractionListener listener, AdInfo adInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!show(listener) && listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    /** Closes the feed dialog, when one is up; its feed ad was closed. */
    public static void dismissFeedDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (feedDialog != null) {
                    feedDialog.dismiss();
                }
            }
        });
    }

    /** Closes the feed dialog when the activity it shows on is destroyed, so that its close still reaches the app. */
    public static void onActivityDestroyed(Activity activity) {
        if (feedDialog != null && feedDialog.getOwnerActivity() == activity) {
            feedDialog.dismiss();
        }
    }

    private static boolean show(final UnionRewardVideoAd.RewardAdInteractionListener listener) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
        if (feedDialog != null || activity == null || activity.isFinishing() || !DailyCounter.getInstance().getCanShowAd()) {
            return false;
        }
        UnionFeedAd feedAd = takeFeedAd();
        if (feedAd == null) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        feedAd.show(content);
        Button close = new Button(activity);
        close.setText(R.string.union_feed_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                feedDialog = null;
                AdManagerImpl.feedDialogBusy = false;
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        feedDialog = dialog;
        AdManagerImpl.feedDialogBusy = true;
        DailyCounter.getInstance().increase();
        dialog.show();
        return true;
    }

    /** Takes the best valid feed ad of the feed dialog slot out of its cache. */
    private static UnionFeedAd takeFeedAd() {
        List<UnionFeedAd> ads = AdManagerImpl.feedAdCache.get(AdTool.getAdTool().getAdxManager().getFeedDialogSlotId());
        if (ads == null) {
            return null;
        }
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).isValid()) {
                return ads.remove(i);
            }
        }
        return null;
    }
}
