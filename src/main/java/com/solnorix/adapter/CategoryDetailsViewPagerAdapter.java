/*
 * Pager adapter that serves a fixed list of prebuilt page views, with page titles taken from
 * tabTitle. When a page is first instantiated, it finds that page's recyclerView and gives it a
 * two-column grid, a gap decoration and a HomeNewCategoryAdapter built on the shared data list.
 * Only two recycler views are tracked: left for position 0 and right for every other position.
 * Each is set up only once, so later instantiations just reattach the page view.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solnorix.R;
import com.solnorix.bean.HomeNewCategoryBean;
import com.solnorix.decoration.GridSectionAverageGapItemDecoration;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 视频近三天按钮适配器
 */
public class CategoryDetailsViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;
    private Context context;
    private ArrayList<String> tabTitle;

    /**
     * Created lazily in instantiateItem; a null value means that side has not been set up yet.
     */
    RecyclerView rightRecyclerView, leftRecyclerView;
    private HomeNewCategoryAdapter leftSectionAdapter; // 左侧视图適配器
    private HomeNewCategoryAdapter rightSectionAdapter;// 右侧视图适配器
    /**
     * A single list instance is given to both section adapters. setData changes its contents in
     * place, so the reference they were given stays the same.
     */
    private ArrayList<HomeNewCategoryBean> data = new ArrayList<>();

    public HomeNewCategoryAdapter getLeftSectionAdapter() {
        return leftSectionAdapter;
    }

    public void setLeftSectionAdapter(HomeNewCategoryAdapter leftSectionAdapter) {
        this.leftSectionAdapter = leftSectionAdapter;
    }

    public HomeNewCategoryAdapter getRightSectionAdapter() {
        return rightSectionAdapter;
    }

    public void setRightSectionAdapter(HomeNewCategoryAdapter rightSectionAdapter) {
        this.rightSectionAdapter = rightSectionAdapter;
    }

    public ArrayList<HomeNewCategoryBean> getData() {
        return data;
    }

    public void setData(ArrayList<HomeNewCategoryBean> data) {
        // Clearing and then adding keeps the same list object. The argument must not be this same
        // list, because clear would empty the source before addAll copies it.
        this.data.clear();
        this.data.addAll(data);
    }

    public CategoryDetailsViewPagerAdapter(List<View> viewList, ArrayList<String> tabTitle, Context context) {
        this.viewList = viewList;
        this.context = context;
        this.tabTitle = tabTitle;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LogUtils.i("instantiateItem:" + position);
        // The page view is added to the container before its recycler view is looked up. The same
        // view object is returned below, so isViewFromObject can match it by identity.
        container.addView(viewList.get(position));
        View currentView = viewList.get(position);
        // Position 0 fills the left fields. Every other position goes to the right fields, which
        // are configured only for the first such page instantiated.
        if (position == 0) {

            if (leftRecyclerView == null) {
                leftRecyclerView = currentView.findViewById(R.id.recyclerView);
                leftRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                // The null check above means the decoration is added only once; adding it on every
                // instantiation would stack the gaps.
                leftRecyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(9f, 12f, 15f, 15f));
                leftSectionAdapter = new HomeNewCategoryAdapter(R.layout.item_goods_layout, R.layout.home_section_head, data);
                leftRecyclerView.setAdapter(leftSectionAdapter);
            }

        } else {

            if (rightRecyclerView == null) {
                rightRecyclerView = currentView.findViewById(R.id.recyclerView);
                rightRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                rightRecyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(9f, 12f, 15f, 15f));
                rightSectionAdapter = new HomeNewCategoryAdapter(R.layout.item_goods_layout, R.layout.home_section_head, data);
                rightRecyclerView.setAdapter(rightSectionAdapter);
            }
        }
        return viewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view. The recycler views and adapters stay cached in the fields, so
        // the page comes back unchanged when it is instantiated again.
        container.removeView(viewList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitle must hold at least as many entries as viewList, or this throws for the last
        // pages.
        return tabTitle.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
