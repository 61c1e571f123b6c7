// Stand-in for XPopup's XPopupCallback: written from this app's calls.
package com.lxj.xpopup.interfaces;

/**
 * Hears a popup's life: created (once), about to show, shown, dismissed, and the back key.
 */
public interface XPopupCallback {
    void onCreated();

    void beforeShow();

    void onShow();

    void onDismiss();

    /**
     * Returns true to keep the popup open on the back key.
     */
    boolean onBackPressed();
}
