/*
 * Runs the app's home screen: a banner carousel, a four-column category grid, a horizontal strip
 * of featured items and a sectioned two-column course grid. On first view creation it binds
 * adapters over list fields and fills them from JSON responses cached in SharedPreUtils. Each
 * resume or pull-to-refresh then chains requests for banner, categories, featured items and
 * sectioned recommendations; every success caches its raw body, refills its list in place and
 * starts the next request, while a failure at any step ends the refresh indicator and closes the
 * loading dialog, so the chain stops there. Item taps send users without a saved token to the
 * login activity and otherwise replace the content container with a detail, web or link fragment
 * on the back stack.
 */
package com.solnorix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.solnorix.LoginRegisterActivity;
import com.solnorix.R;
import com.solnorix.adapter.GridHelperAdapter;
import com.solnorix.adapter.HomeCategoryAdapter;
import com.solnorix.adapter.HomeCourseRecyclerViewViewPageAdapter;
import com.solnorix.adapter.HomeHotAdapter;
import com.solnorix.adapter.HomeNewCommendAdapter;
import com.solnorix.bean.BannerBean;
import com.solnorix.bean.CheckedVersionBean;
import com.solnorix.bean.HomeCategoryBean;
import com.solnorix.bean.HomeNewCommendBean;
import com.solnorix.bean.HomeNewCommendModel;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.decoration.GridSectionAverageGapItemDecoration;
import com.solnorix.dialog.WeiboDialogUtils;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.ToolBarUtils;
import com.solnorix.utils.ViewStyleSetter;
import com.solnorix.view.CheckedVersionPopWindow;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxImageTool;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Holds the views found by initView next to the lists its adapters were created over. The cache
 * loaders and network callbacks clear and refill those same list objects and then notify, so an
 * adapter built once keeps showing current data without being rebuilt.
 */
public class HomeFragment extends Fragment {

    /**
     * Image sources and titles for the banner, kept as parallel lists: entry i of both comes from
     * entry i of bannerBean's data, and the tap handler relies on that same index.
     */
    private List<String> bannerImageData = new ArrayList<>();
    private List<String> bannerTitleData = new ArrayList<>();
    private Banner banner;
    /**
     * Last parsed banner response, from cache or network; OnBannerClick looks up the tapped
     * position in it, so it has to describe the same slides the banner is showing.
     */
    private BannerBean bannerBean;
    /**
     * When true, initRequestBanner opens the loading dialog before requesting; onCreateView,
     * onResume, pull-to-refresh and both load-more handlers set it to false.
     */
    private boolean isShowProgress = true;
    /**
     * Loading dialog created by initRequestBanner; failing chain steps close it, and on success
     * only the recommend callbacks close it, so it stays open until the chain's last step or a
     * failure.
     */
    private Dialog mWeiboDialog;
    private RecyclerView categoryRecyclerView;
    /**
     * Categories behind homeCategoryAdapter; the list size also decides the category grid's
     * height, one 110dp step per row of four.
     */
    private ArrayList<HomeCategoryBean.DataBean> categoryList = new ArrayList<>();
    private ViewPager viewpager;
    /**
     * Featured items from the second banner endpoint, shown by homeHotAdapter in the horizontal
     * strip and indexed by position on tap.
     */
    private ArrayList<BannerBean.DataBean> hotData = new ArrayList<>();
    /**
     * Paged course records for the recommend page of the ViewPager adapter; load-more appends to
     * it, and the recommend callbacks clear it when groomDataCurrent is 1.
     */
    private ArrayList<RecommendCourseBean.DataBean.RecordsBean> groomData = new ArrayList<>();
    /**
     * Page counters for the recommend and latest lists. A value of 1 makes the next successful
     * response replace the list instead of appending; the first-page callbacks then set their
     * counter to 2 and load-more raises it by one per success. groomDataCurrent is the flag the
     * recommend callbacks test, and every assignment in this class sets it to 1.
     */
    private int groomDataCurrent = 1;
    private int recommendCurrent = 1;
    private int latestCurrent = 1;
    private TabLayout tabLayout;
    /**
     * Paged records for the latest-course page; when it ends up empty, initRequestLatestCourse
     * hides the tab strip.
     */
    private ArrayList<RecommendCourseBean.DataBean.RecordsBean> latestData = new ArrayList<>();
    /**
     * Tab titles, rebuilt by initViewPage and handed to the pager adapter together with the page
     * views.
     */
    private ArrayList<String> tabLayoutData = new ArrayList<>();
    private RecyclerView recommendRecyclerView;
    private HomeCategoryAdapter homeCategoryAdapter;
    private HomeCourseRecyclerViewViewPageAdapter homeCourseRecyclerViewViewPageAdapter;
    private HomeHotAdapter homeHotAdapter;
    private RecyclerView hotRecyclerView;
    /**
     * The outer layout only refreshes; the left and right layouts, found inside the pager's page
     * views, only load more, and each is ended by its own request's callbacks.
     */
    private RefreshLayout refreshLayout;
    private RefreshLayout leftRefreshLayout;
    private RefreshLayout rightRefreshLayout;
    /**
     * Inflated once and reused, so the state in these fields and adapters survives the view being
     * detached when another fragment replaces this one.
     */
    private View rootView;
    private int seleTab = 0;
    /**
     * One detail fragment reused for every course opened from this screen; each tap sets its
     * course id and user info before it is shown again.
     */
    private CourseDetailsNewFragment courseDetailsFragment;
    private CategoryDetailsFragment categoryDetailsFragment;
    /**
     * User info from the last successful info request, passed to every detail fragment opened from
     * here; null until that request succeeds.
     */
    private LoginUserInfoBean loginUserInfoBean;
    private RelativeLayout emptyView;
    private RelativeLayout searchLayout;
    private AppBarLayout appbar;
    private BannerBean specialTopicBean;
    /**
     * Flattened rows for sectionAdapter: a header row per section followed by that section's
     * courses. Adapter positions index this list directly.
     */
    private List<HomeNewCommendBean> mData = new ArrayList<>();
    private DelegateAdapter delegateAdapter;
    private GridHelperAdapter gridHelperAdapter;
    private HomeNewCommendAdapter sectionAdapter;

    /**
     * Builds the screen on the first call and hands back the same root view on every later one.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters on first creation: initData replaces the list fields before initBanlan and
        // initCategoryView hand them to widgets, and the adapters must exist before the cache
        // loaders notify them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_confirm, null);
            initView(rootView);
            // The version check runs apart from the home data chain; its popup depends only on its
            // own response.
            initCheckedVersion();
            initRefresh();
            initData();
            initRecommendRecyclerView();
            initBanlan(banner);
            initHotRecyclerView();
            initCategoryView();
            // No loading dialog and first-page counters here; the network chain starts from
            // onResume, while the cached copies loaded below fill the screen until it answers.
            isShowProgress = false;
            groomDataCurrent = 1;
            latestCurrent = 1;
            recommendCurrent = 1;
            // Each cache loader does nothing when its key holds an empty string, as on a first
            // launch.
            initDefaultCategoryData();
            initDefaultBannerData();
            initDefaultHotData();
            initDefaultRecommend();
        } else {
            // On later calls, such as returning through the back stack, the same view is returned;
            // it is first detached from any old parent because a view can have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    //版本检测
    private void initCheckedVersion() {
        // Sends a fixed dictionary code and, when the reply's data is present, shows its keyValue
        // in a popup that an outside touch cannot dismiss. Both failure callbacks are empty, so a
        // failed check shows nothing.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", "android_1.3_is_latest");
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/dict/info?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("checkVersion:" + response);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                CheckedVersionBean bean = new Gson().fromJson(response, CheckedVersionBean.class);
                LogUtils.i("bean:" + bean.getData());
                if (bean.getData() != null) {
                    CheckedVersionPopWindow adaPopWindow = new CheckedVersionPopWindow(getContext(), bean.getData().getKeyValue());
                    new XPopup.Builder(getContext())
                            .dismissOnTouchOutside(false)
                            .asCustom(adaPopWindow).show();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Each resume restarts the data chain from the banner, fetches user info when a token is
     * saved, restores the bottom bar and resets the toolbar, whose back action pops this fragment
     * manager's back stack.
     */
    @Override
    public void onResume() {
        super.onResume();

        initRequestBanner();

        //已登录时请求个人信息
        isLoginRequestInfo();

        isShowBottomNavigation(true);

        ToolBarUtils.initToolBar(getActivity(), true, "", 0, "", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                LogUtils.i("返回");
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });


        // Puts paging back on the first page, the same state pull-to-refresh sets.
        isShowProgress = false;
        groomDataCurrent = 1;
        latestCurrent = 1;
        recommendCurrent = 1;


    }


    /**
     * Collapses the bottom bar when this fragment stops, which includes being replaced through
     * startToFragment, so pushed screens show without it until onResume restores it.
     */
    @Override
    public void onStop() {
        super.onStop();
        isShowBottomNavigation(false);
    }

    /**
     * Hides the bottom bar by giving it zero height rather than changing its visibility, and shows
     * it at the height of the system navigation bar. The cast requires the bar's parent to be a
     * LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams LayoutParams = (LinearLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        if (isShow) {
            LayoutParams.height = getNavigationBarHeight();
        } else {
            LayoutParams.height = 0;
        }


        bottomNavigationView.setLayoutParams(LayoutParams);
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns it in pixels. On
     * a device without that resource getIdentifier returns 0, and getDimensionPixelSize then
     * throws Resources.NotFoundException.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int barHeight = resources.getDimensionPixelSize(resourceId);

        Log.v("navigation bar>>>", "height:" + barHeight);

        return barHeight;
    }

    /**
     * Replaces whatever is in viewId with the given fragment and records the change on the back
     * stack under the context's class name, so Back restores this screen; the context supplies
     * only that name.
     */
    public void startToFragment(Context context, int viewId, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(viewId, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    //nestedScroll
    private void initRefresh() {
        // Only pull-down refresh is enabled on the outer layout. It resets paging and restarts the
        // chain at the banner, and the indicator is ended by a failing step or by the final
        // recommend response.
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isShowProgress = false;
                LogUtils.i("onRefresh:");
                groomDataCurrent = 1;
                latestCurrent = 1;
                recommendCurrent = 1;
                initRequestBanner();
            }
        });
    }

    /**
     * Shows the featured strip from the response last saved by initRequestHomeSpecialCourse. It
     * needs homeHotAdapter, so it runs after initHotRecyclerView.
     */
    private void initDefaultHotData() {
        if (!"".equals(SharedPreUtils.getString(getContext(), "homeHotData", ""))) {
            LogUtils.i("热门本地数据加载");
            String specialTopicData = SharedPreUtils.getString(getContext(), "homeHotData", "");
            specialTopicBean = new Gson().fromJson(specialTopicData, BannerBean.class);

            // hotData is cleared and refilled rather than replaced because the adapter holds this
            // exact list.
            hotData.clear();
            for (int i = 0; i < specialTopicBean.getData().size(); i++) {
                hotData.add(specialTopicBean.getData().get(i));
            }
            homeHotAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Rebuilds the banner from the last response saved by initRequestBanner, also setting
     * bannerBean so taps on cached slides resolve their links.
     */
    private void initDefaultBannerData() {
        if (!"".equals(SharedPreUtils.getString(getContext(), "homeBanner", ""))) {
            LogUtils.i("banner本地数据加载");
            String bannerDefaultData = SharedPreUtils.getString(getContext(), "homeBanner", "");
            bannerBean = new Gson().fromJson(bannerDefaultData, BannerBean.class);

            bannerImageData.clear();
            bannerTitleData.clear();
            for (int i = 0; i < bannerBean.getData().size(); i++) {
                bannerImageData.add(bannerBean.getData().get(i).getPicture());
                bannerTitleData.add(bannerBean.getData().get(i).getTitle());
            }
            banner.update(bannerImageData);
        }
    }

    /**
     * Rebuilds mData from the last sectioned response saved by initRequestNewRecommend. Example:
     * sections with 3 and 2 courses give 7 rows, a header, 3 courses, a header, 2 courses.
     */
    private void initDefaultRecommend() {
        if (!"".equals(SharedPreUtils.getString(getContext(), "defaultHomeRecommend", ""))) {
            LogUtils.i("本地推荐数据加载");
            String defaultHomeRecommend = SharedPreUtils.getString(getContext(), "defaultHomeRecommend", "");
            HomeNewCommendModel homeNewCommendModel = new Gson().fromJson(defaultHomeRecommend, HomeNewCommendModel.class);
            groomData.clear();
            mData.clear();
            // A cached reply without a data list leaves mData empty.
            if (homeNewCommendModel.getData() != null) {
                for (int i = 0; i < homeNewCommendModel.getData().size(); i++) {
                    mData.add(new HomeNewCommendBean(true, "", homeNewCommendModel.getData().get(i)));
                    for (int j = 0; j < homeNewCommendModel.getData().get(i).getCourses().size(); j++) {
                        mData.add(new HomeNewCommendBean(homeNewCommendModel.getData().get(i).getCourses().get(j)));
                    }
                }

                sectionAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Restores categories from the response saved by initRequestCategory and sizes the grid once
     * layout has run.
     */
    private void initDefaultCategoryData() {
        if (!"".equals(SharedPreUtils.getString(getContext(), "homeCategory", ""))) {
            LogUtils.i("类别本地数据加载");
            String defaultCategory = SharedPreUtils.getString(getContext(), "homeCategory", "");
            HomeCategoryBean homeCategoryBean = new Gson().fromJson(defaultCategory, HomeCategoryBean.class);
            categoryList.clear();
            for (int i = 0; i < homeCategoryBean.getData().size(); i++) {
                categoryList.add(homeCategoryBean.getData().get(i));
            }
            LogUtils.i("本地类别数据:" + categoryList);

            // The height is set on the next global layout pass: 110dp for up to 4 categories,
            // 220dp for 5 to 8 and 330dp for any more, one 110dp row per four items. For example 6
            // categories give 220dp and 0 give 110dp.
            categoryRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener before changing layout params keeps it from running
                    // again on the layout pass that setLayoutParams triggers.
                    categoryRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams LayoutParams = categoryRecyclerView.getLayoutParams();

                    if (categoryList.size() <= 4) {
                        LayoutParams.height = RxImageTool.dp2px(110);
                    } else if (categoryList.size() > 4 && categoryList.size() <= 8) {
                        LayoutParams.height = RxImageTool.dp2px(220);
                    } else {
                        LayoutParams.height = RxImageTool.dp2px(330);
                    }
                    categoryRecyclerView.setLayoutParams(LayoutParams);
                }
            });

            homeCategoryAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Configures the carousel once. It walks the banner's direct children, each cast to
     * RelativeLayout, to reach its inner ViewPager and round its corners, then sets the Glide
     * loader, autoplay, titles and the tap routing by link.
     */
    private void initBanlan(Banner banner) {
        //设置圆角
        for (int i = 0; i < banner.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) banner.getChildAt(i);
            for (int j = 0; j < relativeLayout.getChildCount(); j++) {
                if (relativeLayout.getChildAt(j) instanceof ViewPager) {
                    ViewStyleSetter.clipViewCornerByDp((ViewPager) relativeLayout.getChildAt(j), RxImageTool.dp2px(10));
                }
            }
        }

        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        // The widget is given the field list itself, which initData has already replaced, so
        // initData has to run before this.
        banner.setBannerTitles(bannerTitleData);
        banner.isAutoPlay(true);
        // 2000 milliseconds between automatic page turns.
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                LogUtils.i("Banner点击:" + position);
                // Without a saved token the user is sent to log in instead of following the link.
                if ("".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
                    Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    // Slides whose link is null do nothing on tap.
                    if (bannerBean.getData().get(position).getLink() != null) {
                        String link = bannerBean.getData().get(position).getLink();
                        String title = bannerBean.getData().get(position).getTitle();
                        LogUtils.i("link:" + link);

                        // Links containing nnmusic: open the shared course screen, the id being
                        // everything after the first question mark. Example: nnmusic:course?42
                        // gives path nnmusic:course and id 42. A link with no question mark makes
                        // substring(0, -1) throw StringIndexOutOfBoundsException.
                        if (link.indexOf("nnmusic:") != -1) {
                            LogUtils.i("站内跳转");
                            String path = link.substring(0, link.indexOf("?"));
                            String courseId = link.substring(path.length() + 1, link.length());
                            LogUtils.i("path:" + path);
                            LogUtils.i("courseId:" + courseId);
                            courseDetailsFragment.setCourseId(courseId);
                            courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);

                            startToFragment(getContext(), R.id.content, courseDetailsFragment);
                        } else {
                            // Any other link opens in a new web view fragment titled with the
                            // slide's title.
                            LogUtils.i("web跳转");
                            GeneralWebViewFragment generalWebViewFragment = new GeneralWebViewFragment();
                            generalWebViewFragment.setUrl(link);
                            generalWebViewFragment.setTitle(title);
                            startToFragment(getContext(), R.id.content, generalWebViewFragment);
                        }
                    }
                }
            }
        });

        banner.start();
    }

    /**
     * Swaps in fresh lists before any widget or adapter takes them, and creates the shared course
     * detail fragment only if it does not exist yet.
     */
    private void initData() {
        bannerImageData = new ArrayList<>();
        bannerTitleData = new ArrayList<>();
        categoryList = new ArrayList<>();
        if (courseDetailsFragment == null) {
            courseDetailsFragment = new CourseDetailsNewFragment();
        }
    }

    /**
     * Finds the views used later; tapping the search bar opens a fresh SearchFragment in the
     * content container.
     */
    private void initView(View rootView) {
        recommendRecyclerView = (RecyclerView) rootView.findViewById(R.id.recommendRecyclerView);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.homeSearch);
        hotRecyclerView = (RecyclerView) rootView.findViewById(R.id.hotRecyclerView);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = new SearchFragment();
                startToFragment(getContext(), R.id.content, searchFragment);
            }
        });
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        banner = (Banner) rootView.findViewById(R.id.banner);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        appbar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.categoryRecyclerView);
    }

    /**
     * Lays the featured strip out horizontally. The adapter is created once over hotData and
     * reattached on each call, so its tap listener is set only once.
     */
    private void initHotRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotRecyclerView.setLayoutManager(linearLayoutManager);
        if (homeHotAdapter == null) {
            homeHotAdapter = new HomeHotAdapter(getContext(), hotData);

            homeHotAdapter.setItemClickListen(new HomeHotAdapter.itemClickListen() {
                @Override
                public void ItemClick(int position) {

                    if ("".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
                        Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                        startActivity(intent);
                    } else {

                        // Concatenating with an empty string turns a null link into the text null,
                        // which contains no nnmusic: and so takes the web branch.
                        String link = "" + hotData.get(position).getLink();
                        String title = hotData.get(position).getTitle();
                        LogUtils.i("link:" + link);

                        // Same link split as the banner: the course id is the text after the first
                        // question mark.
                        if (link.indexOf("nnmusic:") != -1) {
                            LogUtils.i("站内跳转");
                            String path = link.substring(0, link.indexOf("?"));
                            String courseId = link.substring(path.length() + 1, link.length());
                            LogUtils.i("path:" + path);
                            LogUtils.i("courseId:" + courseId);
                            courseDetailsFragment.setCourseId(courseId);
                            courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                            startToFragment(getContext(), R.id.content, courseDetailsFragment);
                        } else {
                            LogUtils.i("web跳转");
                            GeneralWebViewFragment generalWebViewFragment = new GeneralWebViewFragment();
                            generalWebViewFragment.setUrl(link);
                            generalWebViewFragment.setTitle(title);
                            startToFragment(getContext(), R.id.content, generalWebViewFragment);
                        }
                    }

                }
            });
        }

        hotRecyclerView.setAdapter(homeHotAdapter);
    }

    /**
     * Builds the category grid with vlayout: one DelegateAdapter holding one four-column
     * GridLayoutHelper, with its top margin, vertical gap and side margins converted from dp to
     * pixels.
     */
    private void initCategoryView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        categoryRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        categoryRecyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 20 recycled views of view type 0 in the pool given to this list.
        viewPool.setMaxRecycledViews(0, 20);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        gridLayoutHelper.setMarginTop(RxImageTool.dp2px(20));
        gridLayoutHelper.setVGap(RxImageTool.dp2px(15));
        gridLayoutHelper.setMarginLeft(RxImageTool.dp2px(15));
        gridLayoutHelper.setMarginRight(RxImageTool.dp2px(15));
        gridLayoutHelper.setAutoExpand(false);

        if (homeCategoryAdapter == null) {
            homeCategoryAdapter = new HomeCategoryAdapter(gridLayoutHelper, categoryList, getContext());
        }
        // The tap listener is set on every call, even when the adapter already existed.
        homeCategoryAdapter.setGridHelperOnItemListen(new HomeCategoryAdapter.GridHelperOnItemListen() {
            @Override
            public void clicked(int position) {
                if ("".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
                    Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    LogUtils.i("分类点击:" + position);
                    // Each category tap creates a new CategoryDetailsFragment carrying the id, the
                    // name and the current user info.
                    categoryDetailsFragment = new CategoryDetailsFragment();
                    int categoryId = categoryList.get(position).getId();
                    LogUtils.i("ID:" + categoryId);
                    categoryDetailsFragment.setCategoryID(categoryId);
                    categoryDetailsFragment.setTitle(categoryList.get(position).getName());
                    categoryDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                    startToFragment(getContext(), R.id.content, categoryDetailsFragment);
                }
            }
        });
        delegateAdapter.addAdapter(homeCategoryAdapter);

        categoryRecyclerView.setAdapter(delegateAdapter);


    }

    /**
     * Second step of the refresh chain: fetches categories with parentId 0, caches the raw body
     * under homeCategory, refills categoryList, resizes the grid with the same height rule as the
     * cached path and then starts the featured request.
     */
    private void initRequestCategory() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("parentId", "0");
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/category/list?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                // Ending the refresh as failed and closing the dialog here is where the chain
                // stops, since the featured and recommend requests start only from onSuccessful.
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestCATEGORY:" + response);
                HomeCategoryBean homeCategoryBean = new Gson().fromJson(response, HomeCategoryBean.class);


                // The body is saved before the list is touched, so the next view creation shows
                // this reply even if a later step fails.
                SharedPreUtils.putString(getContext(), "homeCategory", response);

                categoryList.clear();
                for (int i = 0; i < homeCategoryBean.getData().size(); i++) {
                    categoryList.add(homeCategoryBean.getData().get(i));
                }
                homeCategoryAdapter.notifyDataSetChanged();


                categoryRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        categoryRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams LayoutParams = categoryRecyclerView.getLayoutParams();

                        if (categoryList.size() <= 4) {
                            LayoutParams.height = RxImageTool.dp2px(110);
                        } else if (categoryList.size() > 4 && categoryList.size() <= 8) {
                            LayoutParams.height = RxImageTool.dp2px(220);
                        } else {
                            LayoutParams.height = RxImageTool.dp2px(330);
                        }
                        categoryRecyclerView.setLayoutParams(LayoutParams);
                    }
                });
                //请求热门
                initRequestHomeSpecialCourse();
            }
        });
    }

    /**
     * Third step of the chain: loads the featured items, refills hotData in place and then asks
     * for the sectioned recommendations; a failure ends the refresh here.
     */
    private void initRequestHomeSpecialCourse() {
        //-------特约专辑--------
        OkHttpUtils.get(getContext(), "https://rest.musicapp.example/api/banner/index2", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestHomeSpecialCourse:" + response);

                specialTopicBean = new Gson().fromJson(response, BannerBean.class);

                // Saved for initDefaultHotData to show on the next creation of the view.
                SharedPreUtils.putString(getContext(), "homeHotData", response);

                hotData.clear();
                for (int i = 0; i < specialTopicBean.getData().size(); i++) {
                    hotData.add(specialTopicBean.getData().get(i));
                }
                homeHotAdapter.notifyDataSetChanged();

                //请求带section的推荐
                initRequestNewRecommend();
            }

            @Override
            public void onFailure(IOException e) {
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }
        });
    }

    /**
     * Sets up the course pager: page views, tab titles, load-more handlers and the adapter with
     * its tap routing. Only the recommend page view is added to views and only one title to
     * tabLayoutData, so the adapter gets a single page and a single tab.
     */
    private void initViewPage() {

        ArrayList<View> views = new ArrayList<>();
        View groomView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_left_rv, null);
        View latestView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_right_rv, null);
        views.add(groomView);

        leftRefreshLayout = (RefreshLayout) groomView.findViewById(R.id.refreshLayout);
        rightRefreshLayout = (RefreshLayout) latestView.findViewById(R.id.refreshLayout);

        // Neither page refreshes on its own, and the right page starts with load-more off until
        // its tab is selected.
        leftRefreshLayout.setEnableRefresh(false);
        rightRefreshLayout.setEnableRefresh(false);
        rightRefreshLayout.setEnableLoadMore(false);

        leftRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LogUtils.i("推荐课程加载更多onLoadMore:");
                isShowProgress = false;
                //加载更多
                RefshinitRequestRecommend();
            }
        });
        rightRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LogUtils.i("最新课程加载更多onLoadMore:");
                isShowProgress = false;
                RefshinitRequestLatestCourse();
            }
        });

        tabLayoutData.clear();
        tabLayoutData.add("精彩推荐");

        for (int i = 0; i < tabLayoutData.size(); i++) {
            TabLayout.Tab tab1 = tabLayout.newTab();
            tab1.setText(tabLayoutData.get(i));
            // The first tab is added already selected.
            if (i == 0) {
                tabLayout.addTab(tab1, true);
            } else {
                tabLayout.addTab(tab1, false);
            }
        }

        if (homeCourseRecyclerViewViewPageAdapter == null) {
            homeCourseRecyclerViewViewPageAdapter = new HomeCourseRecyclerViewViewPageAdapter(views, getContext(), tabLayoutData, groomData);
            homeCourseRecyclerViewViewPageAdapter.setHomeViewPagerItemOnClickListen(new HomeCourseRecyclerViewViewPageAdapter.HomeViewPagerItemOnClickListen() {
                @Override
                public void courseItemClick(int postion, int type) {
                    LogUtils.i("首页ViewPager回调:" + postion);
                    if ("".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
                        Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                        startActivity(intent);
                    } else {
                        String courseId = "";
                        // The course id comes from groomData when tab 0 is selected and from
                        // latestData otherwise.
                        courseId = (tabLayout.getSelectedTabPosition() == 0) ? courseId + groomData.get(postion).getId() : courseId + latestData.get(postion).getId();
                        if (type == 1) {
                            //点击分类

                        } else {

                            if (groomData.get(postion).getLink().length() > 0) {
                                LinkFragment linkFragment = new LinkFragment();
                                linkFragment.setUrl(groomData.get(postion).getLink());
                                startToFragment(getContext(), R.id.content, linkFragment);
                            } else {
                                courseDetailsFragment.setCourseId(courseId);
                                courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                startToFragment(getContext(), R.id.content, courseDetailsFragment);
                            }
                        }
                    }
                }
            });
        }

        viewpager.setAdapter(homeCourseRecyclerViewViewPageAdapter);
        tabLayout.setupWithViewPager(viewpager);

        // The selected tab shows a 17sp blue TextView as its custom view, removed again on
        // unselect, and load-more is enabled only on the page matching the tab; for example
        // selecting tab 0 turns the left page on and the right off.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.getTabAt(tab.getPosition());
                LogUtils.i("onTabSelected" + tab.getPosition());

                TextView categoryName = new TextView(getActivity());
                categoryName.setTextSize(17);
                categoryName.setTextColor(Color.parseColor("#5C98FF"));

                categoryName.setText(tab.getText());
                tab.setCustomView(categoryName);
                if (tab.getPosition() == 0) {
                    leftRefreshLayout.setEnableLoadMore(true);
                    rightRefreshLayout.setEnableLoadMore(false);
                } else {
                    leftRefreshLayout.setEnableLoadMore(false);
                    rightRefreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("onTabReselected", tab.getPosition() + "");
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Two-column grid over mData; the adapter takes a course item layout and a section header
     * layout and is created once, so its child-tap listener is set only once.
     */
    private void initRecommendRecyclerView() {
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recommendRecyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(9, 12, 15, 15));
        if (sectionAdapter == null) {
            sectionAdapter = new HomeNewCommendAdapter(R.layout.item_goods_layout, R.layout.home_section_head, mData);
            sectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //跳转课程详情
                    HomeNewCommendBean bean = mData.get(position);
                    LogUtils.i("onItemChildClick-->" + position + "tag:" + view.getTag());
                    if ("".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
                        Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                        startActivity(intent);
                    } else {
                        // The row is read from mData at the adapter position. Header rows map to
                        // type 0 and act on their section's top course; course rows map to type 1
                        // and act on their own course.
                        int type = (bean.isHeader) ? 0 : 1;
                        LogUtils.i("type:" + type);
                        // A child whose tag is 100 requests a favourite; any other child opens the
                        // course. The cast assumes every clickable child carries an Integer tag,
                        // and a null tag throws NullPointerException on unboxing.
                        if ((Integer) view.getTag() == 100) {
                            //收藏
                            initRequestFavour(position, type);
                        } else {
                            //跳转课程详情
                            if (type == 0) {
                                // 推荐课程 ---第一个大图
                                if (mData.get(position).getHeaderData().getTopCourse().getLink().length() > 0) {
                                    LinkFragment linkFragment = new LinkFragment();
                                    linkFragment.setUrl(mData.get(position).getHeaderData().getTopCourse().getLink());
                                    startToFragment(getContext(), R.id.content, linkFragment);
                                } else {
                                    courseDetailsFragment.setCourseId("" + mData.get(position).getHeaderData().getTopCourse().getId());
                                    courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                                }
                            } else {
                                // Course rows follow the same rule as headers: a non-empty link
                                // opens a LinkFragment, an empty one opens the shared detail
                                // fragment with the course id.
                                if (mData.get(position).t.getLink().length() > 0) {
                                    LinkFragment linkFragment = new LinkFragment();
                                    linkFragment.setUrl(mData.get(position).t.getLink());
                                    startToFragment(getContext(), R.id.content, linkFragment);
                                } else {
                                    courseDetailsFragment.setCourseId("" + mData.get(position).t.getId());
                                    courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                                }
                            }
                        }
                    }
                }
            });
        }
        recommendRecyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Fetches user info only when a non-empty token is saved; otherwise loginUserInfoBean keeps
     * whatever value it had.
     */
    private void isLoginRequestInfo() {
        if (!"".equals(SharedPreUtils.getString(getContext(), "token", ""))) {
            initRequestUserLoginInfo();
        }
    }

    /**
     * Posts the course id of the tapped row, the header's top course for type 0 or the row's own
     * course for type 1. On success it marks that course collected and adds one to its local
     * count, so 5 becomes 6, and redraws the grid without refetching. Failures only log.
     */
    private void initRequestFavour(int postion, int type) {
        Map<String, String> paramsMap = new HashMap<>();
        if (type == 0) {
            paramsMap.put("courseId", "" + mData.get(postion).getHeaderData().getTopCourse().getId());
        } else {
            paramsMap.put("courseId", "" + mData.get(postion).t.getId());
        }


        OkHttpUtils.postMap(getContext(), "https://rest.musicapp.example/api/relation/course/collection?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestFavour:" + response);

                int count;
                if (type == 0) {
                    count = mData.get(postion).getHeaderData().getTopCourse().getCollectionCount() + 1;
                    mData.get(postion).getHeaderData().getTopCourse().setCollection(true);
                    mData.get(postion).getHeaderData().getTopCourse().setCollectionCount(count);
                } else {
                    count = mData.get(postion).t.getCollectionCount() + 1;
                    mData.get(postion).t.setCollection(true);
                    mData.get(postion).t.setCollectionCount(count);
                }


                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * First step of the refresh chain, started by onResume and pull-to-refresh. It opens the
     * loading dialog when isShowProgress is set, caches the body under homeBanner, rebuilds the
     * parallel image and title lists, updates the banner and then requests categories.
     */
    private void initRequestBanner() {
        //-------banner--------
        if (isShowProgress) {
            mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...", false);
        }
        OkHttpUtils.get(getContext(), "https://rest.musicapp.example/api/banner/index", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestBanner:" + response);
                SharedPreUtils.putString(getContext(), "homeBanner", response);
                bannerBean = new Gson().fromJson(response, BannerBean.class);
                bannerImageData.clear();
                bannerTitleData.clear();
                for (int i = 0; i < bannerBean.getData().size(); i++) {
                    bannerImageData.add(bannerBean.getData().get(i).getPicture());
                    bannerTitleData.add(bannerBean.getData().get(i).getTitle());
                }
                LogUtils.i("banerImaList:" + bannerImageData);
                // update takes the refilled images; bannerTitleData was refilled above in the same
                // order.
                banner.update(bannerImageData);
                //请求类别
                initRequestCategory();
            }
        });
    }

    /**
     * Last step of the chain: loads the sectioned recommendations with no parameters, closes the
     * loading dialog, ends the refresh or load-more, rebuilds mData section by section and caches
     * the body.
     */
    private void initRequestNewRecommend() {
        Map<String, String> paramsMap = new HashMap<>();
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/course/recommend/index", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("RequestRecommend:" + response);
                HomeNewCommendModel homeNewCommendModel = new Gson().fromJson(response, HomeNewCommendModel.class);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                // With groomDataCurrent at 1 this reply counts as a refresh; any other value would
                // end a load-more instead.
                if (groomDataCurrent == 1) {
                    refreshLayout.finishRefresh(true);
                    groomData.clear();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // The next load-more request for the recommend page asks for page 2.
                recommendCurrent = 2;

                mData.clear();
                for (int i = 0; i < homeNewCommendModel.getData().size(); i++) {
                    mData.add(new HomeNewCommendBean(true, "", homeNewCommendModel.getData().get(i)));
                    for (int j = 0; j < homeNewCommendModel.getData().get(i).getCourses().size(); j++) {
                        mData.add(new HomeNewCommendBean(homeNewCommendModel.getData().get(i).getCourses().get(j)));
                    }
                }

                sectionAdapter.notifyDataSetChanged();

                // Saved for initDefaultRecommend, and written only after the grid has been
                // redrawn.
                SharedPreUtils.putString(getContext(), "defaultHomeRecommend", response);

            }
        });
    }

    /**
     * Requests one page of 10 recommended courses at recommendCurrent. A first-page reply clears
     * groomData and ends the refresh; the records are then appended and recommendCurrent is set to
     * 2.
     */
    private void initRequestRecommend() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("current", String.valueOf(recommendCurrent));
        paramsMap.put("size", String.valueOf(10));
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/course/recommend?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestRecommend:" + response);
                RecommendCourseBean recommendCourseBean = new Gson().fromJson(response, RecommendCourseBean.class);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                if (groomDataCurrent == 1) {
                    refreshLayout.finishRefresh(true);
                    groomData.clear();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                recommendCurrent = 2;

                for (int i = 0; i < recommendCourseBean.getData().getRecords().size(); i++) {
                    LogUtils.i("recommendCourseBean:" + recommendCourseBean.getData().getRecords().get(i));
                    groomData.add(recommendCourseBean.getData().getRecords().get(i));
                }
                LogUtils.i("推荐课程总数据-->" + groomData.size());
                SharedPreUtils.putString(getContext(), "defaultHome", response);
            }
        });
    }

    /**
     * Requests page latestCurrent of 10 latest courses. Page 1 replaces latestData, the tab strip
     * is made INVISIBLE, keeping its space, when no records exist, and the recommend request
     * follows.
     */
    private void initRequestLatestCourse() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("current", String.valueOf(latestCurrent));
        paramsMap.put("size", String.valueOf(10));
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/course/latest?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                refreshLayout.finishRefresh(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestLatestCourse:" + response);
                if (latestCurrent == 1) {
                    latestData.clear();
                }
                // Later load-more for the latest page starts from page 2.
                latestCurrent = 2;
                RecommendCourseBean recommendCourseBean = new Gson().fromJson(response, RecommendCourseBean.class);
                for (int i = 0; i < recommendCourseBean.getData().getRecords().size(); i++) {
                    latestData.add(recommendCourseBean.getData().getRecords().get(i));
                    LogUtils.i("latestData:" + latestData);
                }
                LogUtils.i("最新课程总数据:" + latestData.size());
                if (latestData.size() == 0) {
                    tabLayout.setVisibility(View.INVISIBLE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                }

                //请求推荐数据
                initRequestRecommend();
            }
        });
    }

    /**
     * Load-more for the recommend page: asks for page recommendCurrent with 10 items, appends to
     * groomData and advances the counter. Example: after the first page set it to 2, a success
     * requests page 2 and leaves 3. A failure leaves the counter alone, so the next attempt asks
     * for the same page.
     */
    private void RefshinitRequestRecommend() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("current", String.valueOf(recommendCurrent));
        paramsMap.put("size", String.valueOf(10));
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/course/recommend?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                leftRefreshLayout.finishLoadMore(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                leftRefreshLayout.finishLoadMore(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestRecommend:" + response);
                RecommendCourseBean recommendCourseBean = new Gson().fromJson(response, RecommendCourseBean.class);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                leftRefreshLayout.finishLoadMore(true);
                for (int i = 0; i < recommendCourseBean.getData().getRecords().size(); i++) {
                    groomData.add(recommendCourseBean.getData().getRecords().get(i));
                }
                LogUtils.i("推荐课程总数据:" + groomData.size());
                // groomData was passed to the pager adapter, whose inner recommend adapter is
                // redrawn here.
                homeCourseRecyclerViewViewPageAdapter.getGroomAdapter().notifyDataSetChanged();

                groomData.size();
                recommendCurrent++;
            }
        });
    }

    /**
     * Load-more for the latest page: asks for page latestCurrent with 20 items, appends to
     * latestData and advances the counter on success; a failure ends the load-more as failed and
     * leaves the counter unchanged.
     */
    private void RefshinitRequestLatestCourse() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("current", String.valueOf(latestCurrent));
        paramsMap.put("size", String.valueOf(20));
        OkHttpUtils.getMap(getContext(), "https://rest.musicapp.example/api/course/latest?", paramsMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                rightRefreshLayout.finishLoadMore(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                rightRefreshLayout.finishLoadMore(false);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestLatestCourse:" + response);
                rightRefreshLayout.finishLoadMore(true);
                RecommendCourseBean recommendCourseBean = new Gson().fromJson(response, RecommendCourseBean.class);
                for (int i = 0; i < recommendCourseBean.getData().getRecords().size(); i++) {
                    latestData.add(recommendCourseBean.getData().getRecords().get(i));
                    LogUtils.i("latestData:" + latestData);
                }
                LogUtils.i("最新课程总数据:" + latestData.size());

                latestData.size();
                latestCurrent++;
            }
        });
    }

    /**
     * Stores the parsed user info both in loginUserInfoBean, which navigation passes on, and in
     * the UserInfoManager instance; failures only log and keep the previous value.
     */
    private void initRequestUserLoginInfo() {
        OkHttpUtils.get(getContext(), "https://rest.musicapp.example/api/user/info", new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestUserLoginInfo:" + response);
                loginUserInfoBean = new Gson().fromJson(response, LoginUserInfoBean.class);

                //存储对象
                UserInfoManager.getInstance(getContext()).setLoginUserInfoBean(loginUserInfoBean);
            }
        });
    }

    /**
     * Banner image loader: each entry of bannerImageData is handed to Glide as the source for that
     * slide's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

}
