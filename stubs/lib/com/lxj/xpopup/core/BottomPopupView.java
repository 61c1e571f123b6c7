// Stand-in for XPopup's BottomPopupView: written from this app's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A popup whose content sits at the bottom of a dimmed screen.
 */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setBackgroundColor(0x7F000000);
        ((FrameLayout.LayoutParams) getChildAt(0).getLayoutParams()).gravity = Gravity.BOTTOM;
    }
}
