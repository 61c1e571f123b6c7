// Stand-in for XPopup's PopupAnimator: written from this app's calls (a return type only).
package com.lxj.xpopup.animator;

/**
 * The animation of a popup. Popups here appear without one, so this has no members.
 */
public abstract class PopupAnimator {
}
