/*
 * Shows the user's collected courses as a paged two-column grid with pull-to-refresh and
 * load-more. One page counter, unfinishedCurrent, drives every request: refresh and onResume reset
 * it to 1, load-more increments it, and the success callback clears courseList for page 1 only,
 * then appends the returned records. courseList is shared by reference with the adapter, so it is
 * changed in place and the adapter is notified afterwards. Each request opens a loading dialog
 * that all three callbacks close, and an empty-state view replaces the grid when the list ends up
 * empty. Tapping a course pushes a reused CourseDetailsFragment.
 */
package com.solnorix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.gson.Gson;
import com.solnorix.R;
import com.solnorix.adapter.CollectCourseAdapter;
import com.solnorix.adapter.GridHelperAdapter;
import com.solnorix.adapter.StickyLayoutAdapter;
import com.solnorix.bean.CollectCourseBean;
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

public class CollectCourseFragment extends Fragment{

    private StickyLayoutAdapter stickyLayoutAdapter;
    private GridHelperAdapter gridHelperAdapter;
    private Dialog mWeiboDialog;
    private View emptyView;
    private RecyclerView recyclerView;

    /**
     * Created on the first tap and reused for later taps; its course id is overwritten before each
     * push.
     */
    private CourseDetailsFragment courseDetailsFragment;


    private ArrayList<String> tabList;
    private LinearLayout collectCourseLayout,collectTeacherLayout;

    private CollectCourseAdapter collectCourseAdapter;
    private LinearLayoutManager tablayoutManager;
    private DelegateAdapter delegateAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Page number sent as current; the value 1 makes the success callback clear courseList before
     * appending.
     */
    private int unfinishedCurrent=1;
    /**
     * Replaced once by initData before the adapter is built; after that it must only be changed in
     * place, because the adapter holds this reference.
     */
    private ArrayList<CollectCourseBean.DataBean.RecordsBean> courseList=new ArrayList<>();
    /**
     * Needs collectCourseAdapter to be built by initRecyclerView first, because the refresh
     * callback notifies it.
     */
    private void initRefresh(View view) {
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LogUtils.i("onRefresh:");
                unfinishedCurrent=1;
                // Clearing here, as well as the page-1 clear on success, makes the rows disappear
                // as soon as the user pulls rather than when the response arrives.
                courseList.clear();
                collectCourseAdapter.notifyDataSetChanged();
                initRequestRecommend();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                LogUtils.i("onLoadMore:::");
                // For example, after pages 1 and 2 are loaded, the next load-more asks for page 3.
                unfinishedCurrent=unfinishedCurrent+1;
                initRequestRecommend();
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters: initView sets recyclerView and emptyView, initData must replace
        // courseList before initRecyclerView hands it to the adapter, and initRefresh relies on
        // the adapter.
        View view = inflater.inflate(R.layout.fragment_collect_course,null);
        initView(view);
        initData();
        initRecyclerView();
        initRefresh(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowBottomNavigation(false);
        ToolBarUtils.initToolBar(getActivity(),false,"", 0,"收藏的课程", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Every resume restarts at page 1, so returning from a course detail reloads only the
        // first page and drops any later pages loaded before.
        unfinishedCurrent=1;
        initRequestRecommend();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private void initData() {
        courseList =new ArrayList<>();
    }
    private void isShowBottomNavigation(boolean bStatus)
    {
        BottomNavigationView  bv_bottomNavigation;
        bv_bottomNavigation = (BottomNavigationView)getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) bv_bottomNavigation.getLayoutParams();
        if (bStatus){
            linearParams.height = getNavigationBarHeight();
        }else {
            linearParams.height = 0;
        }
        bv_bottomNavigation.setLayoutParams(linearParams);
    }
    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:"+height);
        return height;
    }
    public void startToFragment(Context context, int res, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(res, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());//添加到Fragment回退栈中
        fragmentTransaction.commit();
    }
    private void initView(View view) {
        recyclerView=view.findViewById(R.id.recyclerView);
        emptyView= view.findViewById(R.id.emptyView);
    }
    /**
     * Sends the page number as the current query parameter, for example {current=2}.
     */
    private void initRequestRecommend() {
        // A new dialog is made for each request, and whichever callback runs closes it.
        mWeiboDialog = WeiboDialogUtils.createLoadingDialog(getContext(), "加载中...", false);
        Map<String, String> map = new HashMap<>();
        map.put("current", unfinishedCurrent+"");
        OkHttpUtils.getMap(getContext(), "https://rest.app.example/api/course/list/collection?", map,new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                // Both finish calls run whichever gesture started the request, since the callback
                // does not track which one did.
                refreshLayout.finishRefresh(false);//传入false表示刷新失败
                refreshLayout.finishLoadMore(false);//传入false表示加载失败
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:"+e);
                refreshLayout.finishRefresh(false);//传入false表示刷新失败
                refreshLayout.finishLoadMore(false);//传入false表示加载失败
                WeiboDialogUtils.closeDialog(mWeiboDialog);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestRecommend:"+result);
                refreshLayout.finishRefresh(true);//传入false表示刷新失败
                refreshLayout.finishLoadMore(true);//传入false表示加载失败
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                CollectCourseBean collectCourseBean = new Gson().fromJson(result, CollectCourseBean.class);
                // Page 1 replaces the list and later pages append; for example, 10 rows plus a
                // 10-record page 2 gives 20.
                if (unfinishedCurrent==1){
                    courseList.clear();
                }
                for (int i=0;i<collectCourseBean.getData().getRecords().size();i++){
                    LogUtils.i("recommendCourseBean:"+collectCourseBean.getData().getRecords().get(i).getTitle());
                    courseList.add(collectCourseBean.getData().getRecords().get(i));
                }
                collectCourseAdapter.notifyDataSetChanged();
                // The empty-state check looks at the whole list, so an empty later page keeps the
                // grid visible.
                if (courseList.size()>0){
                    emptyView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initRecyclerView() {
        LogUtils.i("initRecyclerView-->");
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        delegateAdapter= new DelegateAdapter(layoutManager, false);
        recyclerView.setLayoutManager(layoutManager);
        tablayoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 20 recycled views of view type 0 in the pool set on the RecyclerView.
        viewPool.setMaxRecycledViews(0, 20);

            // Two columns with pixel margins and gaps; with auto-expand off, a lone item in the
            // last row keeps the width of one column.
            final GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
            layoutHelper.setMarginTop(30);
            layoutHelper.setVGap(10);
            layoutHelper.setHGap(28);
            layoutHelper.setMarginLeft(30);
            layoutHelper.setMarginRight(30);
            layoutHelper.setAutoExpand(false);
            collectCourseAdapter= new CollectCourseAdapter(layoutHelper,getContext(),courseList);
            collectCourseAdapter.type=1;
        LogUtils.i("courseList-->"+courseList);
            collectCourseAdapter.setClickListen(new CollectCourseAdapter.onClickListen() {
                @Override
                public void itemClick(int position) {
                    if (courseDetailsFragment==null){
                        courseDetailsFragment= new CourseDetailsFragment();
                    }
                    // position indexes courseList directly, so it must match the adapter's order;
                    // the numeric id is turned into a string.
                    courseDetailsFragment.setCourseId(""+courseList.get(position).getId());
                    startToFragment(getContext(),R.id.content,courseDetailsFragment);
                }
            });
            // The grid is the only sub-adapter added, so DelegateAdapter positions equal
            // courseList positions.
            delegateAdapter.addAdapter(collectCourseAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }
}
