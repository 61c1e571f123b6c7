/*
 * Shares a web page link to WeChat through the open SDK. It creates an API object for the given
 * app id and stops with a toast if WeChat is not installed. Otherwise it builds a webpage message
 * with title, description and thumbnail, then sends it to a chat or to Moments depending on type.
 */
package com.solnorix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.ToastUtils;
import com.solnorix.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils {

    /**
     * 分享网页
     * @param context       上下文
     * @param type          分享类型 1分享给微信好友 其他分享到微信朋友圈
     * @param appId         微信开发者appId
     * @param webUrl        网址
     * @param TITLE         标题
     * @param DESCRIPTION   描述
     */
    public static void shareWeb(Context context,
                                final int type,
                                final String appId,
                                final String webUrl,
                                final String TITLE,
                                final String DESCRIPTION,
                                Bitmap thumbBmp) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        //若没装微信就返回
        if (!(api.isWXAppInstalled())) {
            ToastUtils.showLong("您还没有安装微信");
            return;
        }
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = TITLE;
        msg.description = DESCRIPTION;
        // The thumbnail is the given one, or R.mipmap.appicon when none is given.
        msg.setThumbImage(thumbBmp != null ? thumbBmp : BitmapFactory.decodeResource(context.getResources(), R.mipmap.appicon));
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string identifies the request in WeChat's response, and here it is the
        // same fixed value for every share.
        req.transaction = "webpage";
        req.message = msg;
        // Only 1 selects a friend chat; 0, 2 or any other value posts to Moments.
        if (type == 1) { //分享到好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {//分享到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

}
