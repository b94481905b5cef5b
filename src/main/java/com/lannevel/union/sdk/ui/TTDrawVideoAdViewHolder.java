/*
 * Looks up, once, the views of a tt draw video ad and keeps them in public final fields for a
 * renderer to read and fill. Construction is the only step; the holder keeps no other state.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** The views of R.layout.listitem_tt_ad_draw_video (a tt self-render draw ad in scenes 1-3). */
public class TTDrawVideoAdViewHolder {

    public final ViewGroup layout_container_ad;
    public final FrameLayout video_layout;
    public final ImageView img_thumb;
    public final RelativeLayout adInfoContainer;
    public final TextView ad_title;
    public final TextView ad_action;
    public final TextView ad_video_time;
    public final TextView tv_ad_desc;
    public final View layoutTitle;
    public final View layoutAction;

    /**
     * Each id is searched under root. A missing id leaves its field null, and a view of another
     * class throws ClassCastException at the assignment.
     */
    public TTDrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        adInfoContainer = root.findViewById(R.id.adInfoContainer);
        ad_title = root.findViewById(R.id.ad_title);
        ad_action = root.findViewById(R.id.ad_action);
        ad_video_time = root.findViewById(R.id.ad_video_time);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        layoutAction = root.findViewById(R.id.layoutAction);
    }
}
