package com.solnorix.constant;

import android.app.Application;
import android.content.Context;

import com.vondear.rxtool.RxTool;

/**
 * The app's Application: keeps the application context for code that has none at hand and gives
 * RxTool its context for RxToast and the other Rx helpers.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RxTool.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
