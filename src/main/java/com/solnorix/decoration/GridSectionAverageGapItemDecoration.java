package com.solnorix.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps in a sectioned grid. A section header is a row that spans the whole grid and is left
 * alone; the cells after it get equal widths, gapH between columns, gapV between rows and
 * sectionEdgeH / sectionEdgeV around the section. All values are in dp.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapH, gapV, sectionEdgeH, sectionEdgeV;

    public GridSectionAverageGapItemDecoration(float gapH, float gapV, float sectionEdgeH, float sectionEdgeV) {
        this.gapH = gapH;
        this.gapV = gapV;
        this.sectionEdgeH = sectionEdgeH;
        this.sectionEdgeV = sectionEdgeV;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanCount = manager.getSpanCount();
        if (position == RecyclerView.NO_POSITION || isHeader(lookup, position, spanCount)) {
            return;
        }
        int first = position;
        while (first > 0 && !isHeader(lookup, first - 1, spanCount)) {
            first--;
        }
        int end = position + 1;
        while (end < state.getItemCount() && !isHeader(lookup, end, spanCount)) {
            end++;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        float edge = sectionEdgeH * density;
        float gap = gapH * density;
        // Every cell gives up the same width: the two edges and the gaps shared by the columns.
        float share = (2 * edge + (spanCount - 1) * gap) / spanCount;
        int index = position - first;
        int column = index % spanCount;
        outRect.left = Math.round(edge + column * (gap - share));
        outRect.right = Math.round(share) - outRect.left;
        outRect.top = Math.round((index < spanCount ? sectionEdgeV : gapV) * density);
        boolean lastRow = index / spanCount == (end - first - 1) / spanCount;
        outRect.bottom = lastRow ? Math.round(sectionEdgeV * density) : 0;
    }

    private static boolean isHeader(GridLayoutManager.SpanSizeLookup lookup, int position, int spanCount) {
        return lookup.getSpanSize(position) == spanCount;
    }
}
