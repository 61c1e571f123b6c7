/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at construction or later
 * through setScrollEnabled.
 */
package com.solnorix.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class MyLinealLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnable = true;
    public MyLinealLayoutManager(Context context, int orientation, boolean reverseLayout,boolean isScrollEnable) {
        super(context, orientation, reverseLayout);
        this.isScrollEnable=isScrollEnable;
    }
    public MyLinealLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,boolean isScrollEnable) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.isScrollEnable=isScrollEnable;
    }
    /**
     * Leaves scrolling enabled, the field's default.
     */
    public MyLinealLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean isScrollEnable) {
        this.isScrollEnable = isScrollEnable;
    }

    /**
     * Both must hold: with the flag false a vertical list reports no vertical scroll, while
     * horizontal scrolling is untouched since only this method is overridden.
     */
    @Override
    public boolean canScrollVertically() {
        return isScrollEnable&&super.canScrollVertically();
    }
}
