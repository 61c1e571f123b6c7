/*
 * Supplies category cells for a vlayout DelegateAdapter: each entry of the list given at
 * construction becomes one cell showing its icon and name, placed by the LayoutHelper passed in. A
 * click anywhere on a cell reports that cell's position to the GridHelperOnItemListen, which must
 * be set before the first click because it is called directly.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;
import com.solnorix.bean.HomeCategoryBean;
import com.solnorix.utils.GlideUtils;

import java.util.List;

public class HomeCategoryAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned unchanged from onCreateLayoutHelper, so how the cells are arranged is decided
     * entirely by whoever constructs this adapter.
     */
    private LayoutHelper mHelper;
    private Context context;
    /**
     * Held by reference, not copied; getItemCount reads its size on each call, so callers that
     * change the list must notify the adapter.
     */
    private List<HomeCategoryBean.DataBean> data;
    private GridHelperOnItemListen gridHelperOnItemListen;

    public GridHelperOnItemListen getGridHelperOnItemListen() {
        return gridHelperOnItemListen;
    }

    public void setGridHelperOnItemListen(GridHelperOnItemListen gridHelperOnItemListen) {
        this.gridHelperOnItemListen = gridHelperOnItemListen;
    }

    public HomeCategoryAdapter(LayoutHelper layoutHelper, List<HomeCategoryBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
        this.mHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seckill_layout, null);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each bind rewrites the icon, the click listener and the name together, so a recycled
        // holder keeps nothing from its previous row.
        GlideUtils.loadImageview(context,data.get(position).getIcon(),((RecyclerViewItemHolder)holder).seckillIcon);
        ((RecyclerViewItemHolder)holder).allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this holder was bound at; a later rebind replaces the
                // listener with one for the new position.
                gridHelperOnItemListen.clicked(position);
            }
        });
        ((RecyclerViewItemHolder) holder).category.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder{

        private ImageView seckillIcon;
        private TextView category;
        private LinearLayout allLayout;

        public RecyclerViewItemHolder(View view) {
            super(view);
            seckillIcon=(ImageView) view.findViewById(R.id.seckillIcon);
            category=(TextView) view.findViewById(R.id.category);
            allLayout=(LinearLayout) view.findViewById(R.id.allLayout);
        }
    }
    public interface GridHelperOnItemListen{
        void clicked(int position);
    }
}
