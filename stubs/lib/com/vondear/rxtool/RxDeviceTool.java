// Stand-in for RxTool's RxDeviceTool: written from this app's calls.
package com.vondear.rxtool;

import android.content.Context;

public class RxDeviceTool {

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
