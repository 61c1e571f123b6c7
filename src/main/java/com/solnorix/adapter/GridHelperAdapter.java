/*
 * Supplies one vlayout section of home categories, arranged by the LayoutHelper given to the
 * constructor. Each cell shows an icon loaded through GlideUtils and the category name. Taps on a
 * cell go to the GridHelperOnItemListen set through its setter. The tap carries the index into the
 * category list, so the receiver can read the chosen category from that same list.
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

public class GridHelperAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Category list read live for the count and for each cell; after changing it the caller must
     * notify the adapter.
     */
    private List<HomeCategoryBean.DataBean> data;
    private Context context;
    /**
     * Returned unchanged by onCreateLayoutHelper, and the DelegateAdapter uses it to place this
     * section's cells.
     */
    private LayoutHelper mHelper;
    private GridHelperOnItemListen gridHelperOnItemListen;

    public GridHelperOnItemListen getGridHelperOnItemListen() {
        return gridHelperOnItemListen;
    }

    public void setGridHelperOnItemListen(GridHelperOnItemListen gridHelperOnItemListen) {
        this.gridHelperOnItemListen = gridHelperOnItemListen;
    }

    public GridHelperAdapter(List<HomeCategoryBean.DataBean> data, LayoutHelper mHelper, Context context) {
        this.data = data;
        this.mHelper = mHelper;
        this.context = context;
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
        // The icon and name come from the record at the same index, e.g. cell 0 shows the first
        // category.
        GlideUtils.loadImageview(context, data.get(position).getIcon(), ((RecyclerViewItemHolder) holder).seckillIcon);
        ((RecyclerViewItemHolder) holder).allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured when the cell was bound.
                gridHelperOnItemListen.clicked(position);
            }
        });
        ((RecyclerViewItemHolder) holder).category.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // One cell per category; an empty list gives this section no cells.
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private ImageView seckillIcon;
        private TextView category;
        private LinearLayout allLayout;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            seckillIcon = (ImageView) itemView.findViewById(R.id.seckillIcon);
            category = itemView.findViewById(R.id.category);
            allLayout = itemView.findViewById(R.id.allLayout);
        }
    }

    /**
     * Called with the tapped cell's index into the category list.
     */
    public interface GridHelperOnItemListen {
        public void clicked(int position);
    }
}
