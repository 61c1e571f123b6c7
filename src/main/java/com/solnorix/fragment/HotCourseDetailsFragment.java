/*
 * Shows one course's detail screen: a video player, a buy bar, a collect toggle and a tabbed pager
 * of intro, directory and review pages. onCreateView binds only the back button and sends the
 * detail request for courseId; the success callback binds the other views, parses the reply into
 * courseDetailsBean, sets the buy bar and collect state, loads the video at playVideoCurrent and
 * builds the pager. courseDetailsBean, courseCollection and the adapter are the shared state that
 * the click handlers and onStop read later, so setCourseId and setPlayVideoCurrent must be called
 * before the view is created. onResume collapses the host activity's toolbar and bottom
 * navigation, and onStop gives the toolbar a height again and reports study time.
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

/**
 * Acts as its own click listener: one onClick tells the back, collect and buy views apart by id.
 */
public class HotCourseDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * Must be set through setCourseId before the view is created, since onCreateView sends the
     * detail request with whatever value it holds at that moment.
     */
    private String courseId;
    private TabLayout tabLayout;
    private RelativeLayout video_details;
    private ViewPager viewpager;
    private View rootView;
    private LinearLayout isBuyLayout;
    private ImageView coverIcon;
    private TextView isCover;
    private CourseDetailsBean courseDetailsBean;
    private boolean introStatus = false;
    int seleVideoCurrent = 0;
    /**
     * Index into the course's video list of the video to load; it must be below the list size,
     * because initJzvdStd reads that entry with get and would throw otherwise. With 3 videos, 2
     * selects the third.
     */
    private int playVideoCurrent = 0;
    /**
     * Mirrors the server's collected flag after each load and is flipped locally after each
     * successful collect request, which sends the same request in both directions.
     */
    private boolean courseCollection;
    private CourseDetailsViewPageAdapter courseDetailsViewPageAdapter;
    private Dialog mWeiboDialog;
    private CourseBuyFragment courseBuyFragment;
    private MyJzvdStd jzvdStd;

    private LinearLayout coverLayout;
    private RelativeLayout buyCourseLayout;

    private RelativeLayout leftLayout;
    private ImageView left_back;

    public int getPlayVideoCurrent() {
        return playVideoCurrent;
    }

    public void setPlayVideoCurrent(int playVideoCurrent) {
        this.playVideoCurrent = playVideoCurrent;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
        LogUtils.i("courseId:" + courseId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so coming back from the back stack reuses
        // it, while the detail request below is still sent again each time. Inflating with a null
        // parent means the root's layout_ attributes are not applied against the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_details, null);
        }
        leftLayout = rootView.findViewById(R.id.leftLayout);
        leftLayout.setOnClickListener(this);
        left_back = rootView.findViewById(R.id.left_back);
        left_back.setVisibility(View.VISIBLE);


        initRequestCourseDetails();

        return rootView;
    }

    private void initRequestCourseDetails() {
        String requestURL = "https://api.server.example/api/course/detail/" + courseId;
        OkHttpUtils.get(getContext(), requestURL, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String json) throws JSONException {
                // Views are looked up only once the response arrives, so the buy, collect and
                // player views stay unbound and inert until the first successful load. A reply
                // that comes after the user has left the screen is dropped.
                LogUtils.i("RecommendDetails:" + json);
                if (getContext() == null) {
                    return;
                }
                initView(rootView);
                left_back.setImageResource(R.mipmap.global_white_back);
                // Gson maps the reply onto CourseDetailsBean; every use below reads getData()
                // without a null check, so the reply must carry a data object.
                courseDetailsBean = new Gson().fromJson(json, CourseDetailsBean.class);
                // A bought course gets a buy bar of height 0, which hides it while it stays in the
                // layout; otherwise it is shown at 55dp, which dp2px turns into 110 px on a screen
                // of density 2.
                if (courseDetailsBean.getData().isBuy()) {
                    ViewGroup.LayoutParams layoutParams = isBuyLayout.getLayoutParams();
                    layoutParams.height = 0;
                    isBuyLayout.setLayoutParams(layoutParams);
                } else {
                    isBuyLayout.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = isBuyLayout.getLayoutParams();
                    layoutParams.height = RxImageTool.dp2px(55f);
                    isBuyLayout.setLayoutParams(layoutParams);
                }
                // Sets icon, label and colour from the server's collected flag and seeds
                // courseCollection, which initCollect later flips.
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
                // The player is set up before the pager because initViewPage hands the configured
                // player to the adapter.
                initJzvdStd();
                initViewPage();
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:"+s);
            }
        });
    }


    private void initJzvdStd() {
        // A course without videos leaves the player without a source. The URL is the selected
        // video's path with the string that RSAUtils.loadPublicKey returns for its ext6 value
        // appended; the course cover, not a per-video image, becomes the thumbnail, stretched by
        // FIT_XY to fill the player.
        if (courseDetailsBean.getData().getVideos().size() > 0) {
            LogUtils.i("ex6---->" + courseDetailsBean.getData().getVideos().get(playVideoCurrent).getPath());
            String loadPublicKey = RSAUtils.loadPublicKey(courseDetailsBean.getData().getVideos().get(playVideoCurrent).getExt6());
            String path = courseDetailsBean.getData().getVideos().get(playVideoCurrent).getPath() + loadPublicKey;
            LogUtils.i("videoUrl:" + path);
            jzvdStd.setUp(path, courseDetailsBean.getData().getVideos().get(playVideoCurrent).getTitle());
            jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.loadImageview(getContext(), courseDetailsBean.getData().getCover(), jzvdStd.thumbImageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's toolbar is collapsed to height 0 rather than hidden, and the bottom
        // navigation likewise, so this screen takes the full height under a transparent status
        // bar; onStop restores only the toolbar.
        Toolbar mToolbar = getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams1 = mToolbar.getLayoutParams();
        layoutParams1.height = 0;
        mToolbar.setLayoutParams(layoutParams1);
        StatusBarUtil.transparencyBar(getActivity());
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // courseDetailsBean is still null if the detail request never succeeded, and then nothing
        // is reported. The call passes the id of the video being played, whose progress is
        // reported, and the course id, for the view log.
        if (courseDetailsBean != null) {
            LogUtils.i("非空");
            if (courseDetailsBean.getData().getVideos().size() > 0) {
                // The section comes from the adapter's current index, not from playVideoCurrent,
                // so a video picked inside the pager is the one reported.
                String sectionId = courseDetailsBean.getData().getVideos().get(courseDetailsViewPageAdapter.getPlayVieoListCur()).getId() + "";
                LogUtils.i("上报学时-->" + sectionId);
                jzvdStd.setStudyTime(sectionId, courseDetailsBean.getData().getId() + "");
            }
        }
        Toolbar mToolbar = getActivity().findViewById(R.id.mToolBar);
        ViewGroup.LayoutParams layoutParams1 = mToolbar.getLayoutParams();
        // The TypedArray from obtainStyledAttributes must be recycled once read; the toolbar
        // height itself is set to a fixed 64dp.
        TypedArray actionbarSizeTypedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int dimension = (int) actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        layoutParams1.height = RxImageTool.dp2px(64);
        mToolbar.setLayoutParams(layoutParams1);
        // Puts the status bar back into light mode after the transparent bar that onResume set.
        StatusBarUtil.StatusBarLightMode(getActivity());
        StatusTextColoUtil.setStatusTextColor(true, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every Jzvd player when the screen leaves the foreground, so playback does not
        // go on under the next fragment.
        Jzvd.releaseAllVideos();
    }

    /**
     * Collapses or restores the activity's bottom navigation by setting its height; the cast
     * requires the view to sit in a LinearLayout, as another parent type would throw
     * ClassCastException.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView navigationView = getActivity().findViewById(R.id.bv_bottomNavigation);
        if (isShow) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = getNavigationBarHeight();// 控件的高强制设成navigationBarHeight
            navigationView.setLayoutParams(linearParams);
        } else {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = 0;
            navigationView.setLayoutParams(linearParams);
        }
    }


    /**
     * Resolves the platform's navigation_bar_height dimension by name in the android package and
     * returns it in pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    /**
     * Binds the views that the detail callback, initViewPage and onClick use; a later reload
     * rebinds the same views from the kept root and attaches the same listeners again.
     */
    private void initView(View view) {
        isBuyLayout = view.findViewById(R.id.BuyLayout);
        video_details = view.findViewById(R.id.video_details);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
        coverIcon = view.findViewById(R.id.coverIcon);
        isCover = view.findViewById(R.id.isCover);
        coverLayout = view.findViewById(R.id.coverLayout);
        coverLayout.setOnClickListener(this);
        buyCourseLayout = view.findViewById(R.id.buyCourseLayout);
        buyCourseLayout.setOnClickListener(this);

        jzvdStd = view.findViewById(R.id.videoplayer);
        jzvdStd.setVisibility(View.VISIBLE);

    }

    /**
     * Builds three tab titles but a varying number of pages: type 1 gets only the intro page and a
     * tab strip collapsed to height 0, any other type gets intro, directory and evaluate pages.
     * The first tab is added selected.
     */
    private void initViewPage() {
        ArrayList<String> list_title = new ArrayList<>();
        ArrayList<View> viewlist = new ArrayList<>();
        list_title.add("简介");
        list_title.add("目录");
        list_title.add("评价");

        View item_intro = LayoutInflater.from(getContext()).inflate(R.layout.item_intro, null);
        View item_directory = LayoutInflater.from(getContext()).inflate(R.layout.item_directory, null);
        View item_evaluate = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluate, null);
        viewlist.add(item_intro);
        if (courseDetailsBean.getData().getType() == 1) {
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            layoutParams.height = 0;
            tabLayout.setLayoutParams(layoutParams);
        } else {
            viewlist.add(item_directory);
            viewlist.add(item_evaluate);
        }
        for(int i = 0;i < list_title.size();i ++){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(list_title.get(i));
            if(i == 0){
                tabLayout.addTab(tab,true);
                continue;
            }
            tabLayout.addTab(tab,false);
        }
        // The adapter receives the pages, titles, bean, starting video index and player; onStop
        // later reads the index back from it with getPlayVieoListCur.
        courseDetailsViewPageAdapter = new CourseDetailsViewPageAdapter(viewlist, getContext(), list_title, courseDetailsBean);
        courseDetailsViewPageAdapter.setPlayVieoListCur(playVideoCurrent);
        courseDetailsViewPageAdapter.setOnClickListen(new CourseDetailsViewPageAdapter.OnClickListen() {
            @Override
            public void dirDownClick(int position) {
                LogUtils.i("课件点击回调");
            }
        });
        courseDetailsViewPageAdapter.setJzvdStd(jzvdStd);
        viewpager.setAdapter(courseDetailsViewPageAdapter);
        // setupWithViewPager ties tab selection and page changes together; the listeners below add
        // logging and move the tab indicator to the selected page.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(tab.getPosition());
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
                // Keeps the tab strip in step with a swiped page: at position 2 the indicator
                // moves to the third tab and that tab is selected.
                tabLayout.setScrollPosition(position, 0f, true);
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLayout:
                // Back pops the top entry of the fragment manager's back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.coverLayout:
                LogUtils.i("收藏");
                initCollect();
                break;
            case R.id.buyCourseLayout:
                LogUtils.i("购买:" + courseDetailsBean.getData().getId());
                // Opens the buy screen for this course's id, replacing the content container and
                // keeping this screen on the back stack.
                courseBuyFragment = new CourseBuyFragment();
                courseBuyFragment.setCourseID(courseDetailsBean.getData().getId() + "");
                startToFragment(getContext(), R.id.content, courseBuyFragment);
                break;
        }
    }

    /**
     * Sends the course id to the collection endpoint; the same request goes out whether the course
     * is collected or not, and the local state flips only when the reply's msg equals success.
     */
    private void initCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseDetailsBean.getData().getId() + "");
        String requestURL = "https://api.server.example/api/relation/course/collection?";
        OkHttpUtils.postMap(getContext(), requestURL, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("CourseCollection:" + json);
                // A reply without a msg key makes getString throw JSONException, which leaves this
                // callback; both failure callbacks do nothing, so the icon stays as it was.
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getString("msg").equals("success")) {
                    // Example: with courseCollection true, a success shows the grey outline icon
                    // and the plain collect label and sets the flag to false.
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

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    /**
     * Replaces whatever is in the container with the given fragment and adds the transaction to
     * the back stack under the class name of the passed context, so popBackStack returns to the
     * screen that called it.
     */
    public void startToFragment(Context context, int content, Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(content, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }
}
