/*
 * Shows a fixed list of pre-inflated pages in a pager. Position 0 is treated as the recommend page
 * and every other position as the attention page. instantiateItem finds each page's RecyclerView
 * and empty view, stores them in fields and attaches a CommunityServiceAdapter bound to that
 * page's list. updateRecyclerviewAdapter later refills that list and switches between the list and
 * the empty view, so it depends on instantiateItem having run for that position. Item taps open
 * detail fragments through startToFragment, reading records from devData, which callers supply
 * through setDevData.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solnorix.R;
import com.solnorix.bean.RecommendNoteBean;
import com.solnorix.bean.UserDevelopmentBean;
import com.solnorix.fragment.PersonDetailFragment;
import com.solnorix.fragment.RemarkDetailFragment;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleViewPageAdapter extends PagerAdapter {
    private List<View> viewList;
    private ArrayList<String> title;
    private Context context;
    /**
     * These widget and adapter fields stay null until instantiateItem builds the matching page,
     * and they are overwritten each time that page is rebuilt.
     */
    private RecyclerView recommendRecyclerView;
    private RecyclerView attentionRecyclerView;
    private CommunityServiceAdapter recommendAdapter;
    private CommunityServiceAdapter attentionAdapter;
    private RelativeLayout recommendEmptyView;
    private RelativeLayout attentionEmptyView;
    /**
     * The recommend page's adapter is built on data and the attention page's on attentionData, so
     * refilling one page's list leaves the other page as it is.
     */
    private ArrayList<RecommendNoteBean.DataBean.RecordsBean> data = new ArrayList<>();
    private ArrayList<RecommendNoteBean.DataBean.RecordsBean> attentionData = new ArrayList<>();

    /**
     * Every click handler reads this list by the position the inner adapter reports, not from data
     * or attentionData. It starts null, so setDevData has to be called before any item is tapped.
     */
    private ArrayList<UserDevelopmentBean.DataBean.RecordsBean> devData;

    /**
     * The host's fragment manager, used by startToFragment to swap detail fragments into
     * R.id.content.
     */
    private FragmentManager manager;

    public ArrayList<UserDevelopmentBean.DataBean.RecordsBean> getDevData() {
        return devData;
    }

    public void setDevData(ArrayList<UserDevelopmentBean.DataBean.RecordsBean> devData) {
        this.devData = devData;
    }

    /**
     * getCount reads views and getPageTitle reads titles by the same index, so both lists need the
     * same length.
     */
    public CircleViewPageAdapter(Context context, FragmentManager fragmentManager, List<View> views, ArrayList<String> titles) {
        this.context = context;
        this.viewList = views;
        this.title = titles;
        this.manager = fragmentManager;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    /**
     * Position 0 refills data and any other position refills attentionData. The list is cleared
     * and filled in place because the CommunityServiceAdapter holds that same list object, and
     * notifyDataSetChanged only sees the new rows if that object stays the same. For example, an
     * empty allData for position 1 makes the attention empty view VISIBLE and hides the list.
     * INVISIBLE keeps the hidden view's space in the layout.
     */
    public void updateRecyclerviewAdapter(ArrayList<RecommendNoteBean.DataBean.RecordsBean> allData, int position) {
        ArrayList<RecommendNoteBean.DataBean.RecordsBean> list = position == 0 ? data : attentionData;
        list.clear();
        list.addAll(allData);
        if (position == 0) {
            if (allData.size() > 0) {
                recommendEmptyView.setVisibility(View.INVISIBLE);
                recommendRecyclerView.setVisibility(View.VISIBLE);
            } else {
                recommendEmptyView.setVisibility(View.VISIBLE);
                recommendRecyclerView.setVisibility(View.INVISIBLE);
            }
            recommendAdapter.notifyDataSetChanged();
        } else {
            if (allData.size() > 0) {
                attentionEmptyView.setVisibility(View.INVISIBLE);
                attentionRecyclerView.setVisibility(View.VISIBLE);
            } else {
                attentionEmptyView.setVisibility(View.VISIBLE);
                attentionRecyclerView.setVisibility(View.INVISIBLE);
            }
            attentionAdapter.notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The views were inflated by the caller, so only lookups and adapter wiring happen here.
        View view = viewList.get(position);
        if (position == 0) {
            // Both pages use the same view ids, but each lookup runs inside its own page view, so
            // the two pages get separate widgets.
            recommendRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recommendRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            recommendEmptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
            // The same data list that updateRecyclerviewAdapter refills for position 0 is passed
            // here. The 0 and 1 arguments tell the two inner adapters apart.
            recommendAdapter = new CommunityServiceAdapter(manager, context, data, 0, new CommunityServiceAdapter.itemClickListen() {
                @Override
                public void itemClick(int position) {
                    LogUtils.i("推荐itemClick:" + position);
                    RemarkDetailFragment remarkDetailFragment = new RemarkDetailFragment();
                    // The detail record is taken from devData at the tapped position.
                    remarkDetailFragment.setDevelopData(devData.get(position));
                    startToFragment(context, R.id.content, remarkDetailFragment);
                }

                @Override
                public void itemIconClick(int position) {
                    PersonDetailFragment personDetailFragment = new PersonDetailFragment();
                    LogUtils.i("用户ID:" + devData.get(position).getId());
                    // The numeric user id becomes a string by concatenation with an empty string.
                    personDetailFragment.setUserID("" + devData.get(position).getUserId());
                    startToFragment(context, R.id.content, personDetailFragment);
                }
            });
            recommendRecyclerView.setAdapter(recommendAdapter);
        } else {
            attentionRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            attentionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            attentionEmptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
            attentionAdapter = new CommunityServiceAdapter(manager, context, attentionData, 1, new CommunityServiceAdapter.itemClickListen() {
                @Override
                public void itemClick(int position) {
                    LogUtils.i("关注itemClick:" + position);
                    RemarkDetailFragment remarkDetailFragment = new RemarkDetailFragment();
                    remarkDetailFragment.setDevelopData(devData.get(position));
                    startToFragment(context, R.id.content, remarkDetailFragment);
                }

                @Override
                public void itemIconClick(int position) {
                    PersonDetailFragment personDetailFragment = new PersonDetailFragment();
                    LogUtils.i("用户ID:" + devData.get(position).getUserId());
                    personDetailFragment.setUserID("" + devData.get(position).getUserId());
                    startToFragment(context, R.id.content, personDetailFragment);
                }
            });
            attentionRecyclerView.setAdapter(attentionAdapter);
        }
        // The page must be attached to the container before returning, or the pager has nothing to
        // show for this key.
        container.addView(view);
        return viewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the view is detached; the widget and adapter fields keep their references until the
        // page is instantiated again.
        container.removeView(viewList.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }

    /**
     * Replaces whatever is in contentId with the fragment and records a back-stack entry named
     * after the context's class, so Back returns to the pager. commit() schedules the transaction
     * rather than running it at once.
     */
    public void startToFragment(Context context, int contentId, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(contentId, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }
}
