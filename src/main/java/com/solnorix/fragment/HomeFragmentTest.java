/*
 * Builds a home screen as one RecyclerView driven by HomeRvAdapter. onCreateView inflates the
 * layout once, creates the lists and adapter, wires the toolbar search entry and a scroll
 * listener, and installs the layout manager. It then fires three GET requests, whose callbacks
 * parse JSON with Gson and push banner images, categories and recommended courses into the
 * adapter. The inflated view is cached in rootView, so later onCreateView calls reuse it without
 * rebuilding or re-requesting. Search and category clicks replace R.id.content with another
 * fragment on the back stack, and onResume and onStop resize the activity's bottom navigation bar
 * to show or hide it.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.GoodsAdapter;
import com.solnorix.adapter.GridHelperAdapter;
import com.solnorix.adapter.HomeBannerAdapter;
import com.solnorix.adapter.HomeRvAdapter;
import com.solnorix.adapter.StickyLayoutAdapter;
import com.solnorix.bean.BannerBean;
import com.solnorix.bean.HomeCategoryBean;
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.MyLinealLayoutManager;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds two layout paths. initViewNew with initRecyclerViewNew uses a single HomeRvAdapter, while
 * initHomeView with initRecyclerView stacks vlayout sections (banner, grid, sticky tabs) in a
 * DelegateAdapter; onCreateView takes the first.
 */
public class HomeFragmentTest extends Fragment {

    /**
     * Set to the freshly inflated layout before initData runs, because HomeRvAdapter is built with
     * this view.
     */
    private View view;
    /**
     * Cached layout, kept across onCreateView calls for as long as this fragment instance lives;
     * its null check decides whether setup and network requests run.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private DelegateAdapter delegateAdapter;
    private HomeBannerAdapter homeBannerAdapter;
    private GridHelperAdapter gridHelperAdapter;
    private StickyLayoutAdapter stickyLayoutAdapter;
    private GoodsAdapter goodsAdapter;
    private LinearLayoutManager tablayoutManager;
    private View stickyView;
    /**
     * Assigned only in initView from the sticky layout, and used by the tab listener in
     * initRecyclerView, so initView must run first.
     */
    TabLayout tabLayouts;
    /**
     * Courses for the second tab, filled only by initRequestLatestCourse; an empty list is what
     * triggers that request on tab selection.
     */
    private ArrayList<RecommendCourseBean.DataBean.RecordsBean> latestData;
    /**
     * Recommended courses; cleared before each refill so a repeated request replaces rather than
     * appends.
     */
    private ArrayList<RecommendCourseBean.DataBean.RecordsBean> groomData;
    private List<String> courseList;
    private ArrayList<String> imageTitle;
    private ArrayList<String> tabList;
    /**
     * Banner picture URLs, appended in response order and handed to the adapter as a whole list.
     */
    private ArrayList<String> banerImaList;
    /**
     * Category entries in server order; a click position from the adapter is used as an index into
     * this list.
     */
    private ArrayList<HomeCategoryBean.DataBean> categoryList;
    private SearchFragment searchFragment;
    private CourseDetailsNewFragment courseDetailsFragment;
    private CategoryDetailsFragment categoryDetailsFragment;
    private HomeRvAdapter homeRvAdapter;
    /**
     * Kept as a field so the scroll listener can turn scrolling off once the category list has
     * left the top.
     */
    private MyLinealLayoutManager myLinealLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First call builds everything; initData must precede initViewNew and initRecyclerViewNew
        // because both read homeRvAdapter, which initData creates.
        if (rootView == null) {
            // Inflated without a parent, so the returned view is attached by the fragment
            // machinery, and no root layout params are applied.
            view = inflater.inflate(R.layout.fragment_home_new, null);
            rootView = view;
            initData();
            initViewNew(view);
            initRecyclerViewNew();

            initRequestNetwork();             //请求网络

        } else {
            // A reused view may still be attached to the container of an earlier view; Android
            // throws if a view with a parent is added again, so it is detached first.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Starts three independent requests; each callback updates its own part of the adapter, so
     * they do not depend on each other's completion.
     */
    private void initRequestNetwork() {
        initRequestBanner();

        initRequestCategory();

        initRequestRecommend();
    }


    /**
     * Alternative setup for the vlayout-based screen; initView must come before initRecyclerView
     * because the tab listener needs tabLayouts.
     */
    private void initHomeView(View view) {
        initView(view);
        initData();
        initRecyclerView();
    }

    /**
     * 首页轮播Banner
     */
    private void initRequestBanner() {
        String BANNER_URL = "https://rest.app.example/api/banner/index";

        OkHttpUtils.get(getContext(), BANNER_URL, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String returnValue) {
                LogUtils.i("onFailure:" + returnValue);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestBanner:" + result);

                BannerBean bannerBean = new Gson().fromJson(result, BannerBean.class);

                // Collects only the picture field of each banner entry; an empty data array leaves
                // the adapter with an empty list.
                for (int i = 0; i < bannerBean.getData().size(); i++) {
                    banerImaList.add(bannerBean.getData().get(i).getPicture());
                }
                LogUtils.i("banerImaList:" + banerImaList);

                // The whole accumulated list is passed, so the adapter sees every picture added so
                // far.
                homeRvAdapter.settingBannerData(banerImaList);

            }
        });
    }

    /**
     * 首页功能分类
     */
    private void initRequestCategory() {
        String CATEGORY_URL = "https://rest.app.example/api/category/list?";

        OkHttpUtils.get(getContext(), CATEGORY_URL, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String returnValue) {
                LogUtils.i("onFailure:" + returnValue);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestCATEGORY:" + result);

                HomeCategoryBean homeCategoryBean = new Gson().fromJson(result, HomeCategoryBean.class);
                // Appends without clearing, so the list holds what this fragment's view has
                // received since initData recreated it.
                for (int i = 0; i < homeCategoryBean.getData().size(); i++) {
                    categoryList.add(homeCategoryBean.getData().get(i));
                }

                // Must happen after the list is filled, since category clicks later index this
                // same list by position.
                homeRvAdapter.settingHomeCategory(categoryList);

            }
        });
    }

    /**
     * 推荐课程
     */

    private void initRequestRecommend() {
        String COURSE_URL = "https://rest.app.example/api/course/recommend?";

        OkHttpUtils.get(getContext(), COURSE_URL, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String returnValue) {
                LogUtils.i("onFailure:" + returnValue);
            }

            @Override
            public void onSuccessful(String returnValue) throws JSONException {
                LogUtils.i("initRequestRecommend:" + returnValue);
                RecommendCourseBean recommendCourseBean = new Gson().fromJson(returnValue, RecommendCourseBean.class);

                // Clearing first keeps the tab's list at exactly one response's records even when
                // the tab listener re-requests.
                groomData.clear();
                for (int i = 0; i < recommendCourseBean.getData().getRecords().size(); i++) {
                    LogUtils.i("recommendCourseBean:" + recommendCourseBean.getData().getRecords().get(i));
                    groomData.add(recommendCourseBean.getData().getRecords().get(i));
                }

                // Hands over the shared groomData list itself, so later clears and refills in this
                // callback affect what the adapter holds.
                homeRvAdapter.settingHomeCourseData(groomData);

            }
        });
    }

    /**
     * 最新课程
     */
    private void initRequestLatestCourse() {
        String COURSE_URL = "https://rest.app.example/api/course/latest?";

        OkHttpUtils.get(getContext(), COURSE_URL, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String returnValue) {
                LogUtils.i("onFailure:" + returnValue);
            }

            @Override
            public void onSuccessful(String returnValue) throws JSONException {
                LogUtils.i("initRequestLatestCourse:" + returnValue);
                RecommendCourseBean recommendCourseBean = new Gson().fromJson(returnValue, RecommendCourseBean.class);

                // Only fills latestData; nothing in this callback passes it to an adapter, so the
                // tab check in initRecyclerView just sees a non-empty list afterwards.
                latestData.clear();
                for (int i = 0; i < recommendCourseBean.getData().getRecords().size(); i++) {
                    latestData.add(recommendCourseBean.getData().getRecords().get(i));
                }

            }
        });
    }


    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        // The search box lives in the activity's toolbar, not in this fragment's layout, so the
        // lookup goes through getActivity().
        RelativeLayout searchLayout = getActivity().findViewById(R.id.mToolBar).findViewById(R.id.homeSearchLayout);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One SearchFragment instance is created lazily and reused on every tap.
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                }
                startToFragment(getContext(), R.id.content, searchFragment);        //跳转搜索
            }
        });


        // Inflated without a parent because the sticky adapter, not this fragment, places it in
        // the list.
        stickyView = LayoutInflater.from(getContext()).inflate(R.layout.item_sticky_layout, null);
        tabLayouts = stickyView.findViewById(R.id.tabs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment becomes visible, including after popping back from search or
        // category pages.
        isShowBottomNavigation(true);                //展示bottomNavigationView

        ToolBarUtils.initToolBar(getActivity(), true, "", 0, "", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                LogUtils.i("返回");
                // The toolbar's back action pops the top back-stack entry, undoing the latest
                // startToFragment transaction.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Height 0 collapses the bar while this fragment is stopped; onResume restores it.
        isShowBottomNavigation(false);                //隐藏bottomNavigationView
    }

    /**
     * 隐藏或展示bottomNavigationView
     */
    private void isShowBottomNavigation(boolean isShow) {

        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bv_bottomNavigation);
        // The cast requires the bar's parent to be a LinearLayout; another parent type would throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();//取控件当前的布局参数

        if (isShow) {
            // The bar's height is forced to the system navigation bar height, in pixels, not to
            // its own measured height.
            params.height = getNavigationBarHeight();//控件的高强制设成navgationBar的高度
        } else {
            params.height = 0;//控件的高强制设成0
        }

        bottomNavigationView.setLayoutParams(params); //使设置好的布局参数应用到控件
    }


    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the platform dimen by name; if absent, getIdentifier returns 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }


    /**
     * fragment跳转
     */
    public void startToFragment(Context context, int contentId, Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace removes the current fragment's view from contentId and shows targetFragment in
        // its place.
        transaction.replace(contentId, targetFragment);

        // Recording the transaction lets popBackStack restore this fragment; the entry is named
        // after the context's class, so every jump from here shares that name.
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }


    /**
     * Creates fresh lists each time, so any adapter holding an older list no longer sees updates
     * to these fields.
     */
    private void initData() {
        banerImaList = new ArrayList<>();
        categoryList = new ArrayList<>();
        imageTitle = new ArrayList<>();
        latestData = new ArrayList<>();
        groomData = new ArrayList<>();
        tabList = new ArrayList<>();

        // Two tab titles; index 0 maps to recommended and index 1 to latest in the tab listener.
        tabList.add("推荐课程");
        tabList.add("最新课程");


        // Created once per fragment instance, using the view field, which must already be set.
        if (homeRvAdapter == null) {
            homeRvAdapter = new HomeRvAdapter(getContext(), view);
        }

    }

    private void initRecyclerView() {
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setLayoutManager(layoutManager);
        // VirtualLayoutManager is a LinearLayoutManager subclass in vlayout, so this cast
        // succeeds.
        tablayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Lets up to 20 recycled views of view type 0 be kept in the pool.
        viewPool.setMaxRecycledViews(0, 20);

        /**
         * 首页轮播图
         */
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(0);
        if (homeBannerAdapter == null) {
            homeBannerAdapter = new HomeBannerAdapter(getContext(), linearLayoutHelper);
        }
        homeBannerAdapter.initData(banerImaList, imageTitle);
        homeBannerAdapter.setBannerItemOnClickListen(new HomeBannerAdapter.BannerItemOnClickListen() {
            @Override
            public void itemClick(int position) {

            }
        });
        // Adapters are added top to bottom, so banner, category grid and sticky tabs appear in
        // that order.
        delegateAdapter.addAdapter(homeBannerAdapter);
        /**
         * 首页功能列表
         */
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setMarginTop(40);
        gridLayoutHelper.setVGap(50);
        gridLayoutHelper.setHGap(30);
        gridLayoutHelper.setMarginLeft(60);
        gridLayoutHelper.setMarginRight(60);
        gridLayoutHelper.setMarginBottom(48);
        gridLayoutHelper.setAutoExpand(false);  //不自动填充空白区域


        if (gridHelperAdapter == null) {
            // Receives categoryList itself, so later additions to that list show up after the
            // adapter is notified.
            gridHelperAdapter = new GridHelperAdapter(categoryList, gridLayoutHelper, getContext());
        }

        gridHelperAdapter.setGridHelperOnItemListen(new GridHelperAdapter.GridHelperOnItemListen() {
            @Override
            public void clicked(int position) {
                // The detail page is created once and reused, so every grid cell opens the same
                // instance without a category id.
                if (categoryDetailsFragment == null) {
                    categoryDetailsFragment = new CategoryDetailsFragment();
                }
                startToFragment(getContext(), R.id.content, categoryDetailsFragment);
            }
        });


        delegateAdapter.addAdapter(gridHelperAdapter);

        tabLayouts.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("onTabSelected-->" + tab.getPosition());

                // Loads lazily: for example, selecting tab 1 while latestData is empty fires
                // initRequestLatestCourse, while selecting it again after data has arrived does
                // nothing.
                if (tab.getPosition() == 1) {
                    if (latestData.size() == 0) {
                        initRequestLatestCourse();      //没有数据请求数据
                    }
                } else {
                    if (groomData.size() == 0) {
                        initRequestRecommend();      //没有数据请求数据
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                LogUtils.i("onTabUnselected-->" + tab.getPosition());


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.i("onTabReselected-->" + tab.getPosition());

            }
        });

        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();

        if (stickyLayoutAdapter == null) {
            stickyLayoutAdapter = new StickyLayoutAdapter(stickyLayoutHelper, getContext(), stickyView, tabList);
        }

        delegateAdapter.addAdapter(stickyLayoutAdapter);
        // Set after all three sections are added, so the DelegateAdapter already knows every
        // section when the list first lays out.
        recyclerView.setAdapter(delegateAdapter);


        /*
         * 监听RecyclerView滑动
         * */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.i("isScroller:" + dy);
            }
        });
    }

    private void initViewNew(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        RelativeLayout searchLayout = getActivity().findViewById(R.id.mToolBar).findViewById(R.id.homeSearchLayout);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                }
                startToFragment(getContext(), R.id.content, searchFragment);        //跳转搜索
            }
        });


        stickyView = LayoutInflater.from(getContext()).inflate(R.layout.item_sticky_layout, null);

        // The listener reads homeRvAdapter and myLinealLayoutManager when it fires; both are set
        // by the time scrolling can happen, as onCreateView finishes setup first.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // If the installed layout manager is not a LinearLayoutManager, each scroll event
                // is ignored.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    //获取完全可见的第一个view
                    int firstCompletelyItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    //获取完全可见的最后一个view
                    linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    //获取可视的第一个view
                    int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
                    //获取可视的最后一个view
                    int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                    //获取第一个可见view的顶部位置
                    int top = 0;
                    // The top of the first attached child goes negative as content scrolls up;
                    // with no children it stays 0.
                    if (recyclerView != null && recyclerView.getChildCount() != 0) {
                        top = recyclerView.getChildAt(0).getTop();
                    }

                    LogUtils.i("onScroll********" + top);
                    LogUtils.i("findFirstCompletelyVisibleItemPosition********" + firstCompletelyItemPosition);
                    LogUtils.i("findFirstVisibleItemPosition********" + firstVisiblePos);
                    LogUtils.i("findLastVisibleItemPosition********" + lastVisiblePos);

                    LogUtils.i("homeRvAdapter--" + homeRvAdapter.getHomeCategoryRv().getBottom());

                    //分类列表完全滑出顶部后禁止滚动
                    if (top != 0 && top <= -homeRvAdapter.getHomeCategoryRv().getBottom()) {
                        // The only call setting scrolling back to true is in initRecyclerViewNew,
                        // which runs once per cached view.
                        myLinealLayoutManager.setScrollEnabled(false);
                    }


                }
            }
        });
    }


    private void initRecyclerViewNew() {
        myLinealLayoutManager = new MyLinealLayoutManager(getContext());
        // Scrolling starts enabled; the scroll listener in initViewNew is what turns it off.
        myLinealLayoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(myLinealLayoutManager);
        recyclerView.setAdapter(homeRvAdapter);
        // The adapter calls these without a null check: a category opens its page, as on Home.
        homeRvAdapter.setHomeAdapterItemOnClickListen(new HomeRvAdapter.HomeAdapterItemOnClickListen() {
            @Override
            public void bannerItemClick(int position) {

            }

            @Override
            public void tabLayoutItemClick(int position) {

            }

            @Override
            public void categoryItemClick(int position) {
                // A new fragment per click so each page carries its own category id and title,
                // unlike the reused instance in initRecyclerView.
                categoryDetailsFragment = new CategoryDetailsFragment();
                // position must be within categoryList; it matches the order given to
                // settingHomeCategory.
                categoryDetailsFragment.setCategoryID(categoryList.get(position).getId());
                categoryDetailsFragment.setTitle(categoryList.get(position).getName());
                startToFragment(getContext(), R.id.content, categoryDetailsFragment);
            }

            @Override
            public void courseItemClick(int position) {

            }
        });
    }

    /**
     * Adapts the banner library's ImageLoader to Glide, loading whatever path object Glide accepts
     * into the given ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
