/*
 * Shows one course's details inside the host activity's content container and, while visible,
 * takes over the activity's toolbar, bottom navigation and status bar. On view creation it fetches
 * the course identified by courseId, and the success callback does all the view binding in order:
 * it looks up the views, shows or collapses the buy bar, sets the collection badge, gives the
 * player the first video, and builds the tab pager. setCourseId must therefore be called before
 * the view is created. onResume collapses the activity chrome, and onStop restores it and reports
 * study time for the video the adapter marks as current. The collect button toggles the saved
 * state through a POST, and the buy button opens CourseBuyFragment on the back stack.
 */
package com.solnorix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.R;
import com.solnorix.adapter.CourseDetailsViewPageAdapter;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.RSAUtils;
import com.solnorix.utils.StatusBarUtil;
import com.solnorix.utils.StatusTextColoUtil;
import com.vondear.rxtool.RxImageTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout leftLayout;
    private ImageView left_back;
    private Dialog mWeiboDialog;
    private MyJzvdStd jzvdStd;
    private LinearLayout coverLayout,isBuyLayout;
    private RelativeLayout video_details,buyCourseLayout;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private ImageView coverIcon; //收藏图标
    private TextView isCover; //是否收藏文字
    private boolean introStatus = false;
    int seleVideoCurrent = 0;
    public String getCourseId() {
        return courseId;
    }

    /**
     * Called by the host before the fragment is shown, because initRequestCourseDetails reads the
     * value when building the request URL; a null id would be concatenated as the text "null".
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
        LogUtils.i("courseId:"+courseId);
    }

    private String courseId;
    /**
     * Local copy of the server's collection flag. It is seeded from the details response and
     * flipped only after a successful collection POST, and its current value decides which way
     * initCollect redraws the icon and label.
     */
    private boolean courseCollection;   //是否收藏

    /**
     * Kept across onCreateView calls, so returning from the back stack reuses the same view tree
     * instead of inflating a new one.
     */
    private View rootView;
    private CourseDetailsViewPageAdapter courseDetailsViewPageAdapter;
    private CourseBuyFragment courseBuyFragment;

    /**
     * Null until the first successful details response. onStop checks it, while the click handlers
     * can only fire after it is set, because their listeners are registered in the same callback
     * that assigns it.
     */
    private CourseDetailsBean courseDetailsBean;
    /*
    * onResume():隐藏Toolbar,透明状态栏!
    * onStop():恢复状态栏颜色白色!
    * onPause():关闭视频播放!
    * onClick():处理控件点击事件,收藏/购买等操作!
    * initJzvdStd():初始化视频播放界面!
    * */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached tree and only rebind the
        // back button.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_details, null);
        }
        leftLayout = rootView.findViewById(R.id.leftLayout);
        leftLayout.setOnClickListener(this);
        left_back = rootView.findViewById(R.id.left_back);
        left_back.setVisibility(View.VISIBLE);

        // Runs on every onCreateView, including after a pop back from the buy screen, so the whole
        // screen is refreshed from the server each time the view is recreated.
        initRequestCourseDetails();

        return rootView;
    }

    private void initRequestCourseDetails() {
        //初始化课程简介界面
        String url = "https://api.musiclessons.example/api/course/detail/" + courseId;
        // Both failure callbacks only log, which leaves the screen showing just the back arrow
        // with no course data.
        OkHttpUtils.get(getContext(), url, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);
            }

            @Override
            public void onSuccessful(String httpResponse) throws JSONException {
                LogUtils.i("RecommendDetails:" + httpResponse);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }

                // Must come first, because every view field used below, including jzvdStd, is
                // assigned here.
                initView(rootView);

                left_back.setImageResource(R.mipmap.global_white_back);

                // The branches below assume getData() is present in the parsed reply.
                courseDetailsBean = new Gson().fromJson(httpResponse, CourseDetailsBean.class);

                // A bought course collapses the buy bar to zero height. Otherwise the bar is made
                // visible and given 55dp, converted to pixels by RxImageTool.dp2px.
                if (courseDetailsBean.getData().isBuy()) {
                    ViewGroup.LayoutParams layoutParams = isBuyLayout.getLayoutParams();
                    layoutParams.height = 0;
                    isBuyLayout.setLayoutParams(layoutParams);

                } else {
                    isBuyLayout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = isBuyLayout.getLayoutParams();
                    layoutParams.height = RxImageTool.dp2px(55);
                    isBuyLayout.setLayoutParams(layoutParams);
                }

                if (!courseDetailsBean.getData().isCollection()) {
                    coverIcon.setImageResource(R.mipmap.global_cover_nol);
                    isCover.setText("收藏");
                    isCover.setTextColor(Color.parseColor("#666666"));
                    courseCollection = false;
                } else {
                    coverIcon.setImageResource(R.mipmap.global_cover);
                    isCover.setText("已收藏");
                    isCover.setTextColor(Color.parseColor("#5C98FF"));
                    courseCollection = true;
                }

                // The player is set up before the pager because initViewPage passes jzvdStd to the
                // adapter, which can then switch what the player plays.
                initJzvdStd();
                initViewPage();
            }
        });
    }

    /**
     * Only the first video is loaded. With an empty list the player keeps no source and no
     * thumbnail.
     */
    private void initJzvdStd() {
        if(courseDetailsBean.getData().getVideos().size()>0) {

            LogUtils.i("ex6---->" + courseDetailsBean.getData().getVideos().get(0).getPath());

            // The string returned for the first video's getExt6 value is appended directly to its
            // path to form the playback URL.
            String ps = RSAUtils.loadPublicKey(courseDetailsBean.getData().getVideos().get(0).getExt6());

            String videoUrl = courseDetailsBean.getData().getVideos().get(0).getPath() + ps;

            LogUtils.i("videoUrl:" + videoUrl);

            jzvdStd.setUp(videoUrl, courseDetailsBean.getData().getVideos().get(0).getTitle());
            jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.loadImageview(getContext(), courseDetailsBean.getData().getCover(), jzvdStd.thumbImageView);
        }
    }



    /**
     * The toolbar is collapsed by setting its height to 0 rather than changing its visibility, so
     * onStop can restore it by setting the height again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = 0;
        toolbar.setLayoutParams(layoutParams);
        StatusBarUtil.transparencyBar(getActivity());
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        if(courseDetailsBean != null) {
            LogUtils.i("非空");
            if (courseDetailsBean.getData().getVideos().size() > 0){
                // getPlayVieoListCur from the adapter is used as the index into the videos list.
                // The adapter is non-null here because it is created in the same callback that
                // sets courseDetailsBean.
                String sectionId = courseDetailsBean.getData().getVideos().get(courseDetailsViewPageAdapter.getPlayVieoListCur()).getId() + "";
                LogUtils.i("上报学时-->"+sectionId);
                jzvdStd.setStudyTime(sectionId, courseDetailsBean.getData().getId() + "");
            }
        }

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams1 = toolbar.getLayoutParams();
        TypedArray actionbarSizeTypedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        // The toolbar is restored to a fixed 64dp, converted to pixels, which undoes the zero
        // height applied in onResume.
        layoutParams1.height = RxImageTool.dp2px(64);
        toolbar.setLayoutParams(layoutParams1);
        StatusBarUtil.StatusBarLightMode(getActivity());
        StatusTextColoUtil.setStatusTextColor(true, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every Jzvd player whenever this screen leaves the foreground. onPause runs before
        // onStop, so playback has already ended when study time is reported.
        Jzvd.releaseAllVideos();
    }

    /**
     * true restores the bar to the system navigation bar height, and false collapses it to 0. The
     * cast requires the bottom navigation's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean status) {
        BottomNavigationView bv_bottomNavigation = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bv_bottomNavigation.getLayoutParams();

        if (status) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bv_bottomNavigation.setLayoutParams(layoutParams);
    }

    /**
     * 获取系统导航栏的高度
     */
    public int getNavigationBarHeight() {
        // Looks up the framework dimen "navigation_bar_height" by name. If it is absent, the id is
        // 0 and getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    /**
     * Runs on each successful details response. The click listeners for collect and buy are
     * registered here, so those buttons do nothing until data has arrived.
     */
    private void initView(View rootView) {
        isBuyLayout = rootView.findViewById(R.id.BuyLayout);

        video_details = rootView.findViewById(R.id.video_details);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewpager = rootView.findViewById(R.id.viewpager);
        coverIcon = rootView.findViewById(R.id.coverIcon);
        isCover = rootView.findViewById(R.id.isCover);

        coverLayout = rootView.findViewById(R.id.coverLayout);
        coverLayout.setOnClickListener(this);

        buyCourseLayout = rootView.findViewById(R.id.buyCourseLayout);
        buyCourseLayout.setOnClickListener(this);

        jzvdStd = (MyJzvdStd)rootView.findViewById(R.id.videoplayer);
        jzvdStd.setVisibility(View.VISIBLE);

    }

    private void initViewPage() {

        // onCreateView runs again with the kept views, so the listeners added below are cleared first.
        tabLayout.clearOnTabSelectedListeners();
        viewpager.clearOnPageChangeListeners();
        ArrayList titles = new ArrayList();
        ArrayList viewPages = new ArrayList();

        titles.add("简介");
        titles.add("目录");
        titles.add("评价");

        View introView = LayoutInflater.from(getContext()).inflate(R.layout.item_intro, null);
        View directoryView = LayoutInflater.from(getContext()).inflate(R.layout.item_directory, null);
        View evaluateView = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluate, null);

        viewPages.add(introView);
        // Type 1 courses get only the intro page, and the tab strip is collapsed to zero height.
        // Every other type gets intro, directory and evaluation pages. The titles list holds all
        // three entries either way.
        if (courseDetailsBean.getData().getType() == 1) {
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            layoutParams.height = 0;
            tabLayout.setLayoutParams(layoutParams);

        } else {
            viewPages.add(directoryView);
            viewPages.add(evaluateView);
        }

        // Adds one tab per title, and only the first (index 0) is added as selected.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText((String) titles.get(i));
            if (i == 0) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }
        }
        // The adapter receives the page views, the titles and the parsed bean, so it builds each
        // page's content from the same response.
        courseDetailsViewPageAdapter = new CourseDetailsViewPageAdapter(viewPages, getContext(), titles, courseDetailsBean);
        courseDetailsViewPageAdapter.setOnClickListen(new CourseDetailsViewPageAdapter.OnClickListen() {
            @Override
            public void dirDownClick(int position) {
                LogUtils.i("课件点击回调");
            }
        });

        courseDetailsViewPageAdapter.setJzvdStd(jzvdStd);

        viewpager.setAdapter(courseDetailsViewPageAdapter);
        tabLayout.setupWithViewPager(viewpager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.getTabAt(tab.getPosition());
                LogUtils.i("onTabSelected" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.i("onTabReselected" + tab.getPosition());
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator and selection to the page the user swiped to, keeping
                // tabs and pages in step.
                tabLayout.setScrollPosition(position, 0, true);
                tabLayout.getTabAt(position).select();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. leftLayout is wired in onCreateView, while
        // coverLayout and buyCourseLayout are wired in initView.
        switch (v.getId()) {
            case R.id.leftLayout:
                //返回操作
                getFragmentManager().popBackStack();
                break;

            case R.id.coverLayout:
                //收藏
                LogUtils.i("收藏");
                initCollect();
                break;

            case R.id.buyCourseLayout:
                //购买

                LogUtils.i("购买:" + courseDetailsBean.getData().getId());
                // A new CourseBuyFragment is created on each click and given the course id as a
                // string before being shown.
                courseBuyFragment = new CourseBuyFragment();
                courseBuyFragment.setCourseID("" + courseDetailsBean.getData().getId());
                startToFragment(getContext(), R.id.content, courseBuyFragment);

                break;
        }
    }


    /**
     * The same POST is sent whether the course is being saved or removed. The local state flips
     * only when the reply's "msg" equals "success". A missing "msg" makes getString throw
     * JSONException, which propagates out of onSuccessful, and network failures leave the badge
     * unchanged.
     */
    private void initCollect() {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseDetailsBean.getData().getId() + "");
        OkHttpUtils.postMap(getContext(), "https://api.musiclessons.example/api/relation/course/collection?", params, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                //收藏失败!
            }

            @Override
            public void onFailure(String error) {
                //收藏失败!
            }

            @Override
            public void onSuccessful(String httpResponse) throws JSONException {
                LogUtils.i("CourseCollection:" + httpResponse);

                JSONObject jsonObject = new JSONObject(httpResponse);
                if (jsonObject.getString("msg").equals("success")) {
                    if (courseCollection) {
                        coverIcon.setImageResource(R.mipmap.global_cover_nol);
                        isCover.setText("收藏");
                        isCover.setTextColor(Color.parseColor("#666666"));
                        courseCollection = false;
                    } else {
                        coverIcon.setImageResource(R.mipmap.global_cover);
                        isCover.setText("已收藏");
                        isCover.setTextColor(Color.parseColor("#5C98FF"));
                        courseCollection = true;
                    }

                }
            }
        });
    }

    public void startToFragment(Context context,int contentLayoutId, Fragment toFragment) {
        // Replaces whatever is in the container and records the step under the context's class
        // name. Pressing back then returns here, and onCreateView reloads the course.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(contentLayoutId, toFragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }

}
