// Stand-in for RxTool's RxImageTool: written from this app's calls.
package com.vondear.rxtool;

import android.content.res.Resources;

public class RxImageTool {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
