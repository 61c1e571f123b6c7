/*
 * Gives vlayout's DelegateAdapter exactly one item: a view supplied by the caller that contains a
 * TabLayout, placed by the LayoutHelper the caller passes in. When a holder is created, it finds
 * the TabLayout inside that view and stores it in tableLayout, so the caller can read it through
 * getTableLayout. If the TabLayout has no tabs yet, the holder adds one tab per string in tabList.
 * Binding does nothing, because all setup happens when the holder is created.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;

public class StickyLayoutAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper mHelper;
    private Context context;
    private StickyItemOnClickListen StickyItemOnClickListen;
    private View tabLayout;
    private ArrayList<String> tabList;
    /**
     * Holds whatever the caller set, until a new holder overwrites it with the TabLayout found
     * under id tabs.
     */
    private TabLayout tableLayout;
    public TabLayout getTableLayout() {
        return tableLayout;
    }

    public void setTableLayout(TabLayout tableLayout) {
        this.tableLayout = tableLayout;
    }

    public StickyLayoutAdapter.StickyItemOnClickListen getStickyItemOnClickListen() {
        return StickyItemOnClickListen;
    }

    public void setStickyItemOnClickListen(StickyLayoutAdapter.StickyItemOnClickListen stickyItemOnClickListen) {
        StickyItemOnClickListen = stickyItemOnClickListen;
    }


    public StickyLayoutAdapter(LayoutHelper mHelper, Context context, View tabLayout, ArrayList<String> tabList) {
        this.mHelper = mHelper;
        this.context = context;
        this.tabLayout = tabLayout;
        this.tabList = tabList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.i("onCreateViewHolder-->"+tabList);
        // Every holder wraps the same tabLayout view object passed to the constructor; no new view
        // is inflated.
        return new RecyclerViewItemHolder(tabLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Always exactly one item, the tab strip.
        return 1;
    }

    public interface StickyItemOnClickListen {
        void moreItemClick(TabLayout tabLayout);
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private TabLayout tabs;
        public RecyclerViewItemHolder(View view) {
            super(view);
            tabs = view.findViewById(R.id.tabs);
            tableLayout = tabs;
            LogUtils.i("tabs-->"+tabs.getTabCount()+"list:"+tabList);
            // The view keeps its tabs between holders, so this check stops them being added twice.
            // For example, a three-string tabList adds three tabs for the first holder and none
            // for later ones.
            if (tabs.getTabCount() == 0){
                for (int i = 0; i < tabList.size(); i++) {
                    tableLayout.addTab(tableLayout.newTab().setText(tabList.get(i)));
                }
            }
        }
    }
}
