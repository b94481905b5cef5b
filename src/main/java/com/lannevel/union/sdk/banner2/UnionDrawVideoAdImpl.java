/*
 * Wraps one draw-video ad from any of five SDK ad types (tt feed, tt express, ks, adx, gdt) behind
 * UnionDrawVideoAd. Each constructor stores one SDK object and sets sourceName, and queries branch
 * on sourceName plus a non-null SDK object. setInteractionListener must come first: it builds or
 * renders the view for the source, passes it to the host through onRenderSuccess and wires this
 * package's listener classes, which read and write this object's package-private fields. render
 * then starts playback effects, and release drops SDK objects, views, timers and listeners.
 */
package com.lannevel.union.sdk.banner2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Holds the view built in setInteractionListener for tt feed and gdt ads; getDrawView returns
     * it for those two.
     */
    private View drawView;
    AdInfo adInfo;
    UnionAdSlot adSlot;
    /**
     * Start of the current play span. The video listeners set it on start or resume and reset it
     * to 0 after reporting on pause.
     */
    long playStartTime = 0;
    /**
     * Creation time, used as the base for getCacheTime and isValid.
     */
    private long createTime = 0;
    /**
     * Layout mode. Scenes 1 to 3 use the compact tt and gdt layout; 1 adds the countdown and 3
     * slides the info panel in after exposure. For tt feed ads any other value uses the
     * detail-card layout, and gdt scene 0 shows the app card. The express and adx constructors
     * leave it at 0.
     */
    int scene;
    //----------------------------------------------------//
    private String sourceName;
    private TTDrawFeedAd ttFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtAd;
    private Animator animator;
    /**
     * This field is static, so all instances share one timer slot. Every start path cancels the
     * stored timer before replacing it.
     */
    static CountDownTimer countDownTimer;

    //----------------------------------------------------//
    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    //----------------------------------------------------//
    DrawVideoAdViewHolder drawViewHolder;
    TTDrawVideoAdViewHolder ttViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Countdown milliseconds left. Each tick lowers it by 1000, and a resume starts a new timer
     * from it.
     */
    long remainingTimeMs;

    /**
     * Feed-type tt ad. The scene is read from the slot, so adSlot must not be null here.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        sourceName = "tt";
        ttFeedAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Express tt ad. The scene stays 0, and the view comes from the SDK render started in
     * setInteractionListener.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        sourceName = "tt";
        ttExpressAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ks ad with an explicitly passed scene.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        sourceName = "ks";
        this.ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx ad; its view and playback are managed by the adx object itself.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        sourceName = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt ad with an explicit scene, which decides the layout in buildGdtView.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        sourceName = "gdt";
        this.gdtAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    @Override
    public void destroy() {
        // Only gdt and tt feed SDK objects are destroyed here; release destroys the adx and
        // express objects.
        if ("gdt".equalsIgnoreCase(sourceName) && gdtAd != null) {
            gdtAd.destroy();
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            ttFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public int getProType() {
        // Returns -1 when there is no adInfo.
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        return sourceName;
    }

    @Override
    public String getId() {
        // adx asks its own object. The other sources, including tt express, return adInfo.adId,
        // and without a match the result is an empty string.
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.adId;
        }
        if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.adId;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.adId;
        }
        return "";
    }

    @Override
    public String getTitle() {
        // Follows the same source order as getId: adx from its object, others from adInfo, empty
        // otherwise.
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        // adInfo.videoDuration is in milliseconds, so 15000 returns 15.0 seconds. The adx value is
        // returned without conversion.
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.videoDuration / 1000f;
        }
        if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.videoDuration / 1000f;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.videoDuration / 1000f;
        }
        return 0;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since creation as text; for example 95500 ms gives "95".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        // Returns an empty string when adInfo is missing.
        return adInfo.wfSort;
    }

    @Override
    public String getCpm() {
        // Falls back to "0" when adInfo is missing.
        if (adInfo != null) {
            return adInfo.cpm;
        } else {
            return "0";
        }

    }

    @Override
    public boolean isValid() {
        // The default lifetime is 20 minutes, or 1,200,000 ms, unless adInfo gives a positive
        // validTime. An ad created 15 minutes ago is valid by default but not with validTime
        // 600000.
        long validTime = 20 * 60 * 1000;
        if (adInfo != null && adInfo.validTime > 0)
            validTime = adInfo.validTime;
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }

    /**
     * Releases resources. adx and express SDK objects are destroyed, while feed and ks objects are
     * only dereferenced. The animator and the shared countdown timer are cancelled, and the host
     * listeners are cleared so that late SDK callbacks are ignored.
     */
    @Override
    public void release() {

        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttFeedAd != null) {
            ttFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        // The first listener wins. Later calls return immediately, so the view and the SDK
        // registrations are built only once.
        if (interactionListener != null)
            return;
        interactionListener = listener;

        // For adx only render success is relayed to the host. The view then comes from
        // adxDrawAd.getView, and render starts the video.
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }
            });
            adxDrawAd.render();
            return;
        }

        // tt feed ads outside scenes 1 to 3 get the detail-card layout: icons, cover, title and
        // description texts, a close button, and an action button that render animates in.
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null &&
                scene != 1 &&
                scene != 2 &&
                scene != 3) {
            Context context = AdUnionTool.getAdTool().getContext();
            View adView = null;
            TTDrawFeedAd refectItem = ttFeedAd;
            if (refectItem != null) {
                refectItem.setCanInterruptVideoPlay(true);
                adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                drawViewHolder = new DrawVideoAdViewHolder(adView);
                drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                View videoView = refectItem.getAdView();
                refectItem.setCanInterruptVideoPlay(true);

                // With an icon URL, Glide loads it into both icon views; otherwise the ad logo
                // bitmap from the SDK fills them.
                if (refectItem.getIcon() != null && refectItem.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(refectItem.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                    Glide.with(context).load(refectItem.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                } else {
                    drawViewHolder.iv_head_icon.setImageBitmap(refectItem.getAdLogo());
                    drawViewHolder.iv_app_icon.setImageBitmap(refectItem.getAdLogo());
                }
                if (refectItem.getVideoCoverImage() != null && refectItem.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(refectItem.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                }
                drawViewHolder.user_nick_name.setText(refectItem.getTitle());
                drawViewHolder.tv_app_name.setText(refectItem.getTitle());
                drawViewHolder.tv_desc.setText(refectItem.getDescription());
                drawViewHolder.tv_app_desc.setText(refectItem.getDescription());

                // 在描述后追加广告标识图标
                Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                // The bounds are 28 by 16 dp converted to pixels through dp2px.
                drawable.setBounds(0, 0, dp2px(context, 28), dp2px(context, 16));
                ImageSpan imageSpan = new ImageSpan(drawable);
                String logoStr = " ad";
                SpannableString spannableString = new SpannableString(logoStr);
                // The span covers the "ad" characters after the leading space, so the logo image
                // appears one space after the description text.
                spannableString.setSpan(imageSpan, 1, logoStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                drawViewHolder.tv_desc.append(spannableString);

                drawViewHolder.video_layout.removeAllViews();
                drawViewHolder.video_layout.addView(videoView);
                // The progress bar's maximum is the duration times 1000, truncated; for example
                // 15.5 gives 15500.
                drawViewHolder.pb_ad.setMax((int) (refectItem.getVideoDuration() * 1000));

                drawViewHolder.iv_close.setOnClickListener(new CloseDetailClickListener(this));
                drawViewHolder.tv_video_ad_action.setSelected(true);

                // If the button text equals the view_detail string, " >" is appended to both
                // action labels; otherwise the text is used as is.
                if (context.getResources().getString(R.string.view_detail).equals(refectItem.getButtonText())) {
                    drawViewHolder.btn_video_ad_action.setText(refectItem.getButtonText() + " >");
                    drawViewHolder.tv_video_ad_action.setText(refectItem.getButtonText() + " >");
                } else {
                    drawViewHolder.btn_video_ad_action.setText(refectItem.getButtonText());
                    drawViewHolder.tv_video_ad_action.setText(refectItem.getButtonText());
                }

                // The whole container is a click view and both action labels are creative views.
                // Creative taps reach TtNativeAdListener.onAdCreativeClick, which reports them.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(drawViewHolder.layout_container_ad);

                ArrayList<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(drawViewHolder.btn_video_ad_action);
                creativeViewList.add(drawViewHolder.tv_video_ad_action);
                refectItem.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViewList, creativeViewList,
                        new TtNativeAdListener(this));

                refectItem.setVideoAdListener(new TtFeedVideoAdListener(this));

                if (refectItem.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // A download listener is attached only for download-type ads.
                    refectItem.setDownloadListener(new TtFeedDownloadListener(this));
                }
            }
            // The view is ready synchronously, so success is reported right away with zero width
            // and height.
            drawView = adView;
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }

        // tt feed ads in scenes 1 to 3 use the compact layout. Its info container is hidden in
        // scene 3 until SlideInRunnable reveals it after exposure.
        if ((2 == scene || 3 == scene || 1 == scene) && "tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            Context context = AdUnionTool.getAdTool().getContext();
            View adView = null;
            TTDrawFeedAd refectItem = ttFeedAd;
            if (refectItem != null) {
                refectItem.setCanInterruptVideoPlay(true);
                adView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                ttViewHolder = new TTDrawVideoAdViewHolder(adView);
                if (scene == 3)
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                else
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                View videoView = refectItem.getAdView();
                refectItem.setCanInterruptVideoPlay(true);


                if (refectItem.getVideoCoverImage() != null && refectItem.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(refectItem.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }
                ttViewHolder.ad_title.setText(refectItem.getTitle());
                // The action label depends on the interaction type: download wording for download
                // ads, landing wording for the rest.
                ttViewHolder.ad_action.setText(refectItem.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Scene 1 shows the countdown label only with a known duration and uses the fixed
                // reward description. Scenes 2 and 3 hide the label and use the title as the
                // description.
                if (scene == 1) {
                    if (adInfo != null && adInfo.videoDuration > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(
                            context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(refectItem.getTitle());
                }


                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(ttViewHolder.layout_container_ad);

                ArrayList<View> creativeViewList = new ArrayList<>();
                // 下载类广告点击标题时先弹出下载确认框
                if (refectItem.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    clickViewList.add(ttViewHolder.layoutTitle);
                } else {
                    // The title stays out of the click list for download ads. The dialog's confirm
                    // taps layoutAction, which is registered just below, so the SDK sees the click
                    // only after confirmation.
                    ttViewHolder.layoutTitle.setOnClickListener(new DrawDialogClickListener(this, context, refectItem));
                }
                clickViewList.add(ttViewHolder.layoutAction);
                refectItem.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList,
                        new TtNativeAdInteractionListener(this));

                // TtFeedVideoListener runs the scene 1 countdown using ttViewHolder.ad_video_time.
                refectItem.setVideoAdListener(new TtFeedVideoListener(this));

                if (refectItem.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    refectItem.setDownloadListener(new TtDrawDownloadListener(this));
                }
                // Replaces any previous child with the SDK's video view.
                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(videoView);
            }
            drawView = adView;
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && gdtAd != null)

        {

            // buildGdtView inflates and binds the layout synchronously, so success is reported
            // immediately.
            drawView = buildGdtView(gdtAd);
            listener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        // For express ads this method reports nothing itself. The host receives the rendered view
        // through TtExpressInteractionListener's render callbacks after render.
        if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null)

        {
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TtExpressInteractionListener(this));
            ttExpressAd.setVideoAdListener(new TtExpressVideoListener(this));
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TtExpressDownloadListener(this));
            }
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(sourceName) && ksDrawAd != null)

        {
            if (listener != null) {
                // The ks view is created for the current activity and reported with the screen
                // width in dp and the height from UIUtils. The interaction listener is attached
                // after success is reported.
                float screenWidthDp = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()),
                        screenWidthDp, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawInteractionListener(this));
        }
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        this.customItemClickListener = listener;
    }

    @Override
    public View getDrawView() {
        // adx, express and ks return the view their SDK object supplies. tt feed and gdt return
        // the view built in setInteractionListener, which is null before that call. An unknown
        // source gives null.
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null)
            return adxDrawAd.getView();
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null)
            return drawView;
        if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null)
            return ttExpressAd.getExpressAdView();
        if ("ks".equalsIgnoreCase(sourceName) && ksDrawAd != null)
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        if ("gdt".equalsIgnoreCase(sourceName) && gdtAd != null)
            return drawView;

        return null;
    }

    @Override
    public void setVideoListener(VideoListener adInteractionListener) {
        videoListener = adInteractionListener;
    }

    @Override
    public void render() {
        // Starts playback-time effects. The adx video is started on the main thread. tt feed ads
        // in the detail layout reset the card and the strip and run the slide animation. Other
        // cases do nothing, and drawViewHolder must already exist from setInteractionListener.
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            // Posting to the main looper lets render be called from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            if (scene != 1 &&
                    scene != 2 &&
                    scene != 3) {
                // Cancelling the previous animator lets repeated render calls start a fresh
                // sequence instead of overlapping it.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                //设置默认状态
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                // The card is parked at -1000, the offset that CloseDetailAnimatorListener checks
                // and ShowDetailAnimatorListener animates from.
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0f);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);


                //左滑浮层动画，3s后显示按钮，5s后选中效果
                animator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                animator.setTarget(drawViewHolder.ll_ad_detail);// 设置动画作用
                // ShowDetailAnimatorListener schedules the 3 s and 5 s steps when this starts and
                // slides the card in when it ends.
                animator.addListener(new ShowDetailAnimatorListener(this));
                animator.start();
            }
        }
    }

    @Override
    public void resume() {
        // Only gdt ads need a resume call here.
        if (gdtAd != null) {
            gdtAd.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    private static int dp2px(Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 2.75, 28 dp gives 77.5, which truncates to 77,
        // and 16 dp gives 44.5, which truncates to 44.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inflates the gdt layout, fills it according to the scene, registers clicks with
     * bindAdToView, binds the media view for video ads and installs the event listener for
     * exposure, clicks, errors and app status. It returns null only for null data.
     */
    private View buildGdtView(final NativeUnifiedADData data) {
        if (data == null) {
            return null;
        }
        final Context context = AdUnionTool.getAdTool().getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(contentView);
        // Exceptions in layout filling and binding are swallowed, so the media and event binding
        // below still run.
        try {
            if (scene == 3)
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(
                        context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(data.getTitle());
            }
            List<View> clickableViews = new ArrayList<>();
            List<View> customViews = new ArrayList<>();

            // Scene 0 shows the app card instead of the info container. The app name comes from
            // the app info and falls back to adInfo.appName when empty.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if (data.getAppMiitInfo() != null)
                    appName = data.getAppMiitInfo().getAppName();
                if (TextUtils.isEmpty(appName) && adInfo != null)
                    appName = adInfo.appName;
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(data.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // The icon is a custom view and the action label a clickable view in the lists
                // passed to bindAdToView.
                customViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(data.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(data.getTitle());
                gdtViewHolder.ad_action.setText(data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon URL is stored on adInfo, which the confirm dialog below receives.
                adInfo.iconUrl = data.getIconUrl();
                // Non-app ads register the title as a custom view. App ads route title taps
                // through a confirm dialog whose confirm taps layoutAction, the registered
                // clickable view, as DrawDialogClickListener does for tt.
                if (!data.isAppAd()) {
                    customViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null)
                                        customItemClickListener.onCancel();
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null)
                                        customItemClickListener.onDownload();
                                }
                            }, adInfo);
                            if (customItemClickListener != null)
                                customItemClickListener.onTitleClick(data.getAdPatternType());
                            // The dialog is shown only over a live current activity; the title
                            // callback fires regardless.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null) {
                                if (!UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }
                    });
                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // The container becomes the tap surface; the null argument is passed in the
            // layout-params position.
            data.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, customViews);

        } catch (Exception e) {
        }
        //视频类型时绑定MediaView
        if (data.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            VideoOption.Builder builder = new VideoOption.Builder();
            // Always autoplays with sound, keeps the detail page muted and hides the SDK progress
            // bar.
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            data.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The same scene 1 countdown as the tt and ks listeners, written as an
                    // anonymous timer that updates gdtViewHolder's label.
                    if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTimeMs = (long) adInfo.videoDuration;
                        countDownTimer = new CountDownTimer(remainingTimeMs, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Each tick lowers the remainder by 1000; for example 15000
                                    // becomes 12000 after three ticks.
                                    remainingTimeMs = remainingTimeMs - 1000;
                                    if (millisUntilFinished < 0)
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    else
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // The duration is reported only when a start time was recorded, so a pause
                    // without a prior start sends nothing.
                    if (playStartTime > 0)
                        AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Any earlier timer is dropped. A new one starts only while remainingTimeMs is
                    // positive, with no scene check here.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingTimeMs > 0) {
                        countDownTimer = new CountDownTimer(remainingTimeMs, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTimeMs = remainingTimeMs - 1000;
                                    if (millisUntilFinished < 0)
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    else
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // On completion the label is set to "0s".
                    if (gdtViewHolder.ad_video_time != null)
                        gdtViewHolder.ad_video_time.setText("0s");
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The error code is passed for both arguments. The report joins code and
                        // message, so code 7 with message "x" gives "7:x".
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdReporter.reportError(adInfo.adKey, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {
                }

                @Override
                public void onVideoLoaded(int i) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }
            });
        }
        data.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                // Follows the tt exposure path: host callback, reports and slot preload, plus the
                // delayed slide-in of the info container in scene 3.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportShow(adInfo);
                AdReporter.reportExposure(adInfo);
                AdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                if (gdtViewHolder != null)
                    if (gdtViewHolder.adInfoContainer != null && scene == 3) {
                        try {
                            gdtViewHolder.adInfoContainer.postDelayed(new SlideInRunnable(UnionDrawVideoAdImpl.this, gdtViewHolder.adInfoContainer), 3000);
                        } catch (Exception e) {
                        }
                    }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    // An SDK error reaches the host as a render failure with the error's message
                    // and code.
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads always show the landing label. App ads relabel both action views
                    // from the app status, and any exception during relabelling is swallowed.
                    if (!data.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (data.getAppStatus()) {
                        // Statuses 0 and 32 share the download label, and any status not listed
                        // falls back to the landing label.
                        case 0:
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            // Shows the progress number, so 37 gives "下载37%".
                            gdtViewHolder.ad_action.setText("下载" + data.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + data.getProgress() + "%");

                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {

                }
            }

        });


        // Returned even if the try block failed partway, so the host still receives a view.
        return contentView;

    }
}
