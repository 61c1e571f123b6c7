// Stand-in for AgentWeb's JsInterfaceHolder: written from this app's calls.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/** Puts Java objects into the page's JavaScript under a name. */
public class JsInterfaceHolder {

    private final WebView webView;

    JsInterfaceHolder(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    public JsInterfaceHolder addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
        return this;
    }
}
