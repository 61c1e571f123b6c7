/*
 * Shows one course's detail page. onCreateView sends a detail request built from the id given to
 * setCourseId. The success callback binds the views, fills the collection bar, sets up the player
 * from the first video and builds the three-page tab pager. The parsed CourseDetailsBean is the
 * state that the player setup, the buy and collect clicks, onPause and onStop all read, and it is
 * also handed to UserInfoManager together with the player. Resume hides the host toolbar and
 * bottom navigation, stop restores the toolbar and reports study time, and pause decides whether
 * an audio source keeps playing in the background.
 */
package com.solnorix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.solnorix.adapter.CourseDetailsNewViewPageAdapter;
import com.solnorix.bean.CategoryDetailsBean;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.models.UserInfoManager;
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

/**
 * Handles clicks for the back area, the buy bar and the collection bar through onClick.
 */
public class CourseDetailsNewFragment extends Fragment implements View.OnClickListener {


    /**
     * Null until the first detail reply is parsed, and replaced by each later reply; onClick and
     * onPause read it without a null check.
     */
    private CourseDetailsBean courseDetailsBean;
    private CourseBuyFragment courseBuyFragment;
    private CourseDetailsNewViewPageAdapter courseDetailsViewPageAdapter;
    private String courseId;
    private boolean introStatus = false;
    private TextView viewsNumber;
    /**
     * Index into the course's video list whose study time onStop reports; it starts at 0.
     */
    int seleVideoCurrent = 0;

    public PlayStatusListen getPlayStatusListen() {
        return playStatusListen;
    }

    public void setPlayStatusListen(PlayStatusListen playStatusListen) {
        this.playStatusListen = playStatusListen;
    }

    /**
     * Optional: onPause calls it only when an audio source is left playing in the background, and
     * when it is null that call is skipped.
     */
    private PlayStatusListen playStatusListen;

    public interface PlayStatusListen {
        void playBackground(String coverUrl);
    }

    public LoginUserInfoBean getLoginUserInfoBean() {
        return loginUserInfoBean;
    }

    /**
     * The argument must be non-null and have data, since its id is logged here; it is later passed
     * to the pager adapter, so it should be set before the detail reply arrives.
     */
    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
        LogUtils.i("用户信息ID:" + loginUserInfoBean.getData().getId());
    }

    private LoginUserInfoBean loginUserInfoBean;

    public String getCourseId() {
        return courseId;
    }

    /**
     * Must be called before onCreateView, because the detail URL is built from it; a null id is
     * concatenated as the text "null".
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
        LogUtils.i("courseId:" + courseId);
    }

    private RelativeLayout leftLayout;
    private RelativeLayout buyCourseLayout;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private ImageView left_back;
    private ImageView coverIcon;
    private TextView isCover;
    /**
     * Kept across onCreateView calls, so a return from the back stack reuses the same view tree
     * instead of inflating a new one.
     */
    private View view;
    private LinearLayout coverLayout;
    private MyJzvdStd jzvdStd;
    private RelativeLayout video_details;
    private LinearLayout isBuyLayout;
    /**
     * Local copy of the collected flag: taken from each detail reply, and flipped only after a
     * successful collect request.
     */
    private boolean courseCollection;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated only on the first call; later calls return the same root with its widgets
        // already in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_new_details, null);
        }

        leftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);
        viewsNumber = (TextView) view.findViewById(R.id.views_number);
        leftLayout.setOnClickListener(this);
        left_back = (ImageView) view.findViewById(R.id.left_back);
        left_back.setVisibility(View.VISIBLE);
            /*请求课程详情*/
            String urls = "https://api.musicapp.example/api/course/detail/" + courseId;
            // The request is sent on every onCreateView, so coming back from the buy page fetches
            // the course again and rebuilds the player and pager.
            OkHttpUtils.get(getContext(), urls, new OkHttpUtils.OnOkHttpCallback() {
                @Override
                public void onFailure(IOException e) {
                    LogUtils.i("onFailure");
                }

                @Override
                public void onFailure(String errorMsg) {
                    LogUtils.i("onFailure:" + errorMsg);
                }

                @Override
                public void onSuccessful(String result) throws JSONException {
                    LogUtils.i("RecommendDetailsnew:" + result);
                    // A reply that comes after the user has left the screen is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    // Binding happens inside the callback, so the player and pager widgets are
                    // only looked up and shown once a reply has arrived.
                    initView(view);
                    left_back.setImageResource(R.mipmap.global_white_back);
                    Gson gson = new Gson();
                    courseDetailsBean = gson.fromJson(result, CourseDetailsBean.class);
                    // The view count is turned into text by concatenation with an empty string, so
                    // a count of 0 shows "0".
                    viewsNumber.setText("" + courseDetailsBean.getData().getViewCount());
                    // The page is reused for every course, so the bar starts from this course's state.
                    courseCollection = courseDetailsBean.getData().isCollection();
                    showCollection();
                    initJzvdStd(); //初始化视频控件以及相应缩略图
                    initViewPage(); //初始化viewpager
                }
            });
        return view;
    }

    private void initJzvdStd() {
        // Only the first video is used for playback; with an empty list the player is not set up
        // and UserInfoManager is not updated.
        if (courseDetailsBean.getData().getVideos().size() > 0) {
            LogUtils.i("ex6---->" + courseDetailsBean.getData().getVideos().get(0).getPath());
            // The first video's ext6 value, passed through RSAUtils.loadPublicKey, is appended to
            // its path to form videoStr, which only the non-audio branch plays.
            final String prKey = RSAUtils.loadPublicKey(courseDetailsBean.getData().getVideos().get(0).getExt6());
            String videoStr = courseDetailsBean.getData().getVideos().get(0).getPath() + prKey;
            LogUtils.i("videoUrl:" + videoStr);
            // A path that contains ".mp3" anywhere picks the audio branch (source type 1, play
            // type 0, player and bean registered with UserInfoManager). Any other path picks
            // source type 0, plays videoStr and clears the player held by UserInfoManager.
            if (courseDetailsBean.getData().getVideos().get(0).getPath().indexOf(".mp3") != -1) {
                LogUtils.i("MP3资源文件");
                // Starts the category search that stores the track id list for this course's
                // category.
                initRequestRecommend(courseDetailsBean.getData().getCategoryId());
                jzvdStd.setSourType(1);
                jzvdStd.setSourcePlayType(0);
                UserInfoManager.getInstance(getContext()).setJzvdStd(jzvdStd);
                UserInfoManager.getInstance(getContext()).setCourseDetailsBean(courseDetailsBean);
                jzvdStd.setUp(courseDetailsBean.getData().getVideos().get(0).getExt6(), courseDetailsBean.getData().getTitle());
            } else {
                LogUtils.i("非MP3资源文件");
                jzvdStd.setSourType(0);
                jzvdStd.setUp(videoStr, courseDetailsBean.getData().getTitle());
                UserInfoManager.getInstance(getContext()).setJzvdStd(null);
            }
            // Both branches then record index 0, the cover URL and the bean in UserInfoManager.
            UserInfoManager.getInstance(getContext()).setCurrentIndex(0);
            UserInfoManager.getInstance(getContext()).setThumbUrl(courseDetailsBean.getData().getCover());
            UserInfoManager.getInstance(getContext()).setCourseDetailsBean(courseDetailsBean);
            // The player shows the collection count, view count and collected flag, and gets the
            // bought flag.
            jzvdStd.settingData(courseDetailsBean.getData().getCollectionCount(), courseDetailsBean.getData().getViewCount(), courseDetailsBean.getData().isCollection());
            jzvdStd.setPayTheBill(courseDetailsBean.getData().isBuy());
            jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.loadImageview(getContext(), courseDetailsBean.getData().getCover(), jzvdStd.thumbImageView);
        }
    }

    /*用于获取音乐列表*/
    private void initRequestRecommend(int categoryId) {
        // Query parameters: the category id as text, empty keywords and a page size of 100.
        Map map = new HashMap();
        map.put("categoryId", categoryId + "");
        map.put("keywords", "");
        map.put("size", "100");

        String url = "https://api.musicapp.example/api/course/search?";
        OkHttpUtils.getMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");

            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtils.i("onFailure:" + errorMsg);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("音乐列表:" + result);
                Gson gson = new Gson();
                CategoryDetailsBean categoryDetailsBean = gson.fromJson(result, CategoryDetailsBean.class);
                /*音乐列表全部ID*/
                ArrayList<String> musicIds = new ArrayList<String>();
                // Ids are kept in the order the records arrive and turned into strings; an empty
                // record list stores an empty list.
                for (int i = 0; i < categoryDetailsBean.getData().getRecords().size(); i++) {
                    musicIds.add("" + categoryDetailsBean.getData().getRecords().get(i).getId());
                }
                LogUtils.i("音乐列表ID" + musicIds);
                UserInfoManager.getInstance(getContext()).setMusicId(musicIds);
            }
        });
    }


    /**
     * Runs on every resume, including a return from the buy page, so the host chrome is hidden
     * again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar1 = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar1.getLayoutParams();
        // A height of 0 collapses the host toolbar so the player can reach the top of the screen
        // under the transparent status bar.
        layoutParams.height = 0;
        toolbar1.setLayoutParams(layoutParams);
        StatusBarUtil.transparencyBar(getActivity());
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Study time is reported only if a detail reply has been parsed and the course has at
        // least one video; it uses the video at seleVideoCurrent and the course id.
        if (courseDetailsBean != null) {
            LogUtils.i("非空");
            if (courseDetailsBean.getData().getVideos().size() > 0) {
                LogUtils.i("上报学时-->"+ courseDetailsBean.getData().getVideos().get(seleVideoCurrent).getId());
                jzvdStd.setStudyTime(courseDetailsBean.getData().getVideos().get(seleVideoCurrent).getId() + "", courseDetailsBean.getData().getId() + "");
            }
        }
        // Gives the host toolbar back a fixed height of 64 dp and restores light status bar
        // styling for the screen that follows.
        Toolbar toolbar1 = (Toolbar) getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams = toolbar1.getLayoutParams();
        TypedArray actionbarSizeTypedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        layoutParams.height = RxImageTool.dp2px(64);
        toolbar1.setLayoutParams(layoutParams);
        StatusBarUtil.StatusBarLightMode(getActivity());
        StatusTextColoUtil.setStatusTextColor(true, getActivity());
    }


    /**
     * Three cases: audio with a loop type other than 0 switches to play type 1 and notifies the
     * background listener; audio with loop type 0 is left as it is; any other source releases all
     * players.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (jzvdStd == null) {
            return;
        }
        if (jzvdStd.getSourType() == 1 && jzvdStd.getLoopType() != 0) {
            jzvdStd.setSourcePlayType(1);
            LogUtils.i("mp3后台播放");
            if (playStatusListen != null) {
                playStatusListen.playBackground(courseDetailsBean.getData().getCover());
            }
        } else if (jzvdStd.getSourType() == 1) {

        } else {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * @describe 显示隐藏底部导航栏
     */
    private void isShowBottomNavigation(boolean isShow) {
        // Hiding sets the bottom navigation's height to 0; showing sets it to the system
        // navigation bar height, not to the view's own height.
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }


    /**
     * @describe 获取虚拟按键高度
     */
    public int getNavigationBarHeight() {
        // Looks up the framework dimension by name; the pixel size depends on the device's density
        // and configuration.
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationheight = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + navigationheight);
        return navigationheight;
    }

    /**
     * On a reused view tree these lookups return the same widgets and re-register this fragment as
     * their click listener.
     */
    private void initView(View view) {
        isBuyLayout = (LinearLayout) view.findViewById(R.id.BuyLayout);

        video_details = (RelativeLayout) view.findViewById(R.id.video_details);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        coverIcon = (ImageView) view.findViewById(R.id.coverIcon);
        isCover = (TextView) view.findViewById(R.id.isCover);
        coverLayout = (LinearLayout) view.findViewById(R.id.coverLayout);
        coverLayout.setOnClickListener(this);
        buyCourseLayout = (RelativeLayout) view.findViewById(R.id.buyCourseLayout);
        buyCourseLayout.setOnClickListener(this);
        jzvdStd = (MyJzvdStd) view.findViewById(R.id.videoplayer);
        jzvdStd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("页面销毁");
        stopTime();
    }

    /**
     * This handler and runnable form the polling loop that refreshes the interaction page;
     * stopTime cancels it.
     */
    private Handler mHandler;
    private Runnable runnable;
    private Dialog mWeiboDialog;

    /**
     * Each run calls the adapter's refresh and posts itself again 1500 ms later, so the refresh
     * repeats about every 1.5 seconds until stopTime removes it.
     */
    private void updateWeChatList() {
        // Each detail reply starts a loop (onCreateView runs again on return from the buy page),
        // so the loop of the one before is stopped first.
        stopTime();
        mHandler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                courseDetailsViewPageAdapter.updateWeChatList(); //循环调用的方法
                mHandler.postDelayed(this, 1500);  //设置循环时间，此处是1.5秒
            }
        };
        mHandler.post(runnable);  //启动循环
    }

    /**
     * Removes pending posts of the current runnable only; it does nothing if no loop has been
     * started yet.
     */
    public void stopTime() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);  //停止定时器。
        }
    }

    private void initViewPage() {
        // onCreateView runs again with the kept views, so the listeners added below are cleared first.
        tabLayout.clearOnTabSelectedListeners();
        viewpager.clearOnPageChangeListeners();
        // Titles and pages are matched by index: 0 is the evaluate layout, 1 is the intro layout,
        // 2 is the new intro layout.
        ArrayList<String> title = new ArrayList<>();
        ArrayList<View> viewList = new ArrayList<>(); //tab对应分页的内容view
        title.add("互动");
        title.add("简介");
        title.add("详情");

        /*创建不同的分页视图*/
        View viewWeChat = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluate, null);
        View viewIntro = LayoutInflater.from(getContext()).inflate(R.layout.item_intro, null);
        View viewDetails = LayoutInflater.from(getContext()).inflate(R.layout.item_intro_new, null);

        /*添加视图*/
        viewList.add(viewWeChat);
        viewList.add(viewIntro);
        viewList.add(viewDetails);  //2

        //添加tab选项卡
        for (int i = 0; i < title.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title.get(i));
            if (i == 0) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }

        }

        // The adapter gets the parsed course and the login info; the login info is whatever was
        // set before this reply, and may be null.
        courseDetailsViewPageAdapter = new CourseDetailsNewViewPageAdapter(getFragmentManager(), viewList, getContext(), title,courseDetailsBean,loginUserInfoBean);

        /**
         * @describe 课件点击回调
         */
        courseDetailsViewPageAdapter.setOnClickListen(new CourseDetailsNewViewPageAdapter.OnClickListen() {
            @Override
            public void dirDownClick(int pos) {
                LogUtils.i("课件点击回调");
            }
        });
        /**
         * @describe 滑动回调
         */
        courseDetailsViewPageAdapter.setOnScrollStateChanged(new CourseDetailsNewViewPageAdapter.OnScrollStateChanged() {
            @Override
            public void onScrolled(int pos) {
                LogUtils.i("滑动回调");
                if (pos == 0) {
                    LogUtils.i("滑动回调1");
                    mHandler.removeCallbacks(runnable);  //停止定时器。
                } else {
                    LogUtils.i("滑动回调2");
                    mHandler.post(runnable);
                }
            }
        });
        // The adapter shares the same player instance that was set up in initJzvdStd.
        courseDetailsViewPageAdapter.setJzvdStd(jzvdStd);
        viewpager.setAdapter(courseDetailsViewPageAdapter);
        tabLayout.setupWithViewPager(viewpager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TabLayout.Tab mtab = tabLayout.getTabAt(tab.getPosition());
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
        // After wiring, the third tab (index 2) is selected, so the page opens on the details page
        // rather than the first one.
        tabLayout.getTabAt(2).select();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator and selection in step when the user swipes between
                // pages.
                tabLayout.setScrollPosition(position, 0, true);
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Started last, because the runnable calls the adapter created above.
        updateWeChatList();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLayout:
                // Back pops this fragment off the back stack.
                getFragmentManager().popBackStack();
                break;
            // Opens CourseBuyFragment with the course id in place of this page; when the user
            // comes back, onCreateView runs again and fetches the course anew.
            case R.id.buyCourseLayout:
                LogUtils.i("购买:" + courseDetailsBean.getData().getId());
                courseBuyFragment = new CourseBuyFragment();
                courseBuyFragment.setCourseID(courseDetailsBean.getData().getId() + "");
                startToFragment(getContext(), R.id.content, courseBuyFragment);
                break;
            case R.id.coverLayout:
                LogUtils.i("收藏");
                initCollect();
                break;
            default:
                break;
        }
    }

    /*
     * 课程收藏
     * */

    private void initCollect() {

        // Sends only the course id as a form parameter. Failures are ignored, so the bar keeps its
        // current state.
        Map map = new HashMap();
        map.put("courseId", courseDetailsBean.getData().getId() + "");
        String url = "https://api.musicapp.example/api/relation/course/collection?";
        OkHttpUtils.postMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("CourseCollection:" + result);
                JSONObject jsonObject = new JSONObject(result);
                // Only a reply whose msg is exactly "success" flips the flag, e.g. false becomes
                // true and the bar switches to the collected look. A reply without msg makes
                // getString throw JSONException.
                if (jsonObject.getString("msg").equals("success")) {
                    courseCollection = !courseCollection;
                    showCollection();
                }
            }
        });
    }

    /*收藏栏显示 courseCollection*/
    private void showCollection() {
        // Collected shows the filled icon with blue text, and not collected shows the other icon
        // with grey text; the icon, text and colour are all set on each call.
        if (courseCollection) {
            coverIcon.setImageResource(R.mipmap.global_cover);
            isCover.setText("已收藏");
            isCover.setTextColor(Color.parseColor("#5C98FF"));
        } else {
            coverIcon.setImageResource(R.mipmap.global_cover_nol);
            isCover.setText("收藏");
            isCover.setTextColor(Color.parseColor("#666666"));
        }
    }

    /*
     *  Fragment 跳转
     * @param mcontext
     * @param containerid 类似于Activity的layoutId 意思是这个布局
     * @param paramFragment 需要跳转的fragment
     * */

    public void startToFragment(Context mcontext, int containerid, Fragment paramFragment) {

        // Replaces whatever is in the container and adds the step to the back stack under the
        // context's class name; commit runs the change asynchronously.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();// 开启事务
        beginTransaction.replace(containerid, paramFragment);// 1.放置的容器id,2,需要显示的页面
        beginTransaction.addToBackStack(mcontext.getClass().getName());// 加入回退栈
        beginTransaction.commit();// 提交事务
    }
}
