/*
 * Shows the sub-categories of one category as tabs over a pager, fills each page with that
 * category's courses, and offers a floating control for the shared audio player. On first view
 * creation the widgets are bound and the child categories of categoryID are requested. That reply
 * builds the tabs and pages, and each tab selection requests its course list. The first page's
 * list is kept in leftData and every other page's in rightData. Course taps need a stored login
 * token and then open a link page or course details, or send a collection request. Playback state,
 * the track id list and the current index live in the UserInfoManager singleton, which is shared
 * with the main activity's player, so the previous and next buttons only move that index and
 * refetch the track.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.solnorix.LoginRegisterActivity;
import com.solnorix.MainActivity;
import com.solnorix.R;
import com.solnorix.adapter.CategoryDetailsViewPagerAdapter;
import com.solnorix.bean.CategoryDetailsBean;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.bean.HomeCategoryBean;
import com.solnorix.bean.HomeNewCategoryBean;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.CenterCropRoundCornerTransform;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.ToolBarUtils;
import com.solnorix.view.PlayControlPopWindow;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxImageTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The host must be a MainActivity, because track loading casts the context to it. onResume also
 * looks up the host's bv_bottomNavigation view.
 */
public class CategoryDetailsFragment extends Fragment {
    View emptyView;

    private TabLayout tabLayout;
    private ViewPager viewpager;
    /**
     * Holds the page views, one per category, that initViewPage inflates and hands to the pager
     * adapter. It is created once per root view in initView.
     */
    private ArrayList<View> listView;
    private ArrayList<HomeCategoryBean.DataBean> categoryList;
    private LoginUserInfoBean loginUserInfoBean;

    /**
     * Sent as parentId when the tabs are loaded. It must be set before the view is first created,
     * because onCreateView issues that request.
     */
    private int categoryID = 0;
    private String title;


    /**
     * Built on the first initViewPage call and reused afterwards. Both course lists are pushed
     * into it, and its left and right section adapters are refreshed directly.
     */
    private CategoryDetailsViewPagerAdapter categoryDetailsViewPageAdapter;
    private View rootView;

    private ArrayList<HomeNewCategoryBean> leftData =new ArrayList<>();//左边页面数据
    private ArrayList<HomeNewCategoryBean> rightData =new ArrayList<>();//右边页面数据

    private RefreshLayout refreshLayout;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public LoginUserInfoBean getLoginUserInfoBean() {
        return loginUserInfoBean;
    }

    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
    }

    public void setCategoryID(int categoryID) {
        LogUtils.i("setCategoryID:"+categoryID);
        this.categoryID = categoryID;
    }

    private RelativeLayout control_layout;
    private ImageView play_icon;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once, so the category request is not repeated when
        // the fragment returns from the back stack.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_details, null);
            LogUtils.i("CategoryOnCreateView:"+categoryID);
            initView(rootView);
            initRequestCategory();
            initRefresh();
        }else {
            // A cached view may still be attached to its previous container, and adding a view
            // that already has a parent throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent!=null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // Stops any earlier spin, so the icon rotates only when the checks below show the control.
        play_icon.clearAnimation();

        // The control appears only if a player exists and the shared loop type is nonzero.
        // Otherwise it stays hidden, as initView and onStop leave it.
        if (UserInfoManager.getInstance(getContext()).getJzvdStd() != null) {//状态更新
            if(UserInfoManager.getInstance(getContext()).getLoopType() != 0){//第一次播放之后才显示
                control_layout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
                play_icon.startAnimation(anim);
                // The cover is drawn centre-cropped, with corners rounded by 13dp converted to
                // pixels.
                RequestOptions myOptions = new RequestOptions()
                        .bitmapTransform(new CenterCropRoundCornerTransform(RxImageTool.dp2px(13)));
                CourseDetailsBean courseDetailsBean = UserInfoManager.getInstance(getContext()).getCourseDetailsBean();
                Glide.with(getContext()).load(courseDetailsBean.getData().getCover())
                        .apply(myOptions)
                        .into(play_icon);

            }
        }

        ToolBarUtils.initToolBar(getActivity(), false, "", 0, title, new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                // Back pops the top transaction off the fragment back stack, returning to the
                // screen this one replaced.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Collapses the host's bottom navigation to zero height while this screen is shown.
        isShowBottomNavigation(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Hides the floating control whenever the screen stops; onResume decides again whether to
        // show it.
        control_layout.setVisibility(View.GONE);
    }



    private void initRefresh() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableNestedScroll(true);
        // Pull-to-refresh and load-more are both disabled, so gestures never reach the listener
        // below. The request callbacks still call finishRefresh on this layout.
        refreshLayout.setEnableAutoLoadMore(false);

        refreshLayout.setEnableLoadMore(false);// 关闭上拉加载
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                LogUtils.i("onRefresh:");

            }
        });


    }

    /**
     * The cast needs the navigation view to sit in a LinearLayout. Hiding sets the height to 0
     * rather than changing visibility, and showing restores the system navigation bar height.
     */
    private void isShowBottomNavigation(boolean isShow) {
        BottomNavigationView bottomNavigation =  getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) bottomNavigation.getLayoutParams();
        if (isShow) {
            layoutparams.height = getNavigationBarHeight();
        } else {
            layoutparams.height = 0;
        }
        bottomNavigation.setLayoutParams(layoutparams);
    }

    /**
     * 获取虚拟导航键高度
     */
    public int getNavigationBarHeight() {
        Resources resources =  getContext().getResources();
        // Looks up the platform's navigation_bar_height dimension by name in the android package,
        // then converts it to pixels.
        int resourceId = resources.getIdentifier ("navigation_bar_height",  "dimen",  "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>",  "height:"  + height);
        return height;
    }


    /**
     * 初始化视图
     */
    private void initView(View view) {
        play_icon =  view.findViewById(R.id.play_icon);
        control_layout =  view.findViewById(R.id.control_layout);

        // Tapping the control opens the player popup.
        control_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initJzvdStd();
            }
        });
        control_layout.setVisibility(View.GONE);


        emptyView = view.findViewById(R.id.emptyView);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
        // Created fresh here, so the page views and categories start empty for each new root view.
        listView = new ArrayList<View>();
        categoryList = new ArrayList<HomeCategoryBean.DataBean>();

    }

    private void initJzvdStd(){
        MainActivity mainActivity = (MainActivity) getActivity();

        // The popup's buttons act on the shared player. The centre button resumes or pauses, and
        // the side buttons step the shared track index with wrap-around before loading and playing
        // the new track.
        PlayControlPopWindow basePopupView= new PlayControlPopWindow(getContext(), new PlayControlPopWindow.PopClickListen() {
            @Override
            public void playCenterClickListen(int state) {
                // State 1 resumes playback; any other state pauses it.
                if(state == 1){
                    Jzvd.goOnPlayOnResume();
                }else {
                    Jzvd.goOnPlayOnPause();
                }

            }

            @Override
            public void playLeftClickListen() {

                int curPosition =    UserInfoManager.getInstance(getContext()).getCurrentIndex();
                // Stepping back from index 0 wraps to the last track. With 5 ids, index 0 becomes
                // 4 and index 3 becomes 2.
                if(curPosition < 1){
                    curPosition =  UserInfoManager.getInstance(getContext()).getMusicId().size() - 1;
                }else {
                    --curPosition;

                }
                // The index is saved before the request because initRequestCourseDetails reads it
                // to choose the track id.
                UserInfoManager.getInstance(getContext()).setCurrentIndex(curPosition);
                //加载并播放切换后的音乐
                initRequestCourseDetails();



            }

            @Override
            public void playRightClickListen() {
                int curPosition =    UserInfoManager.getInstance(getContext()).getCurrentIndex();
                // Stepping past the last track wraps to the first. With 5 ids, index 4 becomes 0
                // and index 2 becomes 3.
                if(curPosition >= (UserInfoManager.getInstance(getContext()).getMusicId().size()- 1)){
                    curPosition =  0;
                }else {
                    ++curPosition;

                }
                UserInfoManager.getInstance(getContext()).setCurrentIndex(curPosition);

                //加载并播放切换后的音乐
                initRequestCourseDetails();

            }
        });
        //弹出音乐播放
        XPopup.Builder builder = new XPopup.Builder(getContext());
        builder.setPopupCallback(new XPopupCallback() {
            @Override public void onCreated() {}
            @Override public void beforeShow() {}
            @Override
            public void onShow() {//弹窗显示
            }
            // After the popup closes, the cover is reloaded from the shared course details, which
            // a track change inside the popup may have replaced.
            @Override
            public void onDismiss() {
                RequestOptions myOptions = new RequestOptions()
                        .bitmapTransform(new CenterCropRoundCornerTransform(RxImageTool.dp2px(13)));
                CourseDetailsBean courseDetailsBean = UserInfoManager.getInstance(getContext()).getCourseDetailsBean();
                Glide.with(getContext()).load(courseDetailsBean.getData().getCover())
                        .apply(myOptions)
                        .into(play_icon);
            }
            @Override public boolean onBackPressed() {
                return false;
            }
        })
                .asCustom(basePopupView)
                .show();
    }

    /**
     * 设置课程详情
     */
    private void initRequestCourseDetails(){
        // The track id is taken from the shared id list at the shared current index, so that index
        // must lie within the list.
        String url = "https://rest.appserver.example/api/course/detail/" + UserInfoManager.getInstance(getContext()).getMusicId().get(UserInfoManager.getInstance(getContext()).getCurrentIndex());
        LogUtils.i("音乐列表详情ID:"+url);
        OkHttpUtils.get(getContext(), url, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");

            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:"+msg);
            }

            @Override
            public void onSuccessful(String json) throws JSONException {//刷新数据
                LogUtils.i("音乐详情-->"+json);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                CourseDetailsBean courseDetailsBean = gson.fromJson(json, CourseDetailsBean.class);
                // Stored before playback, so the popup's dismiss handler and onResume show the new
                // track's cover.
                UserInfoManager.getInstance(getContext()).setCourseDetailsBean(courseDetailsBean);

                // Only the first video entry is checked. If its path contains .mp3, its ext6 value
                // is played as the audio source; otherwise the details are stored but nothing
                // starts.
                if(courseDetailsBean.getData().getVideos().get(0).getPath().indexOf(".mp3") != -1 ){//是音频资源格式说明

                    LogUtils.i("音乐详情MP3资源文件:" + courseDetailsBean.getData().getVideos().get(0).getExt6());
                    // The host's player is the one shared across screens. The loop type is copied
                    // from the shared state, so a track change keeps the chosen loop mode.
                    MainActivity mainActivity = (MainActivity) getContext();
                    //播放
                    mainActivity.getJzvdStd().setSourType(1);
                    mainActivity.getJzvdStd().setSourcePlayType(1);
                    mainActivity.getJzvdStd().setLoopType(UserInfoManager.getInstance(getContext()).getLoopType());
                    mainActivity.getJzvdStd().setUp(courseDetailsBean.getData().getVideos().get(0).getExt6(), "");
                    mainActivity.getJzvdStd().startVideo();
                }


            }
        });
    }
    private void initViewPage() {
        ArrayList<String> titleList = new ArrayList<String>();
        // One page view is appended to listView per category, so three categories give the pager
        // three pages.
        for (int i = 0; i < categoryList.size(); i++) {
            //步骤1：初始化分页内容
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_vp, null);
            listView.add(view);
        }
        LogUtils.i("list-->view:"+listView);
        //设置tab 页
        for(int i = 0; i < categoryList.size(); i++){
            titleList.add(categoryList.get(i).getName());
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categoryList.get(i).getName());
            // The first tab is added selected and the rest unselected.
            if(i== 0){//默认
                tabLayout.addTab(tab, true);
            }else {
                tabLayout.addTab(tab, false);
            }
        }
        // With a single category the tab bar is hidden, but its page is still shown.
        if(tabLayout.getTabCount() < 2){//控制只有一个tab标题 不显示
            tabLayout.setVisibility(View.GONE);
        }


        //设置适配器
        if (categoryDetailsViewPageAdapter == null) {//由于ViewPage 在content中
            categoryDetailsViewPageAdapter = new CategoryDetailsViewPagerAdapter(listView, titleList, getContext());
        }

        viewpager.setAdapter(categoryDetailsViewPageAdapter);

        // Links the tab bar and the pager, so tapping a tab changes the page.
        tabLayout.setupWithViewPager(viewpager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("onTabSelected"+tab.getPosition());
                // Every selection, whether by a tap or by the page listener below, reloads that
                // tab's course list from the server.
                initRequestRecommend(categoryList.get(tab.getPosition()).getId(), tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.i("onTabReselected"+tab.getPosition());

            }
        });

        /*给ViewPager设置滑动监听*/
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tab strip in step and selects the tab. That selection in turn
                // fires onTabSelected and the course request.
                tabLayout.setScrollPosition(position, 0f, true);
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The first tab was selected before the listener was added, so its courses are requested
        // directly here. The only caller reaches this method with a non-empty categoryList.
        initRequestRecommend(categoryList.get(0).getId(), 0);

    }

    /*
    收藏点赞
    index: 0 左面  其他 右面
    type: 0 置顶课程  1 分类课程
    */
    private void initRequestFavour(int index, int type, HomeNewCategoryBean mData){

        // Sends the header course's id for type 0 and the list course's id, held in t, for any
        // other type.
        String favourId;
        if(type == 0){
            favourId = "" + mData.getHeaderData().getId();
        }else {
            favourId = "" + mData.t.getId();
        }

        String url = "https://rest.appserver.example/api/relation/course/collection?";//收藏点赞
        Map<String,String> map = new HashMap<String, String>();
        map.put("courseId", ""+favourId);

        OkHttpUtils.postMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");

            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:"+msg);
            }

            @Override
            public void onSuccessful(String json) throws JSONException {//刷新数据
                LogUtils.i("initRequestFavour:"+json);
                int collectionCount;

                // On success the course is marked collected and its count raised by one locally,
                // so 7 becomes 8; the reply body is only logged.
                if(type == 0){//置顶课程
                    collectionCount = mData.getHeaderData().getCollectionCount()+ 1;
                    mData.getHeaderData().setCollection(true);
                    mData.getHeaderData().setCollectionCount(collectionCount);
                }else {
                    collectionCount = mData.t.getCollectionCount() + 1;
                    mData.t.setCollection(true);
                    mData.t.setCollectionCount(collectionCount);
                }

                // Index 0 refreshes the first page's adapter; any other index refreshes the
                // right-side adapter shared by the later pages.
                if(index == 0){
                    categoryDetailsViewPageAdapter.getLeftSectionAdapter().notifyDataSetChanged();
                }else {
                    categoryDetailsViewPageAdapter.getRightSectionAdapter().notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * Replaces whatever is in layoutId with the given fragment and records the step on the back
     * stack under the context's class name, so back returns here.
     */
    public void startToFragment(Context context, int layoutId,  Fragment fragment) {
        FragmentTransaction fragmentTransaction =  getFragmentManager().beginTransaction();
        fragmentTransaction.replace(layoutId, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * 1、分类-拥有下级分类时必填，默认为0，表示获取最顶级分类
     */
    private void initRequestCategory(){

        String url = "https://rest.appserver.example/api/category/list?";
        Map<String,String> map = new HashMap<String, String>();
        // categoryID becomes parentId, so the tabs are the children of that category.
        map.put("parentId", ""+categoryID);
        OkHttpUtils.getMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:"+msg);
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onSuccessful(String json) throws JSONException {//刷新数据
                LogUtils.i("initRequestCATEGORYDetails:"+json);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                refreshLayout.finishRefresh(true);
                Gson gson = new Gson();
                HomeCategoryBean homeCategoryBean = gson.fromJson(json, HomeCategoryBean.class);
                // Old titles are cleared before copying, so a repeated load does not duplicate
                // entries.
                categoryList.clear();//清空标题数据源
                for(int i = 0; i < homeCategoryBean.getData().size(); i++) {
                    categoryList.add(homeCategoryBean.getData().get(i));
                }

                LogUtils.i("categoryList-->"+String.valueOf(categoryList));

                // With no child categories, the tab bar is hidden and no pages or course lists are
                // built.
                if(categoryList.size()>0) {
                    //初始化ViewPage 对应的分类
                    initViewPage();
                }else {
                    tabLayout.setVisibility(View.GONE);
                }







            }
        });


    }

    /**
     * 2、推荐
     * 获取分类下的课程列表
     */
    private void initRequestRecommend(int categoryID, int tabPosition){
        // Loads up to 100 courses for one category, with empty keywords, and shows them on the
        // page for tabPosition.
        String url = "https://rest.appserver.example/api/course/search?";
        Map<String,String> map = new HashMap<String, String>();
        map.put("categoryId", ""+categoryID);
        map.put("keywords", "");
        map.put("size", "100");
        LogUtils.i("考级ID:"+categoryID);
        OkHttpUtils.getMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:"+msg);
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onSuccessful(String json) throws JSONException {//刷新数据

                LogUtils.i("考级:"+json);
                refreshLayout.finishRefresh(true);
                // Position 0 fills leftData and every other position shares rightData. With three
                // tabs, tabs 1 and 2 overwrite the same list and the same right adapter.
                if(tabPosition == 0) {
                    leftData.clear();//清空左边页面数据源
                }else {
                    rightData.clear();//清空右边页面数据源
                }

                Gson gson = new Gson();
                CategoryDetailsBean categoryDetailsBean = gson.fromJson(json, CategoryDetailsBean.class);

                ArrayList<CategoryDetailsBean.DataBean.RecordsBean> playData = new ArrayList<>();

                // At most one pinned course is used: only the first top entry becomes the header
                // item, placed before the listed courses.
                if (categoryDetailsBean.getTop() != null){//有置顶课程

                    if(categoryDetailsBean.getTop().size() > 0) {
                        if(tabPosition == 0) {//左边数据置顶
                            leftData.add(new HomeNewCategoryBean(true, "", categoryDetailsBean.getTop().get(0)));
                        }else {//右边数据
                            rightData.add(new HomeNewCategoryBean(true, "", categoryDetailsBean.getTop().get(0)));
                        }
                    }
                }


                if (categoryDetailsBean.getData().getRecords()!= null) {//分类课程
                    for (int i = 0; i < categoryDetailsBean.getData().getRecords().size(); i++) {
                        if(tabPosition == 0) {//左边数据
                            leftData.add(new HomeNewCategoryBean(categoryDetailsBean.getData().getRecords().get(i)));
                        }else {//右边数据
                            rightData.add(new HomeNewCategoryBean(categoryDetailsBean.getData().getRecords().get(i)));
                        }
                        // playData collects the listed courses only, never the pinned one, and
                        // replaces the shared play list right after the loop, so that list matches
                        // the most recently loaded tab.
                        playData.add(categoryDetailsBean.getData().getRecords().get(i));
                    }
                }

                //设置播放集合
                UserInfoManager.getInstance(getContext()).setPlayData(playData);
                // The side list filled above is handed to the adapter before its section adapter
                // is refreshed.
                if(tabPosition == 0) {//左面数据
                    categoryDetailsViewPageAdapter.setData(leftData);
                }else {
                    categoryDetailsViewPageAdapter.setData(rightData);
                }




                // The click listener is installed again on each load, replacing the earlier one.
                // It captures this load's tabPosition for collection requests.
                if(tabPosition == 0) {
                    //刷新左边列表
                    categoryDetailsViewPageAdapter.getLeftSectionAdapter().notifyDataSetChanged();

                    categoryDetailsViewPageAdapter.getLeftSectionAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                            // The position indexes leftData directly, so the list and the adapter
                            // must hold the same items in the same order.
                            HomeNewCategoryBean homeNewCategoryBean = leftData.get(position);
                            CourseDetailsNewFragment courseDetailsFragment = new CourseDetailsNewFragment();
                            LogUtils.i("onItemChildClick-->" + position + "tag:"+view.getTag());
                            // An empty stored token sends the user to the login screen and ignores
                            // the tap.
                            if("".equals(SharedPreUtils.getString(getContext(), "token", ""))){
                                Intent i = new Intent(getContext(), LoginRegisterActivity.class);
                                startActivity(i);
                                return;
                            }

                            boolean isHeader = homeNewCategoryBean.isHeader;
                            int type;
                            if(isHeader){//0是置顶课程
                                type = 0;
                            }else {//分类课程列表
                                type = 1;
                            }
                            LogUtils.i("type:"+ type);
                            // The child view's tag must be an Integer. Tag 100 sends the
                            // collection request; any other tag opens the course.
                            if (((Integer)view.getTag()).intValue() ==100) {
                                initRequestFavour(tabPosition, type,  homeNewCategoryBean);
                            }else if (type == 0) {//置顶课程
                                // A non-empty link opens that address in LinkFragment. Otherwise
                                // course details open with the course id and this fragment's login
                                // info.
                                if(homeNewCategoryBean.getHeaderData().getLink().length()>0){
                                    LinkFragment linkFragment = new LinkFragment();
                                    linkFragment.setUrl(homeNewCategoryBean.getHeaderData().getLink());
                                    startToFragment(getContext(), R.id.content, linkFragment);
                                }else {
                                    LogUtils.i("setCourseID:"+homeNewCategoryBean.getHeaderData().getId());//置顶课程ID
                                    courseDetailsFragment.setCourseId("" + homeNewCategoryBean.getHeaderData().getId());
                                    courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                                }
                            }else {//分类课程列表
                                if(homeNewCategoryBean.t.getLink().length()>0){
                                    LinkFragment linkFragment = new LinkFragment();
                                    linkFragment.setUrl(homeNewCategoryBean.t.getLink());
                                    startToFragment(getContext(), R.id.content, linkFragment);
                                }else {
                                    courseDetailsFragment.setCourseId("" + homeNewCategoryBean.t.getId());//分类课程列表ID
                                    courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                                }
                            }

                        }
                    });

                }else {//设置右边数据源
                    //刷新右边列表
                    categoryDetailsViewPageAdapter.getRightSectionAdapter().notifyDataSetChanged();

                    categoryDetailsViewPageAdapter.getRightSectionAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                            // Mirrors the first page's handler but reads rightData, which serves
                            // every tab after the first.
                            HomeNewCategoryBean homeNewCategoryBean = rightData.get(position);
                            CourseDetailsNewFragment courseDetailsFragment = new CourseDetailsNewFragment();
                            LogUtils.i("onItemRightChildClick-->" + position + "tag:"+view.getTag());
                            if("".equals(SharedPreUtils.getString(getContext(), "token", ""))){
                                Intent i = new Intent(getContext(), LoginRegisterActivity.class);
                                startActivity(i);
                                return;
                            }
                            boolean isHeader = homeNewCategoryBean.isHeader;
                            int type;
                            if(isHeader){//置顶课程
                                type = 0;
                            }else {//分类课程列表
                                type = 1;
                            }
                            LogUtils.i("type:"+ type);
                            // Routes the same way: tag 100 collects, and tabPosition selects the
                            // right-side adapter for the refresh.
                            if (((Integer)view.getTag()).intValue() ==100) {
                                initRequestFavour(tabPosition, type,  homeNewCategoryBean);
                            }else if (type == 0) {//置顶课程
                                if(homeNewCategoryBean.getHeaderData().getLink().length()>0){
                                    LinkFragment linkFragment = new LinkFragment();
                                    linkFragment.setUrl(homeNewCategoryBean.getHeaderData().getLink());
                                    startToFragment(getContext(), R.id.content, linkFragment);
                                }else {
                                    courseDetailsFragment.setCourseId("" + homeNewCategoryBean.getHeaderData().getId());
                                    courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                                }
                            }else {
                                if(homeNewCategoryBean.t.getLink().length()>0){
                                    LinkFragment linkFragment = new LinkFragment();
                                    linkFragment.setUrl(homeNewCategoryBean.t.getLink());
                                    startToFragment(getContext(), R.id.content, linkFragment);
                                }else {
                                    courseDetailsFragment.setCourseId("" + homeNewCategoryBean.t.getId());//分类课程列表ID
                                    courseDetailsFragment.setLoginUserInfoBean(loginUserInfoBean);
                                    startToFragment(getContext(), R.id.content, courseDetailsFragment);
                                }

                            }

                        }
                    });
                }
            }
        });

    }

}
