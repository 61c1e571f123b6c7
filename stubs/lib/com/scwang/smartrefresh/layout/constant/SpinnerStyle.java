// Stand-in for SmartRefreshLayout's SpinnerStyle: written from this app's calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header moves while pulled: Translate moves it together with the content.
 */
public enum SpinnerStyle {
    Translate
}
