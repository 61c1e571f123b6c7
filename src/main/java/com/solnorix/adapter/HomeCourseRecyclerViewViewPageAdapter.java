/*
 * Drives a ViewPager whose pages are views supplied by the caller, and on first display turns
 * pages 0 and 1 into two-column course grids. Page 0 shows the recommended list passed to the
 * constructor and page 1 shows latestData. Each of the two pages gets its own
 * VirtualLayoutManager, DelegateAdapter, view pool and HomeCourseGoodsAdapter. Card and favourite
 * clicks from both grids are forwarded to the HomeViewPagerItemOnClickListen with the position and
 * tap kind, so that listener must be set before the user can tap. Callers fill the lists and
 * notify the adapters returned by getGroomAdapter and getLatestAdapter.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.solnorix.R;
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.utils.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxImageTool;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseRecyclerViewViewPageAdapter extends PagerAdapter {

    /**
     * One view per page, so its size is the page count; the views for pages 0 and 1 must contain a
     * RecyclerView with id recyclerView.
     */
    private List<View> viewList;
    private Context context;
    /**
     * Page titles by index, expected to have an entry for every page in viewList.
     */
    private List<String> title;
    private RecyclerView groomRecyclerView, latestRecyclerView;
    /**
     * The list created here is swapped for a fresh one inside instantiateItem before page 1's
     * adapter is made, and only the fresh list is shown.
     */
    private List<RecommendCourseBean.DataBean.RecordsBean> latestData = new ArrayList<>();
    private List<RecommendCourseBean.DataBean.RecordsBean> groomData = new ArrayList<>();
    /**
     * Both are null until their page is first instantiated; the null checks in instantiateItem are
     * what keep the setup from running twice.
     */
    private HomeCourseGoodsAdapter latestAdapter,groomAdapter;
    private HomeViewPagerItemOnClickListen homeViewPagerItemOnClickListen;

    public HomeCourseGoodsAdapter getGroomAdapter() {
        return groomAdapter;
    }

    public void setGroomAdapter(HomeCourseGoodsAdapter groomAdapter) {
        this.groomAdapter = groomAdapter;
    }

    public HomeViewPagerItemOnClickListen getHomeViewPagerItemOnClickListen() {
        return homeViewPagerItemOnClickListen;
    }

    public void setHomeViewPagerItemOnClickListen(HomeViewPagerItemOnClickListen homeViewPagerItemOnClickListen) {
        this.homeViewPagerItemOnClickListen = homeViewPagerItemOnClickListen;
    }

    public HomeCourseRecyclerViewViewPageAdapter(List<View> viewList, Context context, ArrayList<String> title, List<RecommendCourseBean.DataBean.RecordsBean> groomData) {
        this.viewList = viewList;
        this.context = context;
        this.title = title;
        this.groomData = groomData;
    }

    public List<RecommendCourseBean.DataBean.RecordsBean> getGroomData() {
        return groomData;
    }

    /**
     * Page 1's list and adapter, once page 1 is set up: callers fill the list and notify the
     * adapter.
     */
    public List<RecommendCourseBean.DataBean.RecordsBean> getLatestData() {
        return latestData;
    }

    public HomeCourseGoodsAdapter getLatestAdapter() {
        return latestAdapter;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page view is added to the container before setup and returned at the end, and
        // isViewFromObject relies on that by comparing identities.
        container.addView(viewList.get(position));
        View view = viewList.get(position);
        if (position == 0) {
            // Because of this check, a page shown again after destroyItem keeps the grid it
            // already has.
            if (groomAdapter==null){
                LogUtils.i("推荐课程");
                groomRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
                groomRecyclerView.setLayoutManager(layoutManager);
                RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                groomRecyclerView.setRecycledViewPool(viewPool);
                viewPool.setMaxRecycledViews(0, 20);

                // The grid has two columns, and the dp values are turned into pixels for this
                // screen's density: 15 dp is 30 px at density 2.
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setMarginTop(RxImageTool.dp2px(10));
                gridLayoutHelper.setVGap(RxImageTool.dp2px(15));
                gridLayoutHelper.setHGap(RxImageTool.dp2px(25));
                gridLayoutHelper.setMarginLeft(RxImageTool.dp2px(15));
                gridLayoutHelper.setMarginRight(RxImageTool.dp2px(15));
                gridLayoutHelper.setMarginBottom(RxImageTool.dp2px(20));
                // With auto-expand off, a lone item in the last row keeps single-column width
                // instead of stretching across both columns.
                gridLayoutHelper.setAutoExpand(false);

                groomAdapter = new HomeCourseGoodsAdapter(context, gridLayoutHelper, groomData);
                delegateAdapter.addAdapter(groomAdapter);
                groomRecyclerView.setAdapter(delegateAdapter);

                groomAdapter.setClickListen(new HomeCourseGoodsAdapter.onClickListen() {
                    @Override
                    public void itemClick(int position,int type) {
                        LogUtils.i("课程点击--->" + position);
                        // position is the index within groomData; type is 0 for a card tap and 1
                        // for a favourite tap.
                        homeViewPagerItemOnClickListen.courseItemClick(position,type);
                    }
                });
            }
        } else if (position == 1) {
            LogUtils.i("最新课程");
            if (latestAdapter == null) {
                // From here on the field holds a new list, and latestAdapter is bound to this one.
                latestData = new ArrayList<>();
                latestRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
                latestRecyclerView.setLayoutManager(layoutManager);
                RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                latestRecyclerView.setRecycledViewPool(viewPool);
                viewPool.setMaxRecycledViews(0, 20);

                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setMarginTop(RxImageTool.dp2px(10));
                gridLayoutHelper.setVGap(RxImageTool.dp2px(15));
                gridLayoutHelper.setHGap(RxImageTool.dp2px(25));
                gridLayoutHelper.setMarginLeft(RxImageTool.dp2px(15));
                gridLayoutHelper.setMarginRight(RxImageTool.dp2px(15));
                gridLayoutHelper.setMarginBottom(RxImageTool.dp2px(20));
                gridLayoutHelper.setAutoExpand(false);
                latestAdapter = new HomeCourseGoodsAdapter(context, gridLayoutHelper, latestData);
                latestAdapter.setClickListen(new HomeCourseGoodsAdapter.onClickListen() {
                    @Override
                    public void itemClick(int position,int type) {
                        LogUtils.i("课程点击:"+position);
                        // Uses the same outer callback as page 0, with the position counted in
                        // latestData.
                        homeViewPagerItemOnClickListen.courseItemClick(position,type);

                    }
                });
                delegateAdapter.addAdapter(latestAdapter);
                latestRecyclerView.setAdapter(delegateAdapter);
            }
        }
        return viewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the view is detached; its RecyclerView keeps its adapter, so a later
        // instantiateItem just adds the view again.
        container.removeView(viewList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }

    /**
     * Configures a SmartRefresh layout with id refreshLayout inside the given page:
     * pull-to-refresh is off and load-more is on, and each listener only closes its indicator
     * after 2000 ms.
     */
    private void initRefresh(View view) {
        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LogUtils.i("onRefresh--");
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                LogUtils.i("onLoadMore--");
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    public interface HomeViewPagerItemOnClickListen {
        void courseItemClick(int position,int type);
    }
}
