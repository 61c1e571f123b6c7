// Stand-in for XPopup's XPopup.Builder: written from this app's calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    /**
     * Collects the options and hands them to the popup given to asCustom.
     */
    public static class Builder {
        private boolean dismissOnTouchOutside = true;
        private XPopupCallback callback;

        /**
         * The popup keeps the context it was built with, so this one is not needed.
         */
        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(dismissOnTouchOutside, callback);
            return popupView;
        }
    }
}
