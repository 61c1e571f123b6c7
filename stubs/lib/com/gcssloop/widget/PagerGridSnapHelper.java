// Stand-in for gcssloop's PagerGridSnapHelper: written from this app's calls.
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/** Makes a PagerGridLayoutManager come to rest on a page start; a fling moves one page. */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.getPosition(targetView) / manager.itemsPerPage();
        int distance = page * manager.pageLength() - manager.offset;
        return manager.isHorizontal() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        if (manager.pageLength() <= 0) {
            return null;
        }
        int page = Math.round((float) manager.offset / manager.pageLength());
        return manager.findViewByPosition(page * manager.itemsPerPage());
    }

    /**
     * The library's snap helper has a fling threshold of its own that can be set. This stub has
     * none, so any fling the RecyclerView passes on moves a page.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        if (manager.pageLength() <= 0 || manager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = manager.isHorizontal() ? velocityX : velocityY;
        float current = (float) manager.offset / manager.pageLength();
        int page = velocity > 0 ? (int) Math.floor(current) + 1 : (int) Math.ceil(current) - 1;
        page = Math.max(0, Math.min(page, manager.pageCount() - 1));
        return page * manager.itemsPerPage();
    }
}
