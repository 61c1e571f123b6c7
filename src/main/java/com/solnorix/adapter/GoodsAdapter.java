/*
 * Supplies one section of a vlayout DelegateAdapter page, laid out by the LayoutHelper passed in.
 * Each row shows a course record's cover, teacher avatar and name, title, price with a unit
 * suffix, and purchase count. The type field switches to a variant look. When type is 1, the price
 * turns grey and the purchase count is hidden. Row taps go to the listener set through
 * setClickListen, with the index into this adapter's records list.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.utils.GlideUtils;

import java.util.List;

/**
 * 商品的Adapter
 */

public class GoodsAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<RecommendCourseBean.DataBean.RecordsBean> data;
    private Context context;
    /**
     * Returned by onCreateLayoutHelper; it decides how this section's rows are arranged inside the
     * shared VirtualLayoutManager.
     */
    private LayoutHelper mHelper;
    /**
     * Variant flag, checked in onBindViewHolder, where only the value 1 changes anything. A change
     * affects only rows bound afterwards.
     */
    public int type;
    private onClickListen clickListen;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public onClickListen getClickListen() {
        return clickListen;
    }

    public void setClickListen(onClickListen clickListen) {
        this.clickListen = clickListen;
    }

    public GoodsAdapter(LayoutHelper mHelper, Context context, List<RecommendCourseBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
        this.mHelper = mHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, null);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every field comes from the record at the same index. The price gets a unit suffix, so 30
        // shows as "30诺米", and the count gets a suffix too, so 12 shows as "12人购买".
        GlideUtils.loadImageview(context, data.get(position).getCover(), ((RecyclerViewItemHolder) holder).image);
        GlideUtils.loadImageview(context, data.get(position).getTavatar(), ((RecyclerViewItemHolder) holder).teacherIcon);
        ((RecyclerViewItemHolder) holder).teacherName.setText(data.get(position).getTname());
        ((RecyclerViewItemHolder) holder).teacherDesc.setText(data.get(position).getTitle());
        ((RecyclerViewItemHolder) holder).price.setText(data.get(position).getPrice() + "诺米");
        ((RecyclerViewItemHolder) holder).buyNumber.setText(data.get(position).getBuyCount() + "人购买");

        ((RecyclerViewItemHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at bind time.
                clickListen.itemClick(position);
            }
        });
        // With type 1 the price turns #999999 and the purchase count becomes INVISIBLE, which
        // keeps its space. Any other value leaves the colors and visibility set by the layout.
        if (type == 1) {
            ((RecyclerViewItemHolder) holder).price.setTextColor(Color.parseColor("#999999"));
            ((RecyclerViewItemHolder) holder).buyNumber.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView teacherDesc;
        private TextView teacherName;
        private ImageView teacherIcon;
        private TextView playTime;
        private TextView price;
        private TextView buyNumber;
        private LinearLayout mainLayout;


        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            teacherDesc = itemView.findViewById(R.id.teacherDesc);
            teacherName = itemView.findViewById(R.id.teacherName);
            teacherIcon = itemView.findViewById(R.id.teacherIcon);
            playTime = itemView.findViewById(R.id.playTime);
            price = itemView.findViewById(R.id.price);
            buyNumber = itemView.findViewById(R.id.buyNumber);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }

    /**
     * Receives the tapped row's index into this adapter's records list.
     */
    public interface onClickListen {
        public void itemClick(int position);
    }

}
