package com.solnorix.utils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar text colour: true gives dark text and icons on a light bar, false light ones. The
 * flag takes effect from Android 6.
 */
public class StatusTextColoUtil {
    public static void setStatusTextColor(boolean darkText, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
