// Stand-in for the Weibo SDK's WbShareHandler: written from this app's calls.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Sharing goes to the Weibo app, which is not here: the message is only logged. */
public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.i("WbShareHandler", "no Weibo app here, not shared: " + message.mediaObject.actionUrl);
    }
}
