/*
 * Lets the user bind a WeChat account by sending a SendAuth login request through the WeChat
 * OpenSDK. onCreate creates and registers the API object, then wires two buttons: back closes the
 * screen, and bind calls initRequestWeChat.
 */
package com.solnorix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solnorix.utils.StatusTextColoUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Binds the user's WeChat account: the button sends WeChat's auth request, as the WeChat login in
 * LoginRegisterActivity does.
 */
public class WXBindActivity extends Activity {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind);
        StatusTextColoUtil.setStatusTextColor(true, this);
        // The same id is passed to createWXAPI and registerApp, and registration has to happen
        // before sendReq or WeChat ignores the request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bindBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRequestWeChat();
            }
        });
    }

    /**
     * sendReq hands the request to the WeChat app, so the method checks that WeChat is installed
     * first and otherwise only shows a short toast. snsapi_userinfo asks for profile access, and
     * state comes back unchanged in WeChat's reply.
     */
    private void initRequestWeChat() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
}
