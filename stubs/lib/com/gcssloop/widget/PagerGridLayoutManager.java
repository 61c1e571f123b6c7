// Stand-in for gcssloop's PagerGridLayoutManager: written from this app's calls.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays items out in pages of rows x columns, row by row within a page; the pages sit side by side
 * (HORIZONTAL) or one below the other (VERTICAL) and scroll that way. Each page fills the view.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    /** How far the pages are scrolled, in pixels along the orientation. */
    int offset;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    /** Without an exact height, the view is as tall as rows of the first item. */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (heightMode != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View view = recycler.getViewForPosition(0);
            measureCell(view, (width - getPaddingLeft() - getPaddingRight()) / columns, -1);
            int wanted = rows * outerHeight(view) + getPaddingTop() + getPaddingBottom();
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
            recycler.recycleView(view);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int cellWidth = pageWidth() / columns;
        int cellHeight = pageHeight() / rows;
        int perPage = rows * columns;
        offset = Math.max(0, Math.min(offset, maxOffset(state.getItemCount())));
        // Every item gets a view and is laid out on each pass, including items on pages far off
        // screen. The library lays out only the items that fall inside the visible area and
        // recycles the rest.
        for (int i = 0; i < state.getItemCount(); i++) {
            int page = i / perPage;
            int left = getPaddingLeft() + (i % columns) * cellWidth;
            int top = getPaddingTop() + (i % perPage / columns) * cellHeight;
            if (orientation == HORIZONTAL) {
                left += page * pageWidth() - offset;
            } else {
                top += page * pageHeight() - offset;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureCell(view, cellWidth, cellHeight);
            layoutDecoratedWithMargins(view, left, top, left + cellWidth, top + cellHeight);
        }
    }

    /** Measures the item to fill a cell; with a negative height it keeps its own height. */
    private void measureCell(View view, int width, int height) {
        Rect insets = new Rect();
        calculateItemDecorationsForChild(view, insets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidth = width - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
        int childHeight = height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), View.MeasureSpec.EXACTLY),
                height < 0 ? getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true)
                        : View.MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), View.MeasureSpec.EXACTLY));
    }

    private int outerHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** The length of one page along the orientation. */
    int pageLength() {
        return orientation == HORIZONTAL ? pageWidth() : pageHeight();
    }

    int itemsPerPage() {
        return rows * columns;
    }

    int pageCount() {
        return (getItemCount() + itemsPerPage() - 1) / itemsPerPage();
    }

    boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    private int maxOffset(int itemCount) {
        return Math.max(0, (itemCount + itemsPerPage() - 1) / itemsPerPage() - 1) * pageLength();
    }

    private int scrollBy(int delta, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offset + delta, maxOffset(state.getItemCount())));
        int consumed = target - offset;
        offset = target;
        if (orientation == HORIZONTAL) {
            offsetChildrenHorizontal(-consumed);
        } else {
            offsetChildrenVertical(-consumed);
        }
        return consumed;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, state);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        float direction = Math.signum(targetPosition / itemsPerPage() * pageLength() - offset);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }
}
