// Stand-in for RxTool's RxTool: written from this app's calls.
package com.vondear.rxtool;

import android.app.ActivityThread;
import android.content.Context;

public class RxTool {

    private static Context context;

    public static void init(Context context) {
        RxTool.context = context.getApplicationContext();
    }

    /** The context given to init, or the running application when init was not called. */
    public static Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }
}
