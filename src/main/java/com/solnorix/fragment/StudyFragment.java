/*
 * Shows the user's courses in two tabs, in progress and finished, loaded page by page from two
 * backend list endpoints into one shared list that a StudyAdapter renders in a two-column grid.
 * The root view is built once and cached, so coming back from a pushed screen reuses the same
 * views, adapter and list instead of rebuilding them. Tab selection, pull-to-refresh and load-more
 * all lead to initRequestUnfinished or initRequestFinished, each of which replaces the shared list
 * with the fetched page and toggles the empty view. Collection links and item taps push other
 * fragments through startToFragment onto the back stack.
 */
package com.solnorix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.GridHelperAdapter;
import com.solnorix.adapter.StickyLayoutAdapter;
import com.solnorix.adapter.StudyAdapter;
import com.solnorix.bean.StudyBean;
import com.solnorix.dialog.WeiboDialogUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的学习
 */
public class StudyFragment extends Fragment {
    /**
     * Created on first tap and reused afterwards, so the same instance is pushed each time.
     */
    private CollectCourseFragment collectCourseFragment;
    private CollectTeacherFragment collectTeacherFragment;
    /**
     * Reused for every course tap; setCourseId is called before each push so it shows the tapped
     * course.
     */
    private CourseDetailsFragment courseDetailsFragment;
    private LinearLayout collectCourseLayout,collectTeacherLayout;
    private DelegateAdapter delegateAdapter;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * Cached root; non-null means the setup chain in onCreateView has already run and must not run
     * again.
     */
    private View rootView;
    private GridHelperAdapter gridHelperAdapter;
    private StickyLayoutAdapter stickyLayoutAdapter;
    private StudyAdapter studyAdapter;
    private LinearLayoutManager tablayoutManager;
    private ArrayList<String> tabList;

    /**
     * Page numbers sent as the current parameter, one per tab; refresh resets the active tab's
     * page to 1 and load-more adds 1.
     */
    private int unfinishedCurrent = 1;
    private int finishedCurrent = 1;
    private Dialog mWeiboDialog;
    /**
     * Shared backing list given to StudyAdapter; both requests clear and refill this same
     * instance, so the adapter sees changes without receiving a new list.
     */
    private ArrayList<StudyBean.DataBean.RecordsBean> studyBean = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private RelativeLayout emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters: initRefresh, initTabLayout and the requests use views found in initView,
        // initTabLayout reads tabList from initData, and the request callback notifies the
        // studyAdapter built in initRecyclerView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study,null);
            LogUtils.i("onCreateView--study");
            initView(rootView);
            initRefresh();
            initData();
            initRecyclerView();
            initTabLayout();
            // Initial load for the first tab; initTabLayout selects that tab before adding its
            // listener, so no listener call fires a second request.
            initRequestUnfinished();
        }else {
            // The cached view may still be attached to its old container, and a view cannot have
            // two parents, so it is detached before being returned.
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {parent.removeView(rootView);}
        }
        return rootView;
    }

    private void initRefresh(){
        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is active; the load-more listener below is registered while
        // load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {    //刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LogUtils.i("onRefresh:");
                // Position 0 is the in-progress tab, any other position the finished tab.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    unfinishedCurrent = 1;
                    studyBean.clear();
                    initRequestUnfinished();
                }else {
                    finishedCurrent = 1;
                    initRequestFinished();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {  //加载
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                LogUtils.i("onLoadMore:::");
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // Moves the active tab to the next page, e.g. from 1 to 2, and fetches it; the
                    // success callback replaces the list with that page's records.
                    unfinishedCurrent = unfinishedCurrent + 1;
                    initRequestUnfinished();
                }else {
                    finishedCurrent = finishedCurrent + 1;
                    initRequestFinished();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        isShowBottomNavigation(true);
        // The call after this passes true and onStop passes false, so that toolbar change lasts
        // only while this screen is resumed.
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "学习", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });

        ToolBarUtils.hidenToolBarBack(getActivity(),true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses the bottom navigation to height 0 as this screen stops; onResume restores it.
        isShowBottomNavigation(false);
        ToolBarUtils.hidenToolBarBack(getActivity(),false);
    }

    /**
     * Tab titles in display order: index 0 goes with the in-progress requests and index 1 with the
     * finished ones.
     */
    private void initData(){
        tabList = new ArrayList<>();
        tabList.add("学习中");
        tabList.add("已学习");
    }

    /**
     * Shows or hides by height: true sets getNavigationBarHeight(), false sets 0; the cast
     * requires the view's parent to be a LinearLayout.
     */
    private void isShowBottomNavigation(boolean isShow){
        BottomNavigationView bottomNavigationView = (BottomNavigationView)getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bottomNavigationView.getLayoutParams();
        if (isShow){
            layoutParams.height = getNavigationBarHeight();
        }else {
            layoutParams.height = 0;
        }
        bottomNavigationView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the platform dimension navigation_bar_height by name and returns its pixel size.
     */
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    /**
     * Replaces the content of viewId and records the transaction under the host activity's class
     * name, so back returns to this screen.
     */
    public void startToFragment(Context context, int viewId, Fragment fragment){
        FragmentManager fm=getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(viewId,fragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }

    private void initView(View view){
        collectCourseLayout = (LinearLayout)view.findViewById(R.id.collectCourseLayout);
        collectCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on first tap only and reused for later pushes.
                if (collectCourseFragment == null) {
                    collectCourseFragment = new CollectCourseFragment();
                }
                startToFragment(getContext(),R.id.content, collectCourseFragment);
            }
        });

        collectTeacherLayout = (LinearLayout)view.findViewById(R.id.collectTeacherLayout);
        collectTeacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectTeacherFragment == null) {
                    collectTeacherFragment = new CollectTeacherFragment();
                }
                startToFragment(getContext(),R.id.content, collectTeacherFragment);
            }
        });
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        tabLayout = (TabLayout)view.findViewById(R.id.tabs);
        emptyView = (RelativeLayout)view.findViewById(R.id.emptyView);
    }

    private void initRequestUnfinished(){
        // A loading dialog opens for each request; each of the three callback paths closes it.
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...", false);

        String url = "https://backend.example/api/course/list/unfinished?";
        Map map = new HashMap();
        // Only the page number is sent, e.g. current=1 after a refresh.
        map.put("current", unfinishedCurrent + "");

        OkHttpUtils.getMap(getContext(), url, map,new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                // Ends both refresh and load-more as failed, whichever gesture started the
                // request.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i( "initRequestUnfinished:" + result);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

                // Parses the response into StudyBean and copies its records one by one into the
                // shared list; a response without data or records throws a NullPointerException in
                // this loop.
                StudyBean studyBean2 = new Gson().fromJson(result, StudyBean.class);
                studyBean.clear();
                for (int i = 0;i < studyBean2.getData().getRecords().size();i++){
                    LogUtils.i("initRequestUnfinished:" + studyBean2.getData().getRecords().get(i).getTitle());
                    studyBean.add(studyBean2.getData().getRecords().get(i));
                }
                // With zero records the grid is hidden and the empty view shown; INVISIBLE keeps
                // the hidden view's space in the layout.
                if (studyBean.size() > 0){
                    emptyView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                // The adapter holds this same list instance, so notifying it is enough to redraw.
                studyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as initRequestUnfinished, but against the finished endpoint with finishedCurrent;
     * results go into the same shared list, so only the selected tab's data is shown.
     */
    private void initRequestFinished(){
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...", false);

        String url = "https://backend.example/api/course/list/finished?";
        Map map = new HashMap();
        map.put("current", finishedCurrent + "");

        OkHttpUtils.getMap(getContext(), url, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                LogUtils.i( "initRequestFinished:" + result);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

                StudyBean studyBean2 = new Gson().fromJson(result, StudyBean.class);
                studyBean.clear();
                for (int i = 0;i < studyBean2.getData().getRecords().size();i++){
                    LogUtils.i("initRequestFinished:" + studyBean2.getData().getRecords().get(i).getTitle());
                    studyBean.add(studyBean2.getData().getRecords().get(i));
                }
                if (studyBean.size() > 0){
                    emptyView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                studyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds exactly two tabs from tabList and selects the first; position 1 in the listener sets
     * adapter type 1 and fetches finished courses, any other position sets type 0 and fetches
     * in-progress ones.
     */
    private void initTabLayout() {
        for (int i = 0;i< 2;i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabList.get(i));
            if (i == 0) {
                tabLayout.addTab(tab,true);
            }else {
                tabLayout.addTab(tab,false);
            }
        }
        // Switching tabs does not reset either page counter, so a tab resumes at the page it last
        // reached.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.i("onTabSelected-->" + tab.getPosition());
                if (tab.getPosition() == 1) {
                    studyAdapter.setType(1);
                    initRequestFinished();
                }else {
                    studyAdapter.setType(0);
                    initRequestUnfinished();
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
    }

    private void initRecyclerView(){
        LogUtils.i("initRecyclerView-->");
        // VirtualLayoutManager with a DelegateAdapter lets layout helpers place items; here a
        // single grid helper lays out every row.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter = new DelegateAdapter(layoutManager,false);
        recyclerView.setLayoutManager(layoutManager);

        tablayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Private pool for this list; holders of view type 0 are capped at 20.
        recyclerView.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 20);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);//参数是列数
        // Spacing in pixels: 24 above the grid, 18 between rows, 16 between columns and 30 on each
        // side; auto-expand off keeps a short last row from stretching across the width.
        gridLayoutHelper.setMarginTop(24);
        gridLayoutHelper.setVGap(18);
        gridLayoutHelper.setHGap(16);
        gridLayoutHelper.setMarginLeft(30);
        gridLayoutHelper.setMarginRight(30);
        gridLayoutHelper.setAutoExpand(false);

        // Built once, bound to the shared list, starting with type 0 to match the first tab
        // selected at start.
        if (studyAdapter == null) {
            studyAdapter = new StudyAdapter(gridLayoutHelper, getContext(), studyBean);
            studyAdapter.setType(0);
            LogUtils.i("studyBean-->" + studyBean);
            studyAdapter.setClickListen(new StudyAdapter.onClickListen() {
                @Override
                public void itemClick(int i) {
                    if (courseDetailsFragment == null) {
                        courseDetailsFragment = new CourseDetailsFragment();
                    }
                    // Sends the tapped row's course id as a string, e.g. 42 becomes "42", before
                    // pushing the reused detail fragment.
                    courseDetailsFragment.setCourseId("" + studyBean.get(i).getCourseId());
                    startToFragment(getContext(),R.id.content,courseDetailsFragment);
                }
            });
        }
        // The RecyclerView sees only the delegate adapter, which forwards to studyAdapter and its
        // grid helper.
        delegateAdapter.addAdapter(studyAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }
}
