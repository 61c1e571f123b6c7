/*
 * Shows a bottom sheet that shares a caller-given web page to WeChat chat, WeChat moments or
 * Weibo, using the same pop_share layout and buttons as SharePopWindow. Unlike that class, it
 * keeps the url and title in fields set by the constructor or the setters. Each tap reads the
 * current values, so calling a setter while the sheet is showing changes what the next share
 * sends. The Weibo button requires the context to be an Activity.
 */
package com.solnorix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.solnorix.R;
import com.solnorix.utils.WxShareUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WebSharePopWindow extends BottomPopupView {
    private Context context;
    private ImageView share_close;
    private LinearLayout wx_layout,
            pyq_layout,
            wb_layout;

    /**
     * Read at share time rather than copied when the views are built.
     */
    private String url, title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * context must be an Activity for the Weibo button to work, because initWB casts it.
     */
    public WebSharePopWindow(@NonNull Context context, String url, String title) {
        super(context);
        this.context = context;
        this.url = url;
        this.title = title;

    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }


    private void initView() {
        share_close = findViewById(R.id.share_close);
        share_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        wx_layout = findViewById(R.id.wx_layout);
        wx_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 is the chat button and type 2 the moments button, matching
                // SharePopWindow.
                shareToWx(1);

            }
        });
        pyq_layout = findViewById(R.id.pyq_layout);
        pyq_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWx(2);
            }
        });
        wb_layout = findViewById(R.id.wb_layout);
        wb_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initWB();
            }
        });
    }

    /**
     * Creates and registers a new WbShareHandler on each tap and sends one web page message.
     */
    private void initWB() {
        // Throws ClassCastException if the popup was built with a non-Activity context.
        WbShareHandler mShareHandler = new WbShareHandler((Activity) context);
        mShareHandler.registerApp(); // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getWebpageObj();
        mShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Has the same shape as SharePopWindow's share object, but the title and link come from the
     * fields. For example, after setUrl(u2), the next Weibo tap links to u2.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = "我在示例音乐中发现了一个好东西,赶紧来看下吧!";
        // Decodes the icon bitmap again on every share.
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.appicon));
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    /**
     * Has no title check, unlike SharePopWindow, so WeChat is called on every tap.
     */
    private void shareToWx(int mType) {
        // title and url are passed on as given, including null: a link page has only its url.
        WxShareUtils.shareWeb(getContext(),
                mType,
                "YOUR_WECHAT_APP_ID",
                url,
                title, "我在示例音乐中发现了一个好东西,赶紧来看下吧!",
                null);
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    /**
     * Shares pop_share with SharePopWindow, so the ids looked up in initView must exist in that
     * layout.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_share;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    public interface PopClickListen {
        void sendClick();

        void recharge();

        void cancelClick();
    }

}
