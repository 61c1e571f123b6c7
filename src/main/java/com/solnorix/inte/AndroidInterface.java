package com.solnorix.inte;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

public class AndroidInterface {
    private AgentWeb agent;
    private Context context;
    private ShoppingCardListen shoppingCardListen;

    public AndroidInterface(AgentWeb agent, Context context, ShoppingCardListen shoppingCardListen) {
        this.agent = agent;
        this.context = context;
        this.shoppingCardListen=shoppingCardListen;
    }

    /**
     * Called from page script on a background thread, not the UI thread. Only url is used and is
     * handed to the listener.
     */
    @JavascriptInterface
    public void invoke_native(String data1, String url) {

        Log.e("abc:",url+"");
        // With no listener set, the call is only logged.
        if (shoppingCardListen!=null){
            shoppingCardListen.shoppingClick(url);
        }
    }
    //回调接口
    public interface ShoppingCardListen {
        /**商品点击事件
         */
        void shoppingClick(String url);

    }
}
