// Stand-in for yescpu keyboardchangelib's KeyboardChangeListener: written from this app's calls.
package com.yescpu.keyboardchangelib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window: when the visible part shrinks by more than a quarter of the
 * screen, the soft keyboard is taken as shown, and its height is the part covered.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View decorView;
    private KeyboardListener keyboardListener;
    private boolean shown;
    private int height;

    private KeyboardChangeListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardChangeListener create(Activity activity) {
        return new KeyboardChangeListener(activity);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decorView.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        boolean isShow = covered > screenHeight / 4;
        int keyboardHeight = isShow ? covered : 0;
        if ((isShow != shown || keyboardHeight != height) && keyboardListener != null) {
            keyboardListener.onKeyboardChange(isShow, keyboardHeight);
        }
        shown = isShow;
        height = keyboardHeight;
    }

    public void destroy() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
