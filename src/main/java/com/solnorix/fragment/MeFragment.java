/*
 * Shows the signed-in user's profile and links to related screens. Each onResume collapses the
 * activity toolbar, makes the status bar transparent, shows the bottom navigation and fetches user
 * info. The reply is parsed into loginUserInfoBean, and setingData copies it into the views.
 * onClick opens sub-screens in the activity's R.id.content container through startToFragment, and
 * several of them read loginUserInfoBean, so they ignore clicks until the first reply has arrived.
 * onStop restores the toolbar height, and the root view is built once and reused across
 * onCreateView calls.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.StatusBarUtil;
import com.solnorix.utils.StatusTextColoUtil;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MeFragment extends Fragment implements View.OnClickListener {

    private boolean isShow;

    /**
     * Kept across view destruction so that onCreateView can return the same tree, already filled
     * with data, when the fragment comes back.
     */
    private View rootView;

    private ImageView userIcon;
    private TextView userName;
    private ImageView lvNameIcon;
    private ImageView meLvIcon;
    private ImageView signinIcon;
    private TextView line;
    private TextView order;
    private TextView adress;
    private ImageView myOrderIcon;
    private RelativeLayout myOrderLayout;
    private ImageView myNMIcon;
    private RelativeLayout myNMLayout;
    private TextView myNMBalance;
    private ImageView myIntegralIcon;
    private RelativeLayout myIntegralLayout;
    private TextView myIntegral;
    private ImageView myCouponIcon;
    private RelativeLayout myCouponLayout;
    private ImageView myFeedBackIcon;
    private RelativeLayout myFeedBackLayout;
    private ImageView mySettingIcon;
    private RelativeLayout mySettingLayout;
    private LinearLayout groupLayout;
    private ImageView huiDou;
    private LinearLayout couponLayout;
    private ImageView myNMNextIcon;
    private ImageView myIntegralNext;
    private RelativeLayout userLayout;
    private RelativeLayout orderLayout;

    private TextView developmentNumber;
    private TextView attentionNumber;
    private TextView fansNumber;
    private TextView LengthOfStudyNumber;

    private LinearLayout developmentLayout;
    private LinearLayout attentionLayout;
    private LinearLayout fansLayout;
    private LinearLayout LengthOfStudyLayout;
    private RelativeLayout xun_zhang;

    /**
     * Null until the first successful user info reply; after that it holds the latest reply and is
     * replaced on every refresh.
     */
    private LoginUserInfoBean loginUserInfoBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is inflated and wired only once. Later calls return the cached view after
        // detaching it from any old parent, because a view can have only one parent and adding it
        // to the new container would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, null);
            initView(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Replaces the contents of container id and records the step on the back stack under the class
     * name of context. Back then returns here, which runs onCreateView and onResume again.
     */
    public void startToFragment(Context context, int id, Fragment toFragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, toFragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Height 0 hides the shared activity toolbar for this screen, and onStop sets it back to
        // 64 dp. Every lookup goes through getActivity(), which is non-null between onResume and
        // onStop.
        Toolbar toolbar = getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = 0;
        toolbar.setLayoutParams(layoutParams);

        //初始化沉浸式状态栏
        StatusBarUtil.transparencyBar(getActivity());

        //解决沉浸式状态栏布局
        getActivity().findViewById(R.id.activity_main_layou).setFitsSystemWindows(false);

        // This fragment shows the bar and never hides it; LoginFragment hides it only while
        // LoginFragment itself is resumed.
        isShowBottomNavigation(true);
        // Fetches again on every resume, so values changed on a sub-screen show up after Back.
        initRequestUserLoginInfo();
    }

    @Override
    public void onStop() {
        super.onStop();

        Toolbar toolbar = getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // RxImageTool.dp2px converts the 64 dp height into pixels for the current screen density.
        layoutParams.height = RxImageTool.dp2px(64f);
        toolbar.setLayoutParams(layoutParams);

        StatusBarUtil.StatusBarLightMode(getActivity());
        StatusTextColoUtil.setStatusTextColor(true, getActivity());
    }

    /**
     * Hides the bar by setting its height to zero. The cast needs the navigation view's parent to
     * be a LinearLayout.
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
     * Looks up the platform navigation_bar_height dimension by name. A missing resource gives id
     * 0, and getDimensionPixelSize then throws.
     */
    public int getNavigationBarHeight() {
        Resources resources = this.getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    private void initStatusBar(int statusBarHeight) {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View myactionBar = inflater.inflate(R.layout.fragment_me, null);

        View contentLayout = getActivity().findViewById(R.id.content);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        linearParams.topMargin = statusBarHeight;
        contentLayout.setLayoutParams(linearParams);
    }

    /**
     * Runs once per cached root view. Many views get this fragment as their listener, but only ids
     * with a case in onClick react; the rest, including mySettingIcon, do nothing when clicked.
     */
    private void initView(View rootView) {
        userIcon = rootView.findViewById(R.id.userIcon);
        userIcon.setOnClickListener(this);

        userName = rootView.findViewById(R.id.userName);

        userLayout = rootView.findViewById(R.id.userLayout);

        order = rootView.findViewById(R.id.order);

        orderLayout = rootView.findViewById(R.id.orderLayout);

        line = rootView.findViewById(R.id.line);

        groupLayout = rootView.findViewById(R.id.groupLayout);

        huiDou = rootView.findViewById(R.id.huiDou);

        adress = rootView.findViewById(R.id.adress);

        couponLayout = rootView.findViewById(R.id.couponLayout);

        meLvIcon = rootView.findViewById(R.id.meLvIcon);
        meLvIcon.setOnClickListener(this);

        lvNameIcon = rootView.findViewById(R.id.lvNameIcon);
        lvNameIcon.setOnClickListener(this);

        signinIcon = rootView.findViewById(R.id.signinIcon);
        signinIcon.setOnClickListener(this);

        myOrderIcon = rootView.findViewById(R.id.myOrderIcon);
        myOrderIcon.setOnClickListener(this);

        myOrderLayout = rootView.findViewById(R.id.myOrderLayout);
        myOrderLayout.setOnClickListener(this);

        myNMIcon = rootView.findViewById(R.id.myNMIcon);
        myNMIcon.setOnClickListener(this);

        myNMLayout = rootView.findViewById(R.id.myNMLayout);
        myNMLayout.setOnClickListener(this);

        myIntegralIcon = rootView.findViewById(R.id.myIntegralIcon);
        myIntegralIcon.setOnClickListener(this);

        myIntegralLayout = rootView.findViewById(R.id.myIntegralLayout);
        myIntegralLayout.setOnClickListener(this);

        myCouponIcon = rootView.findViewById(R.id.myCouponIcon);
        myCouponIcon.setOnClickListener(this);

        myCouponLayout = rootView.findViewById(R.id.myCouponLayout);
        myCouponLayout.setOnClickListener(this);

        myFeedBackIcon = rootView.findViewById(R.id.myFeedBackIcon);
        myFeedBackIcon.setOnClickListener(this);

        myFeedBackLayout = rootView.findViewById(R.id.myFeedBackLayout);
        myFeedBackLayout.setOnClickListener(this);

        mySettingIcon = rootView.findViewById(R.id.mySettingIcon);
        mySettingIcon.setOnClickListener(this);

        mySettingLayout = rootView.findViewById(R.id.mySettingLayout);
        // mySettingLayout gets its own listener instead of a case in onClick. It reuses one
        // MePersonSetingFragment and hands it the current loginUserInfoBean before each switch.
        mySettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("个人设置");
                if (mePersonSetingFragment == null) {
                    mePersonSetingFragment = new MePersonSetingFragment();
                }
                mePersonSetingFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, mePersonSetingFragment);
            }
        });

        myNMNextIcon = rootView.findViewById(R.id.myNMNextIcon);
        myNMNextIcon.setOnClickListener(this);
        myNMBalance = rootView.findViewById(R.id.myNMBalance);
        myNMBalance.setOnClickListener(this);
        myIntegralNext = rootView.findViewById(R.id.myIntegralNext);
        myIntegralNext.setOnClickListener(this);
        myIntegral = rootView.findViewById(R.id.myIntegral);
        myIntegral.setOnClickListener(this);

        developmentNumber = rootView.findViewById(R.id.developmentNumber);
        developmentNumber.setOnClickListener(this);
        attentionNumber = rootView.findViewById(R.id.attentionNumber);
        attentionNumber.setOnClickListener(this);
        fansNumber = rootView.findViewById(R.id.fansNumber);
        fansNumber.setOnClickListener(this);
        LengthOfStudyNumber = rootView.findViewById(R.id.LengthOfStudyNumber);
        LengthOfStudyNumber.setOnClickListener(this);

        developmentLayout = rootView.findViewById(R.id.developmentLayout);
        developmentLayout.setOnClickListener(this);
        attentionLayout = rootView.findViewById(R.id.attentionLayout);
        attentionLayout.setOnClickListener(this);
        fansLayout = rootView.findViewById(R.id.fansLayout);
        fansLayout.setOnClickListener(this);
        LengthOfStudyLayout = rootView.findViewById(R.id.LengthOfStudyLayout);
        LengthOfStudyLayout.setOnClickListener(this);

        xun_zhang = rootView.findViewById(R.id.xun_zhang);
        xun_zhang.setOnClickListener(this);


    }

    /**
     * Called only from the user info callback, right after loginUserInfoBean is set. It
     * dereferences getData() throughout, so a reply without data throws NullPointerException.
     */
    private void setingData() {
        GlideUtils.loadImageview(getContext(), loginUserInfoBean.getData().getAvatar(), userIcon);

        userName.setText(loginUserInfoBean.getData().getName());

        GlideUtils.loadImageview(getContext(), loginUserInfoBean.getData().getVipIcon(), lvNameIcon);

        GlideUtils.loadImageview(getContext(), loginUserInfoBean.getData().getLevelIcon(), meLvIcon);

        //签到状态
        if (loginUserInfoBean.getData().isCheckInToday()) {
            signinIcon.setImageResource(R.mipmap.mine_signin_sel);
            signinIcon.setClickable(false);
        } else {
            signinIcon.setImageResource(R.mipmap.mine_signin_nol);
            signinIcon.setClickable(true);
        }

        // Prefixing "" turns each count into a string. If a getter returns an int, this keeps
        // setText from using its int overload, which treats the value as a string resource id.
        developmentNumber.setText("" + loginUserInfoBean.getData().getPostNum());
        attentionNumber.setText("" + loginUserInfoBean.getData().getFollowNum());
        fansNumber.setText("" + loginUserInfoBean.getData().getFansNum());
        LengthOfStudyNumber.setText("" + loginUserInfoBean.getData().getStTime());

        // Badge icons go into the descendants of groupLayout in the depth-first order that
        // getAllChildViews returns. The i-th descendant must be an ImageView, and there must be at
        // least as many descendants as badges, or the cast or the get throws. With 2 badges, only
        // the first two descendants are reloaded; the rest keep their earlier images.
        List<View> allChildViews = getAllChildViews(groupLayout);

        for (int i = 0; i < loginUserInfoBean.getData().getBadges().size(); i++) {
            ImageView imageView1 = (ImageView) allChildViews.get(i);
            String url = loginUserInfoBean.getData().getBadges().get(i).getIcon();
            LogUtils.i("ImageViewIcon-------" + url);
            GlideUtils.loadImageview(getContext(), url, imageView1);
        }

        // Amount and score each get a fixed unit word appended after a space.
        myNMBalance.setText(loginUserInfoBean.getData().getAmount() + " 诺米");
        myIntegral.setText(loginUserInfoBean.getData().getScore() + " 积分");

    }

    /**
     * Collects every descendant, but never the view itself, in pre-order: each child comes before
     * its own children. A group holding A (with children a1 and a2) and then B gives [A, a1, a2,
     * B]. A view that is not a ViewGroup gives an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> views = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                views.add(child);

                //再次 调用本身（递归）
                views.addAll(getAllChildViews(child));
            }
        }
        return views;
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and the click has no effect.
        switch (v.getId()) {
            case R.id.userIcon:
                LogUtils.i("设置");
                // With no info loaded there is nothing to pass on, so the click is ignored.
                if (loginUserInfoBean == null) {
                    break;
                }
                if (userSettingFragment == null) {
                    userSettingFragment = new UserSettingFragment();
                }
                userSettingFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, userSettingFragment);
                break;
            case R.id.myOrderLayout:
                // Unlike the other entries, the order screen is built fresh on every click, so it
                // starts with no state left from an earlier visit.
                orderFragment = new OrderFragment();
                startToFragment(getContext(), R.id.content, orderFragment);
                break;
            case R.id.myNMLayout:
                if (nmFragment == null) {
                    nmFragment = new NMFragment();
                }

                // Reads from the last loaded user info, so this click does nothing until that info
                // has arrived. The same holds for the score and id cases below.
                if (loginUserInfoBean == null) {
                    break;
                }
                // The reused instance is given the current balance before every switch.
                nmFragment.setAmount(loginUserInfoBean.getData().getAmount());
                startToFragment(getContext(), R.id.content, nmFragment);
                break;

            case R.id.myIntegralLayout:
                if (hdFragment == null) {
                    hdFragment = new HDFragment();
                }

                if (loginUserInfoBean == null) {
                    break;
                }
                // The reused instance is given the current score before every switch.
                hdFragment.setAccountScore(loginUserInfoBean.getData().getScore());
                startToFragment(getContext(), R.id.content, hdFragment);
                break;
            // The coupon, feedback and attention screens receive no data, so they open even before
            // user info has loaded.
            case R.id.myCouponLayout:
                if (couponFragment == null) {
                    couponFragment = new CouponFragment();
                }
                startToFragment(getContext(), R.id.content, couponFragment);
                break;
            case R.id.myFeedBackLayout:
                if (ideaFeedbackFragment == null) {
                    ideaFeedbackFragment = new IdeaFeedbackFragment();
                }
                startToFragment(getContext(), R.id.content, ideaFeedbackFragment);
                break;
            case R.id.signinIcon:
                // This case is reached only while setingData leaves the icon clickable.
                initRequestCheckin();
                break;
            case R.id.xun_zhang:
                // The medal, fans and post-detail screens are built fresh on every click. The
                // medal case names its back stack entry after getActivity() rather than
                // getContext().
                MedalOfHonorFragment medalOfHonorFragment = new MedalOfHonorFragment();
                startToFragment(getActivity(), R.id.content, medalOfHonorFragment);
                break;
            case R.id.developmentLayout:
                if (loginUserInfoBean == null) {
                    break;
                }
                PersonDetailFragment personDetailFragment = new PersonDetailFragment();
                // The numeric id is turned into a string with a "" prefix before it is handed to
                // the detail screen.
                personDetailFragment.setUserID("" + loginUserInfoBean.getData().getId());
                startToFragment(getContext(), R.id.content, personDetailFragment);
                break;
            case R.id.attentionLayout:
                if (attentionFragment == null) {
                    attentionFragment = new AttentionFragment();
                }
                startToFragment(getContext(), R.id.content, attentionFragment);
                break;
            case R.id.fansLayout:
                FansFragment fansFragment = new FansFragment();
                startToFragment(getContext(), R.id.content, fansFragment);
                break;

        }
    }

    /**
     * Sub-screens kept between clicks and created on first use. Reusing one lets it carry state
     * into the next visit, and the click handlers pass in any data it needs before each switch.
     */
    private OrderFragment orderFragment;
    private NMFragment nmFragment;
    private HDFragment hdFragment;
    private CouponFragment couponFragment;
    private IdeaFeedbackFragment ideaFeedbackFragment;
    private AttentionFragment attentionFragment;
    private MePersonSetingFragment mePersonSetingFragment;
    private UserSettingFragment userSettingFragment;
    private LoginFragment loginFragment;

    //签到
    private void initRequestCheckin() {

        // Posts with no parameters. On success it only logs the body and then fetches user info
        // again, so setingData redraws the check-in icon and the counts from the server's new
        // state.
        OkHttpUtils.postMap(getContext(), "https://rest.music-app.example/api/log/checkin", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestCheckin:" + response);
                initRequestUserLoginInfo();
            }

            @Override
            public void onFailure(IOException e) {
                RxToast.showToast("签到失败");
            }

            @Override
            public void onFailure(String response) {
                RxToast.showToast("签到失败");
            }
        });
    }

    private void initRequestUserLoginInfo() {

        // Failures are only logged, so the screen keeps whatever data it last showed.
        OkHttpUtils.get(this.getContext(), "https://rest.music-app.example/api/user/info", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String response) {
                LogUtils.i("onFailure:" + response);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {

                LogUtils.i("initRequestUserLoginInfo:" + response);
                // The bean is stored before the context check, so clicks can still use data from a
                // reply that arrived while the screen was away.
                loginUserInfoBean = new Gson().fromJson(response, LoginUserInfoBean.class);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                setingData();
            }

        });

    }
}
