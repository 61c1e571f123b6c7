// Stand-in for SmartRefreshLayout's RefreshHeader: written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A header view shown above the content while it is pulled down and while it refreshes. The layout
 * reports every state change and the end of a refresh; onFinish returns how many ms to wait before
 * closing.
 */
public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    SpinnerStyle getSpinnerStyle();

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);
}
