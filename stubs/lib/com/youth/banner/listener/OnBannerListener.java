// Stand-in for youth Banner's OnBannerListener: written from this app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * A tap on the page at this 0-based position in the image list.
     */
    void OnBannerClick(int position);
}
