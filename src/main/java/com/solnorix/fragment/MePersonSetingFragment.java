/*
 * Shows a settings screen with rows for binding a phone number, about and logging out. On each
 * resume it sets the shared toolbar's title and back action and hides the bottom navigation. The
 * caller passes the user data in through setLoginUserInfoBean before showing the screen;
 * settingData reads it to fill the phone number. Logging out opens the login screen and finishes
 * the host activity.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.LoginRegisterActivity;
import com.solnorix.R;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的设置
 */
public class MePersonSetingFragment extends Fragment {

    private RelativeLayout bindPhoneLayout;
    private TextView bindPhone;
    private TextView phone;
    private RelativeLayout aboutLayout;
    private TextView about;
    private LinearLayout loginoutLayout;

    /**
     * Set from outside through the setter; settingData reads it and needs it to be non-null.
     */
    private LoginUserInfoBean loginUserInfoBean;

    public LoginUserInfoBean getLoginUserInfoBean() {
        return loginUserInfoBean;
    }

    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
    }

    public MePersonSetingFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_person_setting, null);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back pops the top back-stack entry, which returns to the screen that opened this one.
        // The right action only logs.
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "设置", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {
                LogUtils.i("点击");
            }
        });
        // Hides the bottom navigation by giving it zero height. The screen that opened this one
        // shows it again in its own onResume.
        isShowBottomNavigation(false);
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Gives the bottom navigation either the system navigation bar height or 0. The cast requires
     * the bar's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }

    /**
     * The identifier is 0 when the platform has no such dimen, and getDimensionPixelSize then
     * throws.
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
     * Swaps fragment into container id and names the back-stack entry after the context's class,
     * so back returns here.
     */
    public void startToFragment(Context context, int id, Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment);
        ft.addToBackStack(context.getClass().getName());

        ft.commit();
    }

    /**
     * Posts mobile and code fields to the phone-binding endpoint. Every outcome is only logged; no
     * view changes.
     */
    private void initRequestBindPhone() {

        Map<String, String> map = new HashMap<>();
        map.put("mobile", "10000000000");
        map.put("code", "2345");

        OkHttpUtils.postMap(getContext(), "https://rest.app.example/api/user/mobile/bind", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:" + s);
            }

            @Override
            public void onSuccessful(String body) throws JSONException {
                LogUtils.i("initRequestAmount:" + body);
            }
        });
    }

    private void initView(View v) {
        bindPhone = v.findViewById(R.id.bindPhone);
        phone = v.findViewById(R.id.phone);
        bindPhoneLayout = v.findViewById(R.id.bindPhoneLayout);
        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("绑定手机号码");
            }
        });
        about = v.findViewById(R.id.about);
        aboutLayout = v.findViewById(R.id.aboutLayout);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("关于我们");
            }
        });
        loginoutLayout = v.findViewById(R.id.loginoutLayout);
        loginoutLayout.setOnClickListener(new View.OnClickListener() { // 退出登录
            @Override
            public void onClick(View v) {
                LogUtils.i("退出登录");
                // Finishing the host activity after starting the login screen removes it from the
                // task, so back does not return to it.
                Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }


    /**
     * Appending "" turns the mobile value into a string, so a null shows as "null" rather than
     * failing.
     */
    private void settingData() {
        phone.setText(loginUserInfoBean.getData().getMobile() + "");
    }
}
