/*
 * Full-screen video player: playback of videoPath starts as soon as the view is built, so the path
 * must be set through the setter first. While the fragment is resumed, the activity's toolbar is
 * collapsed to zero height and the status bar is made transparent. onStop gives the toolbar back
 * its 64dp height and restores light status bar mode with dark text. Leaving the screen releases
 * all players in onPause, and the back row pops this fragment off the back stack.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.R;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.StatusBarUtil;
import com.solnorix.utils.StatusTextColoUtil;
import com.vondear.rxtool.RxImageTool;

/**
 * 视频播放
 */

public class VideoPlayFragment extends Fragment {
    ImageView left_back;
    RelativeLayout leftLayout;
    private MyJzvdStd jzvdStd;
    /**
     * Address handed to the player, read once in initJzvdStd when the view is built.
     */
    String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_play, null);
        initView(view);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, so collapsing it here affects the whole screen
        // until onStop restores it.
        Toolbar mToolBar = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams linearParams = mToolBar.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = 0;// 隐藏工具栏
        mToolBar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件



        StatusBarUtil.transparencyBar(getActivity());

    }

    @Override
    public void onStop() {
        super.onStop();

        Toolbar mToolBar = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams linearParams = mToolBar.getLayoutParams(); //取控件当前的布局参数
        TypedArray actionbarSizeTypedArray = getContext().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        // The toolbar comes back at the 64dp of its layout, converted to pixels for the current
        // screen.
        linearParams.height = RxImageTool.dp2px(64);// 恢复工具栏高度
        mToolBar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        StatusBarUtil.StatusBarLightMode(getActivity());
        // 设置状态栏黑色字体

        StatusTextColoUtil.setStatusTextColor(true, getActivity());

    }

    private void initView(View view) {
        left_back = (ImageView) view.findViewById(R.id.left_back);
        leftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);
        // The back row pops this fragment, and onPause then releases the player.
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getFragmentManager().popBackStack();

            }
        });


        jzvdStd = (MyJzvdStd) view.findViewById(R.id.videoplayer);
        initJzvdStd();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player, not only this one, so playback stops whenever the fragment is
        // paused.
        Jzvd.releaseAllVideos();
    }

    private void initJzvdStd() {
        LogUtils.i("videoUrl:"+videoPath);

        // Sets the source with an empty title and starts playing at once.
        jzvdStd.setUp(videoPath
                , "");
        jzvdStd.startVideo();
    }


    /**
     * Shows or hides the activity's bottom navigation by height, the same way as the settings
     * screen: 0 hides it, and the system navigation bar height shows it.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView mBottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBottomNavigationView.getLayoutParams(); //取控件当前的布局参数
        if (isShow) {
            linearParams.height = getNavigationBarHeight();
        } else {
            linearParams.height = 0;
        }
        mBottomNavigationView.setLayoutParams(linearParams);
    }

    public int getNavigationBarHeight() {

        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }


    /**
     * Replaces the container's fragment and records the swap on the back stack under the context's
     * class name, so back returns to the replaced fragment.
     */
    public void startToFragment(Context context, int containerViewId, Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.addToBackStack(context.getClass().getName());//切换Fragment保持原先的fragment状态
        transaction.commit();
    }

}
