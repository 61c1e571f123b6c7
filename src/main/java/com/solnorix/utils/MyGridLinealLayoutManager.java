package com.solnorix.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid counterpart of MyLinealLayoutManager; a GridLayoutManager is also a LinearLayoutManager.
 */
public class MyGridLinealLayoutManager extends GridLayoutManager {
    public MyGridLinealLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
