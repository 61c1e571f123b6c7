/*
 * Feeds vlayout's DelegateAdapter with teacher course cards built from TeacherCourseBean records.
 * Each card shows the cover, the teacher's avatar and name, the title, the price with a fixed
 * suffix, and the buy count with another suffix. The adapter's type field and each record's
 * isLiving and getType results decide the price styling and the live icon's image and visibility.
 * Taps on a card's main layout go by position to the onClickListen set through setClickListen,
 * which must be set before a tap. The caller supplies the LayoutHelper and the record list, which
 * is read by reference on every bind and count.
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
import com.solnorix.bean.TeacherCourseBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;

public class TeacherCourseAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mHelper;
    private Context context;
    private ArrayList<TeacherCourseBean.DataBean.RecordsBean> data;
    /**
     * A value of 1 makes each bind grey the price and hide the buy count; any other value leaves
     * both as the layout defines them.
     */
    public int type;
    private onClickListen clickListen;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TeacherCourseAdapter.onClickListen getClickListen() {
        return clickListen;
    }

    public void setClickListen(TeacherCourseAdapter.onClickListen clickListen) {
        this.clickListen = clickListen;
    }


    public TeacherCourseAdapter(LayoutHelper mHelper, Context context, ArrayList<TeacherCourseBean.DataBean.RecordsBean> data) {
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
        // Every card is inflated from item_teacher_course with a null parent, whatever the view
        // type.
        View view = LayoutInflater.from(context).inflate(R.layout.item_teacher_course, null);
       return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Images load through GlideUtils first, then the texts are set; the price and the buy
        // count are each followed by a fixed text suffix.
        GlideUtils.loadImageview(context,data.get(position).getCover(),((RecyclerViewItemHolder)holder).image);
        GlideUtils.loadImageview(context,data.get(position).getTavatar(),((RecyclerViewItemHolder)holder).teacherIcon);
        ((RecyclerViewItemHolder)holder).teacherName.setText(data.get(position).getTname());
        ((RecyclerViewItemHolder)holder).teacherDesc.setText(data.get(position).getTitle());
        ((RecyclerViewItemHolder)holder).price.setText(data.get(position).getPrice()+"诺米");
        ((RecyclerViewItemHolder)holder).buyNumber.setText(data.get(position).getBuyCount()+"人购买");
        ((RecyclerViewItemHolder)holder).mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured as final when this card was bound.
                clickListen.itemClick(position);
            }
        });
        // Only a type of 1 changes the price colour and buyNumber's visibility. Nothing resets
        // them for other values, so a reused holder keeps whatever its layout or an earlier bind
        // left.
        if(type==1){
            ((RecyclerViewItemHolder)holder).price.setTextColor(Color.parseColor("#999999"));
            ((RecyclerViewItemHolder)holder).buyNumber.setVisibility(View.INVISIBLE);
        }
        // isLiving only chooses the icon's image; the record's getType below decides whether the
        // icon shows. A living record whose type is not 1 still gets its image set, but the icon
        // stays hidden.
        if(data.get(position).isLiving()){
            LogUtils.i("正在直播");
            ((RecyclerViewItemHolder)holder).liveIcon.setImageResource(R.mipmap.did_play);
        }else {
            ((RecyclerViewItemHolder)holder).liveIcon.setImageResource(R.mipmap.will_play);
            LogUtils.i("即将开播");
        }
        // Only a record type of 1 makes the icon visible. Other types hide it, whatever the layout
        // or the holder's last course showed.
        if (data.get(position).getType()==1){
            LogUtils.i("直播课程");
            ((RecyclerViewItemHolder)holder).liveIcon.setVisibility(View.VISIBLE);
        }else {
            ((RecyclerViewItemHolder)holder).liveIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private TextView teacherDesc,teacherName,playTime,price,buyNumber;
        private ImageView image,teacherIcon,star1,star2,star3,star4,star5,liveIcon;
        private LinearLayout mainLayout;
        /**
         * Every view is looked up once by id when the holder is created, so binds only set
         * contents on the stored references.
         */
        public RecyclerViewItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            teacherDesc =  view.findViewById(R.id.teacherDesc);
            teacherName =  (TextView) view.findViewById(R.id.teacherName);
            teacherIcon =  (ImageView) view.findViewById(R.id.teacherIcon);
            playTime =  (TextView) view.findViewById(R.id.playTime);
            price =  (TextView) view.findViewById(R.id.price);
            buyNumber =  (TextView) view.findViewById(R.id.buyNumber);
            mainLayout =  (LinearLayout) view.findViewById(R.id.mainLayout);
            star1 =  (ImageView)view.findViewById(R.id.star1);
            star2 =  (ImageView)view.findViewById(R.id.star2);
            star3 =  (ImageView)view.findViewById(R.id.star3);
            star4 =  (ImageView)view.findViewById(R.id.star4);
            star5 =  (ImageView)view.findViewById(R.id.star5);
            liveIcon = view.findViewById(R.id.liveIcon);
        }
    }
    /**
     * Callback for card taps; it receives the adapter position the tapped card was bound with.
     */
    public interface onClickListen{
        void itemClick(int position);
    }
}
