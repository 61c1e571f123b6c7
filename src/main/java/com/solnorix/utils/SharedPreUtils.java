package com.solnorix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnorix.constant.MyApplication;

/**
 * The app's key-value store, one private preferences file. A null context (a fragment that is
 * already detached) falls back to the application.
 */
public class SharedPreUtils {
    private static final String FILE_NAME = "solnorix";

    private static SharedPreferences preferences(Context context) {
        return (context == null ? MyApplication.getContext() : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns def itself when the key is absent.
     */
    public static String getString(Context context, String key, String def) {
        return preferences(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void deleKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
