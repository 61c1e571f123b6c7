/*
 * Binds course records to cards for a vlayout DelegateAdapter, placing them with the LayoutHelper
 * given at construction. Each bind fills the cover, the teacher's avatar, name and title, the
 * favourite and view counts, the price and the buy count. It then picks icons for the favourite
 * state, the live state and the course type. Card clicks and favourite clicks both go to one
 * onClickListen, told apart by its second argument: 0 for the card and 1 for the favourite button.
 * Each holder resizes its cover once, after its first layout, to a 16:9 box scaled to the card
 * width.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.solnorix.bean.RecommendCourseBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;

import java.util.List;

public class HomeCourseGoodsAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private onClickListen clickListen;
    /**
     * Held by reference; callers fill or replace its contents and then notify this adapter, as the
     * pager does for its pages.
     */
    private List<RecommendCourseBean.DataBean.RecordsBean> data;
    private Context context;
    /**
     * Read on each bind; 1 selects the muted price style with the buy count hidden.
     */
    public int type;
    private LayoutHelper mHelper;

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

    public HomeCourseGoodsAdapter(Context context, LayoutHelper mHelper, List<RecommendCourseBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
        this.mHelper = mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, null);
        return new RecyclerViewItemHolder(view);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        GlideUtils.loadImageview(context, data.get(position).getTavatar(), ((RecyclerViewItemHolder) holder).teacherIcon);

        // The counts below are turned into text by appending an empty string; an int passed
        // straight to setText would be taken as a string resource id.
        GlideUtils.loadImageview(context, data.get(position).getCover(), ((RecyclerViewItemHolder) holder).image);

        ((RecyclerViewItemHolder) holder).teacherName.setText(data.get(position).getTname());
        ((RecyclerViewItemHolder) holder).teacherDesc.setText(data.get(position).getTitle());
        ((RecyclerViewItemHolder) holder).favour_number.setText(data.get(position).getCollectionCount() + "");
        ((RecyclerViewItemHolder) holder).watch_number.setText(data.get(position).getViewCount() + "");
        ((RecyclerViewItemHolder) holder).price.setText(data.get(position).getPrice() + "诺米");
        ((RecyclerViewItemHolder) holder).buyNumber.setText(data.get(position).getBuyCount() + "人购买");

        ((RecyclerViewItemHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second argument of 0 marks a tap on the card as a whole.
                clickListen.itemClick(position,0);
            }
        });

        // Courses that are already favourited show the filled icon and disable the button so it
        // cannot fire the favourite callback again; the else branch re-enables it because holders
        // are reused across rows.
        if (data.get(position).isCollection()){
            ((RecyclerViewItemHolder) holder).favour_icon.setImageResource(R.mipmap.zan);
            ((RecyclerViewItemHolder) holder).favour_layout.setEnabled(false);
        }else {
            ((RecyclerViewItemHolder) holder).favour_icon.setImageResource(R.mipmap.favour);
            ((RecyclerViewItemHolder) holder).favour_layout.setEnabled(true);
        }
        ((RecyclerViewItemHolder) holder).favour_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点赞点击");
                // A second argument of 1 marks a favourite tap; the listener decides what to do,
                // and this adapter never changes isCollection itself.
                clickListen.itemClick(position,1);
            }
        });
        // Same muted styling as HomeCourseAdapter: a grey price and an invisible buy count that
        // still takes its space.
        if (type == 1) {
            ((RecyclerViewItemHolder) holder).price.setTextColor(Color.parseColor("#999999"));
            ((RecyclerViewItemHolder) holder).buyNumber.setVisibility(View.INVISIBLE);
        }

        // The icon is set for every row, even rows where it is then hidden, so a reused holder
        // never shows a previous row's icon.
        if (data.get(position).isLiving()){
            LogUtils.i("正在直播");
            ((RecyclerViewItemHolder) holder).liveIcon.setImageResource(R.mipmap.did_play);
        }else{
            ((RecyclerViewItemHolder) holder).liveIcon.setImageResource(R.mipmap.will_play);
            LogUtils.i("即将开播");
        }

        // The marker is visible only for course type 1 and hidden again for other types, since
        // holders are reused for other courses.
        if (data.get(position).getType()==1){
            LogUtils.i("直播课程");
            ((RecyclerViewItemHolder) holder).liveIcon.setVisibility(View.VISIBLE);
        }else {
            ((RecyclerViewItemHolder) holder).liveIcon.setVisibility(View.GONE);
        }
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        private ImageView image,favour_icon,liveIcon;
        private TextView teacherDesc, teacherName, watch_number, favour_number, price, buyNumber;
        private ImageView teacherIcon;
        private LinearLayout mainLayout,favour_layout;

        public RecyclerViewItemHolder(View view) {
            super(view);

            favour_icon=(ImageView) view.findViewById(R.id.favour_icon);
            favour_layout=(LinearLayout) view.findViewById(R.id.favour_layout);
            liveIcon=(ImageView) view.findViewById(R.id.liveIcon);

            image = (ImageView) view.findViewById(R.id.image);
            teacherDesc = (TextView) view.findViewById(R.id.teacherDesc);
            teacherName = (TextView) view.findViewById(R.id.teacherName);
            teacherIcon = (ImageView) view.findViewById(R.id.teacherIcon);
            watch_number = (TextView) view.findViewById(R.id.watch_number);
            favour_number = (TextView) view.findViewById(R.id.favour_number);
            price = (TextView) view.findViewById(R.id.price);
            buyNumber = (TextView) view.findViewById(R.id.buyNumber);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);

            // The view's width is zero until it has been laid out, so the cover height is computed
            // in the first global layout pass; the listener then removes itself so it runs only
            // once per holder.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams param = image.getLayoutParams();
                    int itemH = view.getWidth();
                    LogUtils.i("itemH:" + itemH);
                    // 0.5625 is 9/16, giving a 16:9 cover: a card 320 px wide gets an image 180 px
                    // tall.
                    param.height = (int) (itemH * 0.5625);
                    image.setLayoutParams(param);
                }
            });
        }
    }

    public interface onClickListen {
        void itemClick(int position,int type);
    }
}
