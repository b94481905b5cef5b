/*
 * Looks up the views a renderer fills for a draw video ad and keeps them in public final fields,
 * so they are found once rather than on every bind. A caller inflates the layout, passes its root
 * to the constructor, then reads or fills the fields. Nothing here binds ad data or holds state
 * beyond these view references.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** The views of R.layout.listitem_ad_draw_video (a tt self-render draw ad). */
public class DrawVideoAdViewHolder {

    /**
     * Typed as a plain ViewGroup, so any container class placed under this id satisfies the
     * assignment.
     */
    public final ViewGroup layout_container_ad;
    public final FrameLayout video_layout;
    public final ImageView img_thumb;
    public final ImageView iv_head_icon;
    public final ImageView iv_app_icon;
    public final ImageView iv_close;
    public final TextView user_nick_name;
    public final TextView tv_app_name;
    public final TextView tv_desc;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;
    public final TextView btn_video_ad_action;
    public final ProgressBar pb_ad;
    public final LinearLayout ll_ad_detail;
    public final RelativeLayout rl_ad_detail_card;

    /**
     * Each lookup searches root's tree once. An id absent from that tree leaves its field null, so
     * a root inflated from another layout yields null fields instead of failing here. The generic
     * findViewById casts at assignment, so a view of a different class under an id throws
     * ClassCastException at construction.
     */
    public DrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        iv_head_icon = root.findViewById(R.id.iv_head_icon);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        iv_close = root.findViewById(R.id.iv_close);
        user_nick_name = root.findViewById(R.id.user_nick_name);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_desc = root.findViewById(R.id.tv_desc);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        btn_video_ad_action = root.findViewById(R.id.btn_video_ad_action);
        pb_ad = root.findViewById(R.id.pb_ad);
        ll_ad_detail = root.findViewById(R.id.ll_ad_detail);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
    }
}
