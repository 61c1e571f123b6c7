/*
 * Supplies one vlayout section that renders collected courses from a caller-owned list. Each row
 * binds a cover image, teacher avatar, teacher name, course title, price and buy count, and shows
 * a live icon only for records whose type is 1. Row taps go to the onClickListen set through
 * setClickListen. Each holder resizes its cover image from the item width once the first layout
 * pass finishes.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;
import com.solnorix.bean.CollectCourseBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;

import java.util.List;

public class CollectCourseAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CollectCourseBean.DataBean.RecordsBean> data;
    private LayoutHelper mHelper;
    /**
     * This adapter-level value is set by callers and is separate from each record's getType, which
     * alone decides the live icon.
     */
    public int type;
    /**
     * Null until setClickListen is called, and the row click handler calls it directly, so it has
     * to be set before rows can be tapped.
     */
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

    /**
     * The list is kept by reference, so callers change it in place and then notify the adapter.
     */
    public CollectCourseAdapter(LayoutHelper layoutHelper, Context context, List<CollectCourseBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
        mHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper passed to the constructor, which decides how vlayout places this
        // section.
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, null);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Cover and avatar both go through GlideUtils. The price and buy-count lines below append
        // a fixed text suffix to the raw number.
        GlideUtils.loadImageview(context, data.get(position).getCover(), ((RecyclerViewItemHolder) holder).image);
        GlideUtils.loadImageview(context, data.get(position).getTavatar(), ((RecyclerViewItemHolder) holder).teacherIcon);
        ((RecyclerViewItemHolder) holder).teacherName.setText(data.get(position).getTname());
        ((RecyclerViewItemHolder) holder).teacherDesc.setText(data.get(position).getTitle());
        ((RecyclerViewItemHolder) holder).price.setText(data.get(position).getPrice() + "诺米");
        ((RecyclerViewItemHolder) holder).buyNumber.setText(data.get(position).getBuyCount() + "人购买");
        ((RecyclerViewItemHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so it matches the list only
                // while every change to the list is followed by a notify that rebinds rows.
                clickListen.itemClick(position);
            }
        });
        if(type == 1){
        }
        // Record type 1 is logged as a live course and gets the live icon shown; any other
        // record hides it, as a recycled holder may still show it.
        if(data.get(position).getType() == 1){
            LogUtils.i("直播课程");
            ((RecyclerViewItemHolder) holder).liveIcon.setVisibility(View.VISIBLE);
        }else {
            ((RecyclerViewItemHolder) holder).liveIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so an empty list gives an empty section.
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView liveIcon;
        private ImageView teacherIcon;
        private TextView teacherName;
        private TextView teacherDesc;
        private TextView playTime;
        private TextView price;
        private TextView buyNumber;
        private LinearLayout mainLayout;

        public RecyclerViewItemHolder( View itemView) {
            super(itemView);
            liveIcon = itemView.findViewById(R.id.liveIcon);
            image = itemView.findViewById(R.id.image);
            teacherDesc = itemView.findViewById(R.id.teacherDesc);
            teacherName = itemView.findViewById(R.id.teacherName);
            teacherIcon = itemView.findViewById(R.id.teacherIcon);
            playTime = itemView.findViewById(R.id.playTime);
            price = itemView.findViewById(R.id.price);
            buyNumber = itemView.findViewById(R.id.buyNumber);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            // Once laid out, size the cover image to a 16:9-like ratio of the item width
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so it runs once; changing the layout params
                    // starts another layout pass that would otherwise call it again. For example,
                    // a width of 1080 gives a height of (int)(1080 * 0.562) = 606.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    params.height = (int) (itemView.getWidth() * 0.562);
                    image.setLayoutParams(params);
                }
            });
        }
    }
    /**
     * The host implements this to receive the bound position of a tapped row.
     */
    public interface onClickListen{
        void itemClick(int position);
    }
}
