// Stand-in for SmartRefreshLayout's RefreshLayout: written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout that refreshes when pulled down and loads more when pulled up. A started refresh or
 * load lasts until finishRefresh / finishLoadMore.
 */
public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Whether a load starts by itself once the content is scrolled to its end.
     */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /**
     * Whether the content's nested scrolling reaches the views around this layout.
     */
    RefreshLayout setEnableNestedScroll(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /**
     * Also turns load-more on, unless setEnableLoadMore was called before.
     */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMore(int delayed);

    /**
     * Starts a refresh as a pull would; false when refresh is off or something is under way.
     */
    boolean autoRefresh();

    boolean autoLoadMore();
}
