package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Takes the SDK's tip views (click tip, full-screen countdown tip) off the current activity. */
public final class ViewUtils {

    /** The tag of a click tip view. */
    public static final String TAG_CLICK_TIPS = "union_click_view_tips";
    /** The tag of a full-screen countdown tip view. */
    public static final String TAG_FULL_COUNTDOWN_TIPS = "union_full_countdown_view_tips";

    private ViewUtils() {
    }

    public static void removeClickViewTips() {
        removeViewWithTag(TAG_CLICK_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeViewWithTag(TAG_FULL_COUNTDOWN_TIPS);
    }

    private static void removeViewWithTag(String tag) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
