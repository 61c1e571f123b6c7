/*
 * Screen where a user signs in or registers with a mobile number and an SMS code, or starts a
 * WeChat authorization. Tapping the send-code view checks the number, posts it to the code
 * endpoint and, when the response code is 0, starts a 60-second countdown on that view. Tapping
 * the login button posts the number and the typed code, stores the returned token under "token" in
 * shared preferences, posts a MessageLoginEvent and finishes. The back control instead posts a
 * sticky MessageEvent("back") and finishes. The WeChat API handle is created once in onCreate and
 * used only when the WeChat icon is tapped.
 */
package com.solnorix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solnorix.bean.CodeLoginBean;
import com.solnorix.bean.SendCodeBean;
import com.solnorix.inte.MessageEvent;
import com.solnorix.inte.MessageLoginEvent;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.StatusTextColoUtil;
import com.solnorix.utils.VerificationCountDownTimer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is the single click listener for its views and dispatches by view id in onClick.
 */
public class LoginRegisterActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView loginIcon;
    private EditText userAccount;
    private EditText userPwd;
    private TextView loginBtn;
    private ImageView wechatLogin;
    private ArrayList<String> tabTitle;
    private TextView policy;
    private RecyclerView recyclerView;
    private TextView sendCode;

    TextView navTitle;


    private ImageView left_back;
    private RelativeLayout back_layout;
    /**
     * Created on the first successful send and reused afterwards, so later sends call start on the
     * same instance instead of creating another timer.
     */
    private VerificationCountDownTimer verificationCountDownTimer;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusTextColoUtil.setStatusTextColor(true,this);
        // Views are looked up and their listeners attached before the WeChat API is registered.
        initView();
        regToWx();
    }

    private void initView() {
        back_layout = findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity stays registered while this screen is on top, so its MessageEvent
                // subscriber receives this and selects the first bottom-navigation item;
                // postSticky also keeps the event for subscribers that later ask for sticky
                // delivery.
                EventBus.getDefault().postSticky(new MessageEvent("back"));
                LoginRegisterActivity.this.finish();
            }
        });
        navTitle=findViewById(R.id.navTitle);
        navTitle.setText("登录&注册");


         loginIcon = (ImageView) findViewById(R.id.loginIcon);
         loginIcon.setOnClickListener(this);
         userAccount = (EditText) findViewById(R.id.userAccount);
        // userAccount and userPwd get this listener, but onClick has no case for their ids, so
        // their taps fall through the switch.
        userAccount.setOnClickListener(this);
         sendCode = (TextView) findViewById(R.id.sendCode);
        sendCode.setOnClickListener(this);
         userPwd = (EditText) findViewById(R.id.userPwd);
        userPwd.setOnClickListener(this);
         loginBtn = (TextView) findViewById(R.id.loginBtn);
        loginBtn.setText("登录&注册");
        loginBtn.setOnClickListener(this);
        policy = findViewById(R.id.policy);
        policy.setOnClickListener(this);
        wechatLogin = (ImageView) findViewById(R.id.wechatLogin);
        wechatLogin.setOnClickListener(this);

    }
    /**
     * Assigned in regToWx from onCreate, so it is non-null by the time a click reaches
     * initRequestWeChat.
     */
    private IWXAPI api;
    private void regToWx() {

        // The same app id string is passed to createWXAPI and registerApp; false turns off the
        // SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    /**
     * Handles taps on the send-code view: it shows a toast and stops on an empty field or on a
     * number rejected by isMobileNO, and requests a code only when both checks pass.
     */
    private void userAccountIsEmpty(){
        if((userAccount.getText().toString()).equals("")){
            Toast.makeText(LoginRegisterActivity.this,"请输入正确手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isMobileNO(userAccount.getText().toString())){
            Toast.makeText(LoginRegisterActivity.this,"电话号码格式不正确",Toast.LENGTH_SHORT).show();
            return;
        }
        initRequestSendCode();
    }
    private void initRequestSendCode(){
        Map<String, String> map = new HashMap<>();
        // The raw field text is sent untrimmed, so a number with surrounding spaces already fails
        // isMobileNO before this request is built.
        map.put("mobile",userAccount.getText().toString());
        OkHttpUtils.postMap(LoginRegisterActivity.this, "https://rest.app.example/api/code/send", map,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        RxToast.showToast("发送失败");
                    }

                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("initRequestSendCode:" + result);
                        Gson gson = new Gson();

                        SendCodeBean sendCodeBean = gson.fromJson(result, SendCodeBean.class);
                        // Only the code and message fields are read; 0 counts as success, and any
                        // other code shows the server's message instead of starting the timer.
                        if (sendCodeBean.getCode() == 0) {
                            if (verificationCountDownTimer == null) {
                                // 60000 ms in total with a tick every 1000 ms gives sixty ticks on
                                // the sendCode view.
                                verificationCountDownTimer = new VerificationCountDownTimer(sendCode, 60000, 1000);
                            }
                            verificationCountDownTimer.start();
                            RxToast.showToast("发送成功");
                        }else{
                            RxToast.showToast(sendCodeBean.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(String failureMsg) {
                        RxToast.showToast("发送失败");
                    }
                });

    }
    /**
     * Sends whatever is in the two fields without the checks that guard sending a code, so
     * validating the number and code is left to the server.
     */
    private void initRequestLogin(){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",userAccount.getText().toString());
        map.put("code",userPwd.getText().toString());
        OkHttpUtils.postMap(LoginRegisterActivity.this, "https://rest.app.example/api/login/mobile", map,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        RxToast.showToast("登录失败");
                    }

                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("initRequestLogin: response received");
                        Gson gson = new Gson();

                        CodeLoginBean codelogin = gson.fromJson(result, CodeLoginBean.class);
                        if (codelogin.getCode() == 0) {
                            RxToast.showToast("登录成功");
                            // MainActivity.isLogin reads this value: any non-empty stored token
                            // makes the "me" tab show MeNewFragment instead of reopening this
                            // screen.
                            SharedPreUtils.putString(LoginRegisterActivity.this,"token",codelogin.getData().getToken());
                            // Posted non-sticky, so only subscribers registered at this moment,
                            // such as MainActivity, receive it and switch to the second
                            // bottom-navigation item.
                            EventBus.getDefault().post(new MessageLoginEvent("success"));
                            finish();
                        }else{
                            RxToast.showToast(codelogin.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(String failureMsg) {
                        RxToast.showToast("登录失败");
                    }
                });

    }
    /**
      *  验证手机格式
      */
      private boolean isMobileNO(String mobiles) {
           // Matches exactly 11 characters: a three-character prefix from one of the alternatives
           // followed by eight digits. For example, "13812345678" matches through "138" plus
           // "12345678", while any 10-digit string fails.
           String telRegex = "^((1[3,5,7,8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
            // Empty or null input returns false before the regex is applied.
            if (TextUtils.isEmpty(mobiles)) return false;
         else return mobiles.matches(telRegex);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // This runs only for touches that no child view consumed, and only on ACTION_DOWN; the
        // keyboard is then hidden for the focused view's window.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechatLogin:
                initRequestWeChat();
                break;
            case R.id.loginBtn:
                initRequestLogin();
                break;
            case R.id.policy:
                break;
            case R.id.sendCode:
                userAccountIsEmpty();
                break;
        }
    }
    private void initRequestWeChat(){
        // Without the WeChat client installed, only a toast is shown and no request is built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(LoginRegisterActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile; the state string travels with
            // the request and is returned with WeChat's response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // sendReq only hands the request to the WeChat client; nothing in this class receives
            // the response.
            api.sendReq(req);
        }
    }
}
