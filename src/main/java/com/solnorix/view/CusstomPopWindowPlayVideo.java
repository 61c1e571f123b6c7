/*
 * Full-screen popup that plays one course video in a MyJzvdStd player as soon as it is created.
 * The caller supplies the video through setData and the fragment through setHomeHotFragment before
 * showing it, because onCreate reads data at once. initJzvdStd builds the play URL, sets the title
 * and thumbnail, and starts playback. Closing goes through onDetachedFromWindow, which releases
 * the players and reports back to the fragment.
 */
package com.solnorix.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.fragment.HomeHotFragment;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.RSAUtils;

public class CusstomPopWindowPlayVideo extends FullScreenPopupView {

    private CourseDetailsBean.DataBean.VideosBean data;
    private Context context;
    private MyJzvdStd jzvdStd;

    public HomeHotFragment getHomeHotFragment() {
        return homeHotFragment;
    }

    public void setHomeHotFragment(HomeHotFragment homeHotFragment) {
        this.homeHotFragment = homeHotFragment;
    }

    private HomeHotFragment homeHotFragment;

    public CourseDetailsBean.DataBean.VideosBean getData() {
        return data;
    }

    /**
     * Must be called before the popup is shown, because onCreate goes straight into initJzvdStd,
     * which dereferences data without a null check.
     */
    public void setData(CourseDetailsBean.DataBean.VideosBean data) {
        this.data = data;
    }

    public CusstomPopWindowPlayVideo(@NonNull Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // The player is set up before the close listener is attached, so a failure here leaves
        // leftLayout without its listener.
        initJzvdStd();

        findViewById(R.id.leftLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * However the popup is closed, the left button or the back key, it leaves the screen here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // homeHotFragment must be set before the popup closes, since setClick(true) is called on
        // it without a null check.
        // releaseAllVideos stops every Jzvd player, not only this one.
        Jzvd.releaseAllVideos();
        homeHotFragment.setClick(true);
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

    private void initJzvdStd() {

        jzvdStd = findViewById(R.id.videoplayer);

        // The play URL is the path with the string from RSAUtils.loadPublicKey appended directly
        // and no separator: a path "a/v" and a returned "xyz" give "a/vxyz".
        String rsa_public_key = RSAUtils.loadPublicKey(data.getExt6());
        String videoUrl = data.getPath()+rsa_public_key;

        jzvdStd.setPayTheBill(false);
        LogUtils.i("videoUrl--"+videoUrl);
        jzvdStd.setUp(videoUrl, data.getTitle());
        // The thumbnail is loaded from the plain path, without the appended string, and stretched
        // to fill the view.
        GlideUtils.loadImageview(context, data.getPath(), jzvdStd.thumbImageView);
        jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LogUtils.i("getDrawingTime---"+jzvdStd.getDrawingTime());
        // Playback starts immediately on creation, with no tap needed.
        jzvdStd.startVideo();

    }

    @Override
    protected int getImplLayoutId() {
        // This layout needs a MyJzvdStd with the id videoplayer and a view with the id leftLayout.
        return R.layout.fragment_video_play; // 布局
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }
}
