/*
 * Singleton holding shared load state: finishCount, which CountTimer raises on each finished
 * countdown, a list of reward ads and a timer. Its static loadAd fills a slot from one bid entry
 * and routes it by the bid's vat value to one of AdSlotLoader's dispatch methods. The request it
 * sends carries both the reward and the full-screen listeners.
 */
package com.lannevel.union.sdk.preload;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;

import java.util.ArrayList;
import java.util.List;

public final class SlotLoader {
     private static final SlotLoader instance = new SlotLoader();
     public int finishCount;
     public List<UnionRewardVideoAd> rewardAds = new ArrayList<>();
     public CountDownTimer timer;

     private SlotLoader() {
     }

     public static SlotLoader getInstance() {
          return instance;
     }



     public static void loadAd(final UnionAdSlot adslot, AdSetting.Data.As.Wf.Bso bidType, UnionRewardVideoAd.UnionRewardVideoAdListener rewardAdListener,
                               UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fsAdListener) {
          String bId = bidType.getId();
          String srid = bidType.getSi();
          adslot.setWf_switch("2");
          adslot.setValid_time(bidType.getVt());
          // The bid's si becomes the unit id of both the slot and the AdTypeInfo, so the ad is
          // requested under that id.
          adslot.setUnitId(srid);
          AdTypeInfo adTypeInfo = new AdTypeInfo();
          adTypeInfo.setSt(adslot.getSlotType());
          adTypeInfo.setUnitId(srid);
          adTypeInfo.setValid_time(bidType.getVt());
          adTypeInfo.setSource(bidType.getId());
          // is_fs is "1" for vat fs, drw, frw or srw in any letter case, and "0" for anything
          // else; "FRW", for example, gives "1" and goes to dispatchExpressAd.
          adslot.setIs_fs(("fs".equalsIgnoreCase(bidType.getVat()) || "drw".equalsIgnoreCase(bidType.getVat()) || "frw".equalsIgnoreCase(bidType.getVat())
                  || "srw".equalsIgnoreCase(bidType.getVat())) ? "1" : "0");
          AdRequestConfig request = AdRequestConfig.create(true, rewardAdListener, fsAdListener, null, null);

          if ("fs".equalsIgnoreCase(bidType.getVat())) {
               AdSlotLoader.dispatchFsAd(adslot, request, adTypeInfo);
          } else if ("drw".equalsIgnoreCase(bidType.getVat())) {
               // "drw" is not dispatched here
          } else if ("frw".equalsIgnoreCase(bidType.getVat())) {
               AdSlotLoader.dispatchExpressAd(adslot, request, adTypeInfo);
          } else if ("srw".equalsIgnoreCase(bidType.getVat())) {
               AdSlotLoader.dispatchAdWithLog(adslot, request, adTypeInfo);
          } else {
               // Any other vat, including null because equalsIgnoreCase(null) is false, falls
               // through to dispatchAd with is_fs "0".
               AdSlotLoader.dispatchAd(adslot, request, adTypeInfo);
          }
     }


     /**
      * Completion hook that CountTimer.onFinish runs after it has raised finishCount.
      */
     public interface Callback2 {
          void onComplete();
     }

}
