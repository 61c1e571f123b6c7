/*
 * Supplies a custom pull-to-refresh header for SmartRefreshLayout: the view inflates a layout
 * holding one ImageView and returns itself as the header view. As the user pulls, the layout calls
 * onStateChanged, which shows a still frame when a pull begins and starts a frame animation once
 * refreshing starts. onFinish later stops any running animation and clears the flag. initView runs
 * in the constructor, before any state change, because onStateChanged relies on the image view it
 * finds.
 */
package com.solnorix.utils.RefreshHeader;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnorix.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CusstomRefreshHeader extends LinearLayout implements RefreshHeader {
    private boolean hasSetPullDownAnim = false;
    private ImageView mImage;
    private AnimationDrawable pullDownAnim;
    private AnimationDrawable refreshingAnim;

    /**
     * Every constructor chains here, so the layout is inflated exactly once per instance,
     * whichever constructor the framework or code calls.
     */
    public CusstomRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CusstomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CusstomRefreshHeader(Context context) {
        this(context, null);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }


    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headHeight, int extendHeight) {

    }

    /**
     * Each animation is stopped only if it exists and is running, so a call before any refresh
     * changes nothing. The returned 0 is the finish delay in milliseconds reported back to the
     * layout.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (pullDownAnim != null && pullDownAnim.isRunning()) {
            pullDownAnim.stop();
        }
        if (refreshingAnim != null && refreshingAnim.isRunning()) {
            refreshingAnim.stop();
        }
        hasSetPullDownAnim = false;
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None://普通状态
                break;
            case PullDownToRefresh://下拉刷新
                // Each new pull resets the image to the first still frame, replacing the animation
                // drawable left from the last refresh.
                mImage.setImageResource(R.drawable.refresh_header_00);
                break;
            case ReleaseToRefresh://松开刷新
                break;
            case Refreshing://刷新
                mImage.setImageResource(R.drawable.cusstom_refresh_start);
                // The cast holds only while cusstom_refresh_start is an animation-list drawable;
                // any other drawable type throws ClassCastException here.
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetY) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * 自定义内容布局
     *
     * @param context
     */
    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to the header itself, so view is
        // this header and the lookup searches its children.
        View view = View.inflate(context, R.layout.widget_custom_refresh_header, this);
        mImage = (ImageView) view.findViewById(R.id.iv_refresh_header);
    }

}
