/*
 * Shows course search results as one vlayout block. Each row loads a cover and a teacher avatar,
 * sets the teacher name, the title and a grey price, and hides the buy count. A live badge appears
 * only for type-1 courses, and its image depends on whether the course is live now. Row taps pass
 * the bound index to the listener set through setClickListen. Each new holder re-applies its
 * image's layout params once, after its first layout pass.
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
import com.solnorix.bean.TeacherCourseBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;

public class SearchListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context                                   context;
    private LayoutHelper                              mHelper;
    private ArrayList<TeacherCourseBean.DataBean.RecordsBean> data;
    public  int                                       type;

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

    public interface onClickListen {
        void itemClick(int index);
    }

    /**
     * The tap handler calls this with no null check, so it must be set before any row is tapped.
     */
    private onClickListen clickListen;

    public SearchListAdapter(LayoutHelper mHelper, Context context, ArrayList<TeacherCourseBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
        this.mHelper = mHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the row root's XML layout_ params are not applied.
        View               view   = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, null);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final RecyclerViewItemHolder holder = (RecyclerViewItemHolder) viewHolder;
        GlideUtils.loadImageview(context, data.get(i).getCover(), holder.image);
        GlideUtils.loadImageview(context, data.get(i).getTavatar(), holder.teacherIcon);
        holder.teacherName.setText(data.get(i).getTname());
        holder.teacherDesc.setText(data.get(i).getTitle());
        // Adding "" gives text; setText(int) would look the value up as a resource.
        holder.price.setText(data.get(i).getPrice()+"");
        holder.price.setTextColor(Color.parseColor("#999999"));
        // INVISIBLE keeps the buy count's space in the row, which GONE would remove.
        holder.buyNumber.setVisibility(View.INVISIBLE);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListen.itemClick(i);
            }
        });



        //      直播课程
        if (data.get(i).getType() == 1) {
            LogUtils.i("直播课程");
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }


//        正在直播和即将开播
        if (data.get(i).isLiving()) {
            LogUtils.i("正在直播");
            holder.liveIcon.setImageResource(R.mipmap.did_play);
        } else {
            holder.liveIcon.setImageResource(R.mipmap.will_play);
            LogUtils.i("即将开播");
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        public RecyclerViewItemHolder(View itemView) {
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

            // The listener removes itself at its first call, so this runs once per holder. Setting
            // the same params object again makes the image request a new layout.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                    image.setLayoutParams(layoutParams);
                }
            });
        }

        private ImageView liveIcon;
        private ImageView image;
        private TextView  teacherDesc;
        private TextView  teacherName;
        private ImageView teacherIcon;
        private TextView  playTime;
        private TextView  price;
        private TextView  buyNumber;
        private LinearLayout mainLayout;
    }
}
