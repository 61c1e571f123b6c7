/*
 * Shows a teacher's profile header and a two-column grid of that teacher's courses, loading both
 * over HTTP each time the fragment resumes. The caller sets userID, and optionally the login bean,
 * before the fragment is shown. onCreateView binds the views and builds the grid around the shared
 * data list. onResume hides the bottom navigation, sets the toolbar and fires the profile and
 * course requests. The profile reply fills the header views, and the course reply refills the
 * shared list and notifies the adapter. Tapping a course reuses one detail fragment and pushes it
 * onto the back stack.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.adapter.TeacherCourseAdapter;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.bean.TeacherCourseBean;
import com.solnorix.bean.UserInfoBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TeacherReferralFragment extends Fragment {

    /**
     * Created on the first course tap and reused afterwards; each tap overwrites its course id and
     * login bean before it is shown.
     */
    private CourseDetailsNewFragment courseDetailsFragment;

    public LoginUserInfoBean getLoginUserInfoBean() {
        return loginUserInfoBean;
    }

    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
    }

    private LoginUserInfoBean loginUserInfoBean;

    private RecyclerView recyclerView;

    private ImageView teacherLV;
    private TextView teacherName;
    private TextView teacherDesc;
    private ImageView collectStatus;
    private RoundedImageView teacherIcon;


    // 教师详情Bean
    private UserInfoBean userInfoBean;


    private TeacherCourseAdapter teacherCourseAdapter;
    private DelegateAdapter delegateAdapter;
    /**
     * Created in initRecyclerView and handed to the course adapter. The course request clears and
     * refills it, and item clicks read from it by position.
     */
    private ArrayList<TeacherCourseBean.DataBean.RecordsBean> data;


    private String userID;

    public String getUserID() {
        return userID;
    }

    /**
     * Only stores and logs the id. Both requests read it in onResume, so it must be set before the
     * fragment resumes; a null id is concatenated into the URL and the parameter as the text
     * "null".
     */
    public void setUserID(String userID) {
        this.userID = userID;
        LogUtils.i("userID:" + userID);
    }

    View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_referral, null);
        // initView must run first because initRecyclerView uses the recyclerView field that it
        // assigns.
        initView(view);
        initRecyclerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the activity's bottom navigation to zero height while this screen is visible.
        isShowBottomNavigation(false);
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "教师介绍", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Back pops the top fragment transaction, undoing the entry that brought this
                // screen in.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });

        LogUtils.i("onResume");
        // Both requests run on every resume, so coming back from course details reloads the
        // profile and the course list.
        initRequestUserInfo();
        initRequestRecommend();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取老师信息接口
     */
    private void initRequestUserInfo() {
        OkHttpUtils.get(getContext(), "https://rest.app.example/api/user/" + userID, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestUserInfo:" + response);
                Gson gson = new Gson();
                // The parsed bean is stored before the context check, so a late reply still
                // updates the field but never touches the views.
                userInfoBean = gson.fromJson(response, UserInfoBean.class);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                initData();
            }
        });
    }

    /**
     * 获取该老师的其他课程
     */
    private void initRequestRecommend() {
        //创建一个Map，并且存放参数
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", "" + userID);
        params.put("keywords", "");
        LogUtils.i("教师ID:" + userID);
        OkHttpUtils.getMap(getContext(), "https://rest.app.example/api/course/search?", params, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("教师课程:" + response);
                Gson gson = new Gson();

                TeacherCourseBean teacherCourseBean = gson.fromJson(response, TeacherCourseBean.class);
                // Clearing first keeps repeated resumes from stacking duplicate courses in the
                // grid.
                data.clear();
                // Records are copied in reply order, so grid position i maps to data.get(i) when
                // an item is clicked.
                for (int i = 0; i < teacherCourseBean.getData().getRecords().size(); i++) {
                    data.add(teacherCourseBean.getData().getRecords().get(i));
                }
                teacherCourseAdapter.notifyDataSetChanged();


            }
        });
    }

    private void isShowBottomNavigation(boolean isShow) {
        // Casts the activity view to BottomNavigationView and its params to LinearLayout params.
        // This assumes the host layout has bv_bottomNavigation placed inside a LinearLayout.
        BottomNavigationView view = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (isShow) {
            // Showing restores the height to the system navigation bar height; this class only
            // ever passes false.
            params.height = getNavigationBarHeight();
        } else {
            params.height = 0;
        }

        view.setLayoutParams(params);
    }

    //获取虚拟按键的高度
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the platform's own "navigation_bar_height" dimension by name at runtime.
        // getDimensionPixelSize converts it to pixels for the current screen density.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }


    public void startToFragment(Context context, int frameLayoutId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The given fragment replaces whatever occupies the container, and the back stack entry
        // lets popBackStack bring the previous content back.
        fragmentTransaction.replace(frameLayoutId, fragment);
        // 将context的类名作为名称，添加到回退栈。
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        teacherName = (TextView) view.findViewById(R.id.teacherName);
        teacherLV = (ImageView) view.findViewById(R.id.teacherLV);
        teacherDesc = (TextView) view.findViewById(R.id.teacherDesc);
        collectStatus = (ImageView) view.findViewById(R.id.collectStatus);
        teacherIcon = (RoundedImageView) view.findViewById(R.id.teacherIcon);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        teacherName.setText(userInfoBean.getData().getName());
        GlideUtils.loadImageview(getContext(), userInfoBean.getData().getLevelIcon(), teacherLV);
        teacherDesc.setText(userInfoBean.getData().getRemark());

        // A status of exactly 1 selects the highlighted cover icon; every other value, including
        // 0, shows the normal icon.
        if (userInfoBean.getData().getStatus() == 1) {
            collectStatus.setImageResource(R.mipmap.learn_teacher_cover_sel);

        } else {
            collectStatus.setImageResource(R.mipmap.learn_teacher_cover_nol);
        }

        GlideUtils.loadImageview(getContext(), userInfoBean.getData().getAvatar(), teacherIcon);

    }

    /**
     * 初始化RecyclerView基本内容
     */
    private void initRecyclerView() {
        data = new ArrayList<>();
        //创建VirtualLayoutManager对象
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        //创建DelegateAdapter对象
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Lets the shared pool keep up to 20 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 20);

        // Two columns with a 10 top margin, a 10 vertical gap between rows and a 28 horizontal gap
        // between columns.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMarginTop(10);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setHGap(28);
        // With auto-expand off, a lone item in the last row keeps its single-column width instead
        // of stretching to fill the row.
        gridLayoutHelper.setAutoExpand(false);//是否自动填充空白区域

        teacherCourseAdapter = new TeacherCourseAdapter(gridLayoutHelper, getContext(), data);
        teacherCourseAdapter.setClickListen(new TeacherCourseAdapter.onClickListen() {
            @Override
            public void itemClick(int position) {
                // Example: tapping position 3 sets the detail fragment's course id to the text of
                // data.get(3).getId(). The same fragment instance then replaces the content
                // container.
                if (courseDetailsFragment == null) {
                    courseDetailsFragment = new CourseDetailsNewFragment();
                }
                courseDetailsFragment.setCourseId("" + data.get(position).getId());
                courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                startToFragment(getContext(), R.id.content, courseDetailsFragment);
            }
        });
        // The course adapter is the only delegate, so the whole list uses the two-column grid
        // helper. The delegate adapter is attached after this registration.
        delegateAdapter.addAdapter(teacherCourseAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }


}
