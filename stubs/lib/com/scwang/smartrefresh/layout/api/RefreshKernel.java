// Stand-in for SmartRefreshLayout's RefreshKernel: written from this app's calls (a parameter type only).
package com.scwang.smartrefresh.layout.api;

/**
 * The layout's handle given to a header; the header here asks nothing of it.
 */
public interface RefreshKernel {
}
