/*
 * Binds recommended-course records to cards in a plain RecyclerView. Each card shows the cover,
 * the teacher's avatar and name, the title, the price with a fixed unit suffix, and the buy count
 * with a fixed text suffix. A click on a card passes its position to the onClickListen set through
 * setClickListen, which has to be in place before any click. Setting type to 1 before binding
 * greys the price and hides the buy count.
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

import com.solnorix.R;
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.utils.GlideUtils;

import java.util.List;

public class HomeCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private onClickListen clickListen;
    private List<RecommendCourseBean.DataBean.RecordsBean> data;
    private Context context;
    /**
     * Read on every bind; the value 1 switches cards to the muted style, and any other value skips
     * that style change.
     */
    public int type;
    private int status=0;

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

    public HomeCourseAdapter(Context context, List<RecommendCourseBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card layout is inflated without a parent, so the RecyclerView's layout manager
        // supplies its layout params when the view is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, null);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every field of the card is rewritten on each bind; the price and buy count are shown as
        // the number followed by a fixed suffix, so a price of 30 becomes 30 followed by the unit
        // text.
        GlideUtils.loadImageview(context, data.get(position).getCover(), ((RecyclerViewItemHolder) holder).image);
        GlideUtils.loadImageview(context,data.get(position).getTavatar(),((RecyclerViewItemHolder) holder).teacherIcon);
        ((RecyclerViewItemHolder) holder).teacherName.setText(data.get(position).getTname());
        ((RecyclerViewItemHolder) holder).teacherDesc.setText(data.get(position).getTitle());
        ((RecyclerViewItemHolder) holder).price.setText(data.get(position).getPrice()+"诺米");
        ((RecyclerViewItemHolder) holder).buyNumber.setText(data.get(position).getBuyCount()+"人购买");

        ((RecyclerViewItemHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListen.itemClick(position);
            }
        });
        // Only type 1 changes anything here: #999999 is a mid grey, and INVISIBLE keeps the buy
        // count's space, so the card height does not change.
        if (type==1){
            ((RecyclerViewItemHolder) holder).price.setTextColor(Color.parseColor("#999999"));
            ((RecyclerViewItemHolder) holder).buyNumber.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated card, so that binds only have to set content.
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView teacherDesc, teacherName, playTime, price, buyNumber;
        private ImageView teacherIcon;
        private LinearLayout mainLayout;

        public RecyclerViewItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            teacherDesc = (TextView) view.findViewById(R.id.teacherDesc);
            teacherName = (TextView) view.findViewById(R.id.teacherName);
            teacherIcon = (ImageView) view.findViewById(R.id.teacherIcon);
            playTime = (TextView) view.findViewById(R.id.playTime);
            price = (TextView) view.findViewById(R.id.price);
            buyNumber = (TextView) view.findViewById(R.id.buyNumber);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        }
    }

    public interface onClickListen {
        void itemClick(int position);
    }
}
