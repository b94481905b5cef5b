/*
 * Looks up, once, the views of a gdt draw video ad and keeps them in public final fields for the
 * renderer to fill. The container and video fields use the ad library's own NativeAdContainer and
 * MediaView types, so the layout must place those classes under these ids. The fields typed as
 * plain View accept any view class.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/** The views of R.layout.listitem_gdt_ad_draw_video (a gdt self-render draw ad). */
public class GDTDrawVideoAdViewHolder {

    public final NativeAdContainer layout_container_ad;
    public final MediaView video_layout;
    public final RelativeLayout adInfoContainer;
    public final TextView ad_title;
    public final TextView ad_action;
    public final TextView ad_video_time;
    public final TextView tv_ad_desc;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;
    public final ImageView iv_app_icon;
    public final ImageView iv_close;
    public final View rl_ad_detail_card;
    public final View layoutTitle;
    public final View layoutAction;

    /**
     * An id missing from root's tree leaves its field null. A view of the wrong class under an id
     * makes the implicit cast at assignment throw ClassCastException, most likely for the two
     * library-typed fields.
     */
    public GDTDrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        adInfoContainer = root.findViewById(R.id.adInfoContainer);
        ad_title = root.findViewById(R.id.ad_title);
        ad_action = root.findViewById(R.id.ad_action);
        ad_video_time = root.findViewById(R.id.ad_video_time);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
        tv_app_name = root.findViewById(R.id.tv_app_name);
        tv_app_desc = root.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = root.findViewById(R.id.tv_video_ad_action);
        iv_app_icon = root.findViewById(R.id.iv_app_icon);
        iv_close = root.findViewById(R.id.iv_close);
        rl_ad_detail_card = root.findViewById(R.id.rl_ad_detail_card);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        layoutAction = root.findViewById(R.id.layoutAction);
    }
}
