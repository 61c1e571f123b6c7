/*
 * Builds the "me" tab: a profile header, a grid of badge icons and rows that lead to other
 * screens. The view is inflated once and reused. Each onResume reshapes the host activity's
 * chrome: the toolbar collapses to zero height, the status bar turns transparent and the bottom
 * navigation is shown. onStop puts the toolbar and status bar back. Each resume also fetches user
 * info. A successful reply is parsed into loginUserInfoBean, which setingData copies into the
 * header, counters and badges, and which several click handlers later read. Most taps open a
 * screen through startToFragment, which swaps it into the activity's R.id.content container and
 * adds it to the back stack.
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
import com.solnorix.LoginRegisterActivity;
import com.solnorix.R;
import com.solnorix.WXBindActivity;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.StatusBarUtil;
import com.solnorix.utils.StatusTextColoUtil;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * One onClick method serves most rows and icons, dispatching on the clicked view's id. Rows that
 * need their own behaviour get an anonymous listener in initView instead.
 */
public class MeNewFragment extends Fragment implements View.OnClickListener {


    private RelativeLayout login_out_layout;
    private ImageView userIcon;
    private TextView userName;
    private RelativeLayout userLayout;
    private RelativeLayout orderLayout;
    private LinearLayout groupLayout;
    private TextView order;
    private TextView line;
    private ImageView huiDou;
    private TextView adress;
    private LinearLayout couponLayout;
    private LinearLayout personDetailsLayout;
    private RelativeLayout xun_zhang;
    private LinearLayout developmentLayout;
    private TextView developmentNumber;
    private LinearLayout attentionLayout;
    private TextView attentionNumber;
    private LinearLayout fansLayout;
    private TextView fansNumber;
    private LinearLayout LengthOfStudyLayout;
    private TextView LengthOfStudyNumber;


    //我的信息
    private ImageView myOrderIcon;
    private RelativeLayout myOrderLayout;
    private ImageView myNMIcon;
    private RelativeLayout myNMLayout;
    private ImageView myIntegralIcon;
    private RelativeLayout myIntegralLayout;
    private ImageView myCouponIcon;
    private RelativeLayout myCouponLayout;
    private ImageView myFeedBackIcon;
    private RelativeLayout myFeedBackLayout;
    private ImageView mySettingIcon;
    private ImageView myNMNextIcon;
    private TextView myNMBalance;
    private ImageView myIntegralNext;
    private TextView myIntegral;
    private RelativeLayout mySettingLayout;
    private ImageView signinIcon;
    private boolean isShow;
    /**
     * Null until the first user-info reply is parsed, then replaced by each later reply. Handlers
     * that need user data return early while it is null.
     */
    private LoginUserInfoBean loginUserInfoBean;
    /**
     * Screens that are created lazily and then kept in these fields. Reopening one reuses the same
     * instance, so any state it holds survives between visits.
     */
    private UserSettingFragment userSettingFragment;
    private AttentionFragment attentionFragment;
    private NMFragment nmFragment;
    private CouponFragment couponFragment;
    private HDFragment hdFragment;
    private IdeaFeedbackFragment ideaFeedbackFragment;
    private LoginFragment loginFragment;
    /**
     * Unlike the cached screens above, this field is overwritten with a new instance on every tap.
     */
    private OrderFragment orderFragment;
    private MePersonSetingFragment mePersonSetingFragment;
    /**
     * Holds the inflated layout across view re-creations, such as returning from the back stack,
     * so initView and its listener wiring run once per fragment instance.
     */
    private View rootView;

    public MeNewFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // First creation inflates the layout without a parent; the container attaches it after
        // onCreateView returns.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_new_me, null);
            initView(rootView);
        }else{
            // A reused view may still be attached to the container it had before. Android throws
            // if a view that already has a parent is added again, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView( rootView );
            }
        }

        return rootView;
    }

    /**
     * Replaces whatever is in container id with fragment and records the transaction on the back
     * stack under the context's class name. Back then pops it and restores this screen, which
     * fires onResume again.
     */
    public void startToFragment(Context context, int id, Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the toolbar height to 0 and turning off fitsSystemWindows on the main layout
        // lets this screen's header draw under the transparent status bar. onStop undoes the
        // toolbar and status bar changes for the screens opened from here.
        Toolbar toolbar = getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = 0;
        toolbar.setLayoutParams(layoutParams);
        StatusBarUtil.transparencyBar(getActivity());
        View content = getActivity().findViewById(R.id.activity_main_layou);
        content.setFitsSystemWindows(false);
        isShowBottomNavigation(true);
        // Runs on every resume, so counters and the balance refresh after returning from any
        // screen opened here.
        initRequestUserLoginInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        Toolbar toolbar = getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Restores the toolbar to a fixed 64 dp, converted to pixels, which is the height the
        // other screens expect.
        layoutParams.height = RxImageTool.dp2px(64);
        toolbar.setLayoutParams(layoutParams);
        StatusBarUtil.StatusBarLightMode(getActivity());
        StatusTextColoUtil.setStatusTextColor(true, getActivity());
    }

    /**
     * Sets the bottom navigation's height to the system navigation bar dimension, or to 0 to hide
     * it. The cast requires the bar's parent to be a LinearLayout.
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

    public int getNavigationBarHeight() {

        Resources resources = this.getContext().getResources();
        // Looks the size up in the platform's own resources. If the dimen does not exist, the
        // identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    /**
     * Pushes the activity's R.id.content container down by statusBarHeight pixels through its top
     * margin. The cast requires that container's parent to be a LinearLayout.
     */
    private void initStatusBar(int statusBarHeight) {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_me, null);
        View content = getActivity().findViewById(R.id.content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        content.setLayoutParams(layoutParams);
    }

    /**
     * Looks up every view once and attaches click listeners. Views passed this go through
     * onClick's id switch; the rest carry their own handlers.
     */
    private void initView(View v) {
        login_out_layout = v.findViewById(R.id.login_out_layout);
        login_out_layout.setOnClickListener(this);
        //个人详情
        personDetailsLayout = v.findViewById(R.id.personDetailsLayout);
        personDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen needs the parsed user data, so a tap before the first reply is
                // ignored.
                if (loginUserInfoBean == null) {
                    return;
                }
                if (userSettingFragment == null) {
                    userSettingFragment = new UserSettingFragment();

                }
                userSettingFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, userSettingFragment);
            }
        });
        userIcon = v.findViewById(R.id.userIcon);
        userName = v.findViewById(R.id.userName);
        userLayout = v.findViewById(R.id.userLayout);
        order = v.findViewById(R.id.order);
        orderLayout = v.findViewById(R.id.orderLayout);
        line = v.findViewById(R.id.line);
        groupLayout = v.findViewById(R.id.groupLayout);
        huiDou = v.findViewById(R.id.huiDou);
        adress = v.findViewById(R.id.adress); // 地址
        couponLayout = v.findViewById(R.id.couponLayout);
        signinIcon = v.findViewById(R.id.signinIcon);
        //我的
        myOrderIcon = v.findViewById(R.id.myOrderIcon);
        myOrderIcon.setOnClickListener(this);
        myOrderLayout = v.findViewById(R.id.myOrderLayout);
        myOrderLayout.setOnClickListener(this);
        myNMIcon = v.findViewById(R.id.myNMIcon);
        myNMIcon.setOnClickListener(this);
        myNMLayout = v.findViewById(R.id.myNMLayout);
        myNMLayout.setOnClickListener(this);
        myIntegralIcon = v.findViewById(R.id.myIntegralIcon);
        myIntegralIcon.setOnClickListener(this);
        myIntegralLayout = v.findViewById(R.id.myIntegralLayout);
        myIntegralLayout.setOnClickListener(new View.OnClickListener() { // 我的关注
            @Override
            public void onClick(View v) {
                LogUtils.i("我的关注");

                CollectTeacherFragment collectTeacherFragment = new CollectTeacherFragment();
                // Passes whatever bean is current, which is still null if user info has not
                // arrived yet.
                collectTeacherFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, collectTeacherFragment);
            }
        });
        myCouponIcon = v.findViewById(R.id.myCouponIcon);
        myCouponIcon.setOnClickListener(this);
        myCouponLayout = v.findViewById(R.id.myCouponLayout);
        myCouponLayout.setOnClickListener(this);
        myFeedBackIcon = v.findViewById(R.id.myFeedBackIcon);
        myFeedBackIcon.setOnClickListener(this);
        myFeedBackLayout = v.findViewById(R.id.myFeedBackLayout);
        myFeedBackLayout.setOnClickListener(this);
        mySettingIcon = v.findViewById(R.id.mySettingIcon);
        mySettingIcon.setOnClickListener(this);
        mySettingLayout = v.findViewById(R.id.mySettingLayout);
        mySettingLayout.setOnClickListener(new View.OnClickListener() { // 关于我们
            @Override
            public void onClick(View v) {
                LogUtils.i("关于我们");
                // A new instance is created on every tap, so the about screen keeps no state
                // between visits.
                startToFragment(getContext(), R.id.content, new AboutUsFragment());
            }
        });
        //内容 => 更多
        myNMNextIcon = v.findViewById(R.id.myNMNextIcon);
        myNMNextIcon.setOnClickListener(this);
        //内容 => 余额
        myNMBalance = v.findViewById(R.id.myNMBalance);
        myNMBalance.setOnClickListener(this);
        myIntegralNext = v.findViewById(R.id.myIntegralNext);
        myIntegralNext.setOnClickListener(this);
        myIntegral = v.findViewById(R.id.myIntegral);
        myIntegral.setOnClickListener(this);
        developmentNumber = v.findViewById(R.id.developmentNumber);
        developmentNumber.setOnClickListener(this);
        attentionNumber = v.findViewById(R.id.attentionNumber);
        attentionNumber.setOnClickListener(this);
        fansNumber = v.findViewById(R.id.fansNumber);
        fansNumber.setOnClickListener(this);
        LengthOfStudyNumber = v.findViewById(R.id.LengthOfStudyNumber);
        LengthOfStudyNumber.setOnClickListener(this);
        developmentLayout = v.findViewById(R.id.developmentLayout);
        developmentLayout.setOnClickListener(this);
        attentionLayout = v.findViewById(R.id.attentionLayout);
        attentionLayout.setOnClickListener(this);
        fansLayout = v.findViewById(R.id.fansLayout);
        fansLayout.setOnClickListener(this);
        LengthOfStudyLayout = v.findViewById(R.id.LengthOfStudyLayout);
        LengthOfStudyLayout.setOnClickListener(this);
        //我的勋章
        xun_zhang = v.findViewById(R.id.xun_zhang);
        xun_zhang.setOnClickListener(this);

    }

    /**
     * Copies the parsed user data into the header, the four counters and the balance and score
     * rows. It must only run once loginUserInfoBean is set and the views exist; both hold when it
     * is called from the user-info callback.
     */
    private void setingData() {
        GlideUtils.loadImageview(getContext(), loginUserInfoBean.getData().getAvatar(), userIcon);
        userName.setText(loginUserInfoBean.getData().getName());
        // Appending "" turns the numeric fields into strings. Passing an int straight to setText
        // would be read as a string resource id.
        developmentNumber.setText(loginUserInfoBean.getData().getPostNum() + "");
        attentionNumber.setText(loginUserInfoBean.getData().getFollowNum() + "");
        fansNumber.setText(loginUserInfoBean.getData().getFansNum() + "");
        LengthOfStudyNumber.setText(loginUserInfoBean.getData().getStTime() + "");
        // The badge icons are taken from the descendants of groupLayout, flattened in order. Badge
        // i goes to the i-th flattened view, so the first N descendants must be ImageViews, where
        // N is the number of badges. For example, 3 badges fill descendants 0, 1 and 2.
        List<View> allChildViews = getAllChildViews(groupLayout);
        for (int i = 0; i < loginUserInfoBean.getData().getBadges().size(); i++) {
            ImageView imageView = (ImageView) allChildViews.get(i);
            String icon = loginUserInfoBean.getData().getBadges().get(i).getIcon();
            LogUtils.i("ImageViewIcon-------" + icon);
            GlideUtils.loadImageview(getContext(), icon, imageView);
        }
        // The unit suffix is appended after the number, e.g. an amount of 12 shows as "12 诺米".
        myNMBalance.setText(loginUserInfoBean.getData().getAmount() + " 诺米");
        myIntegral.setText(loginUserInfoBean.getData().getScore() + " 积分");


    }

    /**
     * Returns every descendant of view in depth-first pre-order; a parent comes right before its
     * own children. For example, if group holds A and B, and B holds C, the result is [A, B, C]. A
     * view that is not a ViewGroup yields an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    @Override
    public void onClick(View view) {

        // Cases without a break continue into the next case's statements.
        switch (view.getId()) {
            case R.id.fansLayout: // 粉丝
                FansFragment fansFragment = new FansFragment();
                startToFragment(getContext(), R.id.content, fansFragment);
                break;
            case R.id.login_out_layout:
                loginFragment = new LoginFragment();
                // Removing the stored token makes later requests go out without it. This activity
                // is not finished, so it stays beneath the login screen.
                SharedPreUtils.deleKey(getContext(), "token");
                startActivity(new Intent(getActivity(),LoginRegisterActivity.class));
                break;
            case R.id.userIcon://用户中心
                LogUtils.i("设置");
                if (userSettingFragment == null) {
                    userSettingFragment = new UserSettingFragment();
                }
                userSettingFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, userSettingFragment);
                break;
            case R.id.personDetailsLayout: // 个人设置
                if (userSettingFragment == null) {
                    userSettingFragment = new UserSettingFragment();
                }
                userSettingFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, userSettingFragment);
            case R.id.myIntegralLayout:
                // 我的积分
                if (attentionFragment == null) {
                    attentionFragment = new AttentionFragment();
                }
                startToFragment(getContext(), R.id.content, attentionFragment);
                break;
            case R.id.myNMLayout: // 我的诺米（余额）
                if (nmFragment == null) {
                    nmFragment = new NMFragment();
                }
                // Reads the amount from the last user info response, so the tap does nothing until
                // loginUserInfoBean is loaded.
                if (loginUserInfoBean == null) {
                    break;
                }
                nmFragment.setAmount(loginUserInfoBean.getData().getAmount());
                startToFragment(getContext(), R.id.content, nmFragment);
                break;
            case R.id.myCouponLayout: // 绑定微信号
                startActivity(new Intent(getActivity(), WXBindActivity.class));
                break;
            case R.id.myFeedBackLayout: // 留言反馈
                if (ideaFeedbackFragment == null) {
                    ideaFeedbackFragment = new IdeaFeedbackFragment();
                }
                startToFragment(getContext(), R.id.content, ideaFeedbackFragment);
                break;
            case R.id.myOrderLayout: // 我的购买
                orderFragment = new OrderFragment();
                // The back-stack name here comes from getContext(), while the medal case below
                // passes getActivity().
                startToFragment(getContext(), R.id.content, orderFragment);
                break;

            case R.id.xun_zhang: // 我的勋章
                MedalOfHonorFragment medalOfHonorFragment = new MedalOfHonorFragment();
                // Passing the activity means the back-stack entry is named after the activity's
                // class.
                startToFragment(getActivity(), R.id.content, medalOfHonorFragment);
                break;

        }
    }

    /**
     * Posts a check-in with no parameters, then reloads user info so the updated figures are
     * shown. Failures show a toast.
     */
    private void initRequestCheckin() {
        OkHttpUtils.postMap(getContext(), "https://rest.app.example/api/log/checkin", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                RxToast.showToast("签到失败");
            }

            @Override
            public void onSuccessful(String body) throws JSONException {
                LogUtils.i("initRequestCheckin:" + body);
                initRequestUserLoginInfo();
            }

            @Override
            public void onFailure(String s) {
                RxToast.showToast("签到失败");
            }
        });
    }

    /**
     * Fetches the current user's info. On success the field is replaced and the views refreshed.
     * Failures are only logged, so the screen keeps showing the last loaded values.
     */
    private void initRequestUserLoginInfo() {
        OkHttpUtils.get(getContext(), "https://rest.app.example/api/user/info", new OkHttpUtils.OnOkHttpCallback() {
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
                LogUtils.i("initRequestUserLoginInfo:" + body);
                Gson gson = new Gson();
                // The field is assigned before the context check, so handlers see the newest data
                // even if this screen is no longer attached.
                loginUserInfoBean = gson.fromJson(body, LoginUserInfoBean.class);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                setingData();
            }
        });
    }
}
