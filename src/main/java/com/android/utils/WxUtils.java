/*
 * Wraps the WeChat Open SDK to share web pages, text and images to a WeChat friend chat or to the
 * timeline. Every constructor call with a non-null context creates an IWXAPI for the configured
 * app id, registers it, and stores it in the static api field. All share methods, static or not,
 * then read that field, so a WxUtils must be built before any share call. Each share builds a
 * media object, wraps it in a WXMediaMessage, puts that in a SendMessageToWX.Req with a
 * transaction id and a scene, and passes it to api.sendReq. Thumbnails are turned into bytes by
 * the two bitmap helpers at the end.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.BaseApplication;
import com.android.appconfig.AppConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class WxUtils {
    /**
     * Shared by every instance and every static method, and replaced each time the constructor
     * runs with a non-null context; while it is still null, any share call throws a
     * NullPointerException.
     */
    public static IWXAPI api;
    /**
     * Callers pass these as the scene argument of shareToWx; any value other than SHARE_TO_WX_PYQ,
     * including SHARE_TO_WX_FRIEND, goes to a friend chat.
     */
    public static final int SHARE_TO_WX_PYQ = 0x10001;
    public static final int SHARE_TO_WX_FRIEND = 0x10002;

    public static WxUtils getInstance(Context activity) {
        // Returns a new object on each call, so each call creates and registers a fresh IWXAPI and
        // overwrites the static api.
        return new WxUtils(activity);
    }

    public WxUtils(Context context) {
        // A null context leaves the static api as it was, which may still be null.
        if (context == null) {
            return;
        }
        api = WXAPIFactory.createWXAPI(context,
                AppConfigManager.getInstance().getWXID(), true);
        api.registerApp(AppConfigManager.getInstance().getWXID());
    }


    public IWXAPI getApi() {
        return api;
    }

    public void shareToWx(int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // buildTransaction appends System.currentTimeMillis() to the decrypted prefix, so two
        // shares made in different milliseconds get different ids.
        req.transaction = buildTransaction(StringFog.decrypt(new byte[]{}, new byte[]{}));
        req.message = msg;
        // The literals 1 and 0 are the values the four-argument overload names as WXSceneTimeline
        // and WXSceneSession.
        req.scene = scene == SHARE_TO_WX_PYQ ? 1 : 0;


        // sendReq returns false when the request could not be handed to WeChat; only that case
        // shows a toast.
        boolean isSend = api.sendReq(req);
        if (!isSend) {
            Toast.makeText(BaseApplication.getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareToWx(int scene, String shareUrl, String title, String desc) {

        //初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // The thumbnail always comes from the same bundled drawable; the caller cannot supply one.
        Bitmap thumb = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.share_img_red_pack);
        // This re-encodes the drawable as JPEG until it is under 128 KB and then recycles the
        // decoded bitmap.
        msg.thumbData = bmpToByteArray(thumb, true, 128);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = buildTransaction(StringFog.decrypt(new byte[]{}, new byte[]{}));
        req.scene = scene == SHARE_TO_WX_PYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;//这里区分是否是朋友圈 ， 否则是微信

        boolean isSend = api.sendReq(req);
        if (!isSend) {
            Toast.makeText(BaseApplication.getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    //微信
    public static void shareWeb(int type, Context context, String url, String title, String description, Bitmap icon) {
        // Unlike the shareToWx methods, the static shares check for an installed WeChat first and
        // return after a toast if it is missing. Here type 0 goes to a friend chat and any other
        // value to the timeline.
        boolean isInstallWX = api.isWXAppInstalled();
        if (!isInstallWX) {
            Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The icon is handed to the SDK as given, without the 128 KB JPEG reduction used by
        // shareToWx.
        msg.setThumbImage(icon);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This transaction is the decrypted value alone, with no timestamp, unlike the other share
        // methods.
        req.transaction = StringFog.decrypt(new byte[]{}, new byte[]{});
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline; //WXSceneSession表示好友会话，WXSceneTimeline表示朋友圈。
        // The boolean from sendReq is ignored here, so a failed send shows nothing.
        api.sendReq(req);
    }

    //微信
    public static void shareText(int type, Context context, String content, String description) {
        boolean isInstallWX = api.isWXAppInstalled();
        if (!isInstallWX) {
            Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        // The mediaObject is set after construction because the no-argument WXMediaMessage
        // constructor is used.
        msg.mediaObject = textObj;
        msg.description = description;//分享时候的文本内容
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(StringFog.decrypt(new byte[]{}, new byte[]{}));
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession //WXSceneSession表示好友会话，WXSceneTimeline表示朋友圈。
                : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    //微信
    public static void shareImg(int type, Context context, String imaUrl) {
        boolean isInstallWX = api.isWXAppInstalled();
        if (!isInstallWX) {
            Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bmp = null;
        try {
            // The download runs on the calling thread. On an IOException the trace is printed and
            // bmp stays null.
            bmp = BitmapFactory.decodeStream(new URL(imaUrl).openStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed download or an undecodable stream both end here silently, with no toast.
        if (bmp == null) {
            return;
        }
        //初始化一个WXImageObject对象，图片数据取自下载的图片（网址不是本地路径）
        WXImageObject imgObj = new WXImageObject(bmp);
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
        bmp.recycle();
        // bitmapToByteArray encodes the thumbnail as PNG and recycles it.
        msg.thumbData = bitmapToByteArray(thumbBmp, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(StringFog.decrypt(new byte[]{}, new byte[]{}));
        req.message = msg;


        // In this method type 0 selects the timeline, the opposite of shareWeb and shareText,
        // where type 0 selects a friend chat.
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; //WXSceneTimeline表示朋友圈，WXSceneSession表示好友会话。
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    //bitmap转byte[]
    private static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output size.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect, so
        // the order is harmless.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //压缩图片 bitmap转byte[]
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int size) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //设置位图的压缩格式，质量为100%，并放入字节数组输出流中
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        //循环判断如果压缩后图片是否大于size,大于继续压缩
        int q = 100;//每次压缩质量降低5
        // The limit is in whole kilobytes using integer division. With size 128, a 131071-byte
        // output gives 127 and stops the loop, while 131072 bytes gives 128 and triggers another
        // pass.
        while (output.size() / 1024 >= size) {
            output.reset();
            q -= 5;
            // Each pass starts from an empty stream and re-encodes at 95, 90, 85 and so on, until
            // the output falls under the limit.
            bmp.compress(Bitmap.CompressFormat.JPEG, q, output);
        }
        // When needRecycle is true, the caller's bitmap is recycled and must not be used
        // afterwards.
        if (needRecycle)
            bmp.recycle();
        return output.toByteArray();

    }

    private static String buildTransaction(final String type) {
        // With a null type the id is only the current milliseconds; otherwise the type is
        // prefixed, for example "img" gives "img" followed by the millisecond count.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
