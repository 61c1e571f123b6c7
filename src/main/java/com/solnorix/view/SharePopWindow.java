/*
 * Shows a bottom sheet that shares the current course as a web link to WeChat chat, WeChat moments
 * or Weibo. The title and id are read from the course details held by UserInfoManager at each tap,
 * so those details must be loaded before a button is pressed. The link is a fixed course page
 * address followed by the id. The Weibo path casts the stored context to Activity.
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
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.WxShareUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class SharePopWindow extends BottomPopupView {
    private Context context;
    private ImageView share_close;
    private LinearLayout wx_layout,
            pyq_layout,
            wb_layout;



    /**
     * context must be an Activity, because initWB casts it when the Weibo button is tapped.
     */
    public SharePopWindow(@NonNull Context context) {
        super(context);
        this.context = context;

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
                // Type 1 is the chat button and type 2 the moments button; both are passed as
                // given to WxShareUtils.shareWeb.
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
     * Each tap creates and registers a new WbShareHandler, then sends one message whose only media
     * is the web page object.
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
     * Builds a fresh share object on each call: a new GUID, the course title, a fixed description,
     * the app icon as thumbnail, and the course page URL. For example, course id 42 gives a URL
     * ending in /42.
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = UserInfoManager.getInstance(getContext()).getCourseDetailsBean().getData().getTitle();
        mediaObject.description = "我在示例音乐中发现了一个好东西,赶紧来看下吧!";
        // Decodes the icon bitmap again on every share.
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.appicon));
        mediaObject.actionUrl = "http://rest.musicapp.example/h5/course/" + UserInfoManager.getInstance(getContext()).getCourseDetailsBean().getData().getId();
        return mediaObject;
    }

    private void shareToWx(int mType) {
        // Only the WeChat path checks for a non-null title; when the title is null the tap does
        // nothing. The Weibo path has no such check.
        if (UserInfoManager.getInstance(getContext()).getCourseDetailsBean().getData().getTitle() != null) {
            WxShareUtils.shareWeb(getContext(),
                    mType,
                    "YOUR_WECHAT_APP_ID",
                    "http://rest.musicapp.example/h5/course/" + UserInfoManager.getInstance(getContext()).getCourseDetailsBean().getData().getId(),
                    UserInfoManager.getInstance(getContext()).getCourseDetailsBean().getData().getTitle(), "我在示例音乐中发现了一个好东西,赶紧来看下吧!",
                    null);
        }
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
     * Uses the same pop_share layout as WebSharePopWindow, so both depend on the same view ids.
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
