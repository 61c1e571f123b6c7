/*
 * Runs a phone-number login screen: the user types a number and taps sendCode to ask for a code,
 * then types the code and taps loginBtn. onClick routes the two buttons. The send path checks the
 * number with isMobileNO, posts it and starts a 60 second countdown on the button. The login path
 * posts the number and code together and, on a "success" reply, stores the token and posts a
 * MessageLoginEvent on EventBus. While this fragment is resumed, the host activity's bottom
 * navigation is collapsed to zero height, and onStop gives it back the system navigation bar
 * height.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.bean.CodeLoginBean;
import com.solnorix.bean.SendCodeBean;
import com.solnorix.inte.MessageLoginEvent;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.VerificationCountDownTimer;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is its own View.OnClickListener, so every view registered in initView shares the
 * single onClick below.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private ImageView left_back;
    private ImageView loginIcon;
    private EditText userAccount;
    private EditText userPwd;
    private TextView sendCode;
    private TextView loginBtn;
    private TextView policy;
    private ImageView wechatLogin;

    private RecyclerView recyclerView;
    private ArrayList<String> tabTitle;

    /**
     * Created on the first valid send and then kept, so every later send calls start on this same
     * instance rather than making a new one.
     */
    private VerificationCountDownTimer verificationCountDownTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With null as parent, the layout root gets no container-generated layout params at
        // inflate time; the fragment manager attaches the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_login, null);

        initView(rootView);
        // With both flags false, the title is shown, the home search is hidden and the back button
        // stays invisible.
        initToolBar(false, false);

        return rootView;
    }

    /**
     * Finds three toolbar children through the host activity, so getActivity() must be non-null,
     * which holds when this is called from onCreateView. isHome swaps the title against the search
     * layout. Back is then forced invisible and made visible again only when isBack is true, so
     * isHome has no lasting effect on it.
     */
    private void initToolBar(boolean isHome, boolean isBack) {

        TextView title = getActivity().findViewById(R.id.mToolBar).findViewById(R.id.mTitle);
        LinearLayout back = getActivity().findViewById(R.id.mToolBar).findViewById(R.id.iv_back);
        RelativeLayout home_search = getActivity().findViewById(R.id.mToolBar).findViewById(R.id.homeSearchLayout);

        if (isHome) {
            back.setVisibility(View.INVISIBLE);
            title.setVisibility(View.INVISIBLE);
            home_search.setVisibility(View.VISIBLE);

        } else {
            back.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            home_search.setVisibility(View.INVISIBLE);

        }
        back.setVisibility(View.INVISIBLE);

        if (isBack) {
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the bottom navigation while this screen is showing, and onStop reverses it;
        // the two calls must stay paired or the bar stays hidden after leaving.
        isShowBottomNavigation(false);

    }

    @Override
    public void onStop() {
        super.onStop();
        isShowBottomNavigation(true);
    }

    /**
     * Hides the bar by giving it zero height rather than changing its visibility. The cast needs
     * the navigation view to sit inside a LinearLayout; any other parent throws
     * ClassCastException.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView navigation = getActivity().findViewById(R.id.bv_bottomNavigation);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navigation.getLayoutParams();
        if (isShow) {
            layoutParams.height = this.getNavigationBarHeight();//高度和底部导航栏相同
        } else {
            layoutParams.height = 0;
        }

        navigation.setLayoutParams(layoutParams);

    }

    /**
     * Reads the platform's own navigation_bar_height dimension by name from the android package.
     * If the platform has no such resource, getIdentifier returns 0 and getDimensionPixelSize
     * throws Resources.NotFoundException.
     */
    public int getNavigationBarHeight() {
        Resources resources = this.getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    /**
     * Every view found here gets this fragment as its listener, but onClick reacts only to
     * sendCode and loginBtn; clicks on the others fall through the switch and do nothing.
     */
    private void initView(View rootView) {

        loginIcon = rootView.findViewById(R.id.loginIcon);
        loginIcon.setOnClickListener(this);

        userAccount = rootView.findViewById(R.id.userAccount);
        userAccount.setOnClickListener(this);

        sendCode = rootView.findViewById(R.id.sendCode);
        sendCode.setOnClickListener(this);

        userPwd = rootView.findViewById(R.id.userPwd);
        userPwd.setOnClickListener(this);

        loginBtn = rootView.findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);

        policy = rootView.findViewById(R.id.policy);
        policy.setOnClickListener(this);

        wechatLogin = rootView.findViewById(R.id.wechatLogin);
        wechatLogin.setOnClickListener(this);

    }

    /**
     * This is the send-code action. An empty number, or one that fails isMobileNO, shows a toast
     * and returns before any request is made or any countdown starts.
     */
    private void userAccountIsEmpty() {
        if (userAccount.getText().toString().equals("")) {
            Toast.makeText(this.getContext(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isMobileNO(userAccount.getText().toString())) {
            Toast.makeText(this.getContext(), "电话号码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        initRequestSendCode();

        // The countdown starts as soon as the request has been handed to OkHttpUtils, whatever the
        // reply turns out to be, so a failed send still runs the 60000 ms countdown with 1000 ms
        // ticks on sendCode.
        if (verificationCountDownTimer == null) {
            verificationCountDownTimer = new VerificationCountDownTimer(sendCode, 60000, 1000);
        }
        verificationCountDownTimer.start();

    }

    /**
     * Posts the typed number as the mobile field. Both failure callbacks show the same toast, so a
     * network error and a server rejection look the same to the user.
     */
    private void initRequestSendCode() {

        Map<String, String> map = new HashMap<>();
        map.put("mobile", userAccount.getText().toString());

        OkHttpUtils.postMap(getContext(), "https://rest.music-app.example/api/code/send", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("initRequestSendCode:" + response);

                SendCodeBean sendCodeBean = new Gson().fromJson(response, SendCodeBean.class);
            }

            @Override
            public void onFailure(IOException e) {
                RxToast.showToast("发送失败");
            }

            @Override
            public void onFailure(String response) {
                RxToast.showToast("发送失败");
            }
        });

    }

    /**
     * Posts the number and the code as they are, with no format check here; the code is read from
     * the userPwd field.
     */
    private void initRequestLogin() {

        Map<String, String> map = new HashMap<>();
        map.put("mobile", userAccount.getText().toString());
        map.put("code", userPwd.getText().toString());

        OkHttpUtils.postMap(getContext(), "https://rest.music-app.example/api/login/mobile", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {

                LogUtils.i("initRequestLogin:" + response);

                CodeLoginBean codeLoginBean = new Gson().fromJson(response, CodeLoginBean.class);

                // The server's msg is shown to the user as-is, unless the user has left the screen.
                if (getContext() != null) {
                    Toast.makeText(getContext(), codeLoginBean.getMsg(), Toast.LENGTH_SHORT).show();
                }

                // As in LoginRegisterActivity: the token is stored first, then MainActivity switches
                // to the me tab.
                if ("success".equals(codeLoginBean.getMsg())) {
                    SharedPreUtils.putString(getContext(), "token", codeLoginBean.getData().getToken());
                    EventBus.getDefault().post(new MessageLoginEvent("success"));
                }

            }

            @Override
            public void onFailure(IOException e) {
                RxToast.showToast("登录失败");
            }

            @Override
            public void onFailure(String response) {
                RxToast.showToast("登录失败");
            }
        });

    }


    /**
     * 验证手机格式
     */
    private boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        else {
            // Accepts exactly 11 characters: one of three three-character prefixes starting with
            // 1, followed by eight digits. For example, 13812345678 matches through the first
            // branch, while the 10-character 1381234567 fails because \d{8} finds only seven
            // digits after the prefix.
            String telRegex = "^((1[3,5,7,8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
            return mobiles.matches(telRegex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCode:
                userAccountIsEmpty();

                break;
            case R.id.loginBtn:
                initRequestLogin();
                break;
        }
    }

    /**
     * Swaps toFragment into the container with the given id and records the step on the back stack
     * under the class name of context, so Back returns to this screen. The context is used only
     * for that name.
     */
    public void startToFragment(Context context, int id, Fragment toFragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, toFragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

}
