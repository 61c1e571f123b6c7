/*
 * Shows a course's comment records in three row kinds chosen per record: a gift, the logged-in
 * user's own comment, or someone else's comment. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row based on its
 * holder class. The list given to the constructor is kept as is, and upData clears and refills
 * that same object.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailEvaluate;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.utils.GlideUtils;

import java.util.List;

/**
 * 老师评价
 */
public class CourseDetaisEvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list object passed in by the caller; changes made by upData are made to that object.
     */
    private List<CourseDetailEvaluate.DataBean.RecordsBean> courseDetailEvaluateBean;
    private Context context;
    private RoundedImageView icon;
    private TextView name, community_content;
    private ImageView star1, star2, star3, star4, star5;
    private RecyclerView recyclerView;
    private TextView allContent;

    /**
     * Used to compare each record's user id with the logged-in user; its data must be present when
     * row types are computed.
     */
    private LoginUserInfoBean loginUserInfoBean;


    public CourseDetaisEvaluateAdapter(Context context, List<CourseDetailEvaluate.DataBean.RecordsBean> courseDetailEvaluateBean, LoginUserInfoBean loginUserInfoBean) {
        this.courseDetailEvaluateBean = courseDetailEvaluateBean;
        this.context = context;
        this.loginUserInfoBean = loginUserInfoBean;
    }

    /**
     * Replaces all rows with the contents of list and redraws every row.
     */
    public void upData(List<CourseDetailEvaluate.DataBean.RecordsBean> list) {
        courseDetailEvaluateBean.clear();
        courseDetailEvaluateBean.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null ext1 marks a gift record and is checked first, so a gift from the current
        // user still gets type 2. With ext1 null, a userId equal to the logged-in id gives 1, and
        // anything else gives 0.
        if (courseDetailEvaluateBean.get(position).getExt1() != null) {
            return 2;
        } else {
            if (courseDetailEvaluateBean.get(position).getUserId() == loginUserInfoBean.getData().getId()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 0: 他人评论, 1: 自己的评论, 2: 礼物
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflating with a null parent means the root layout parameters in the XML are not
            // applied, unlike the gift layout, which is inflated against parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_detail_new_evaluate, null);
            return new MViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_gift, parent, false);
            return new GiftViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_detail_new_evaluate_me, null);
            return new MViewHolder(view);
        }
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * This method should update the contents of the itemView to reflect the item at the given
     * position.
     *
     * @param viewHolder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position   The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Rows are dispatched by holder class; types 0 and 1 share MViewHolder and differ only in
        // layout, so they are bound the same way.
        if (viewHolder instanceof GiftViewHolder) {
            GiftViewHolder holder = (GiftViewHolder) viewHolder;
            GlideUtils.loadImageview(context, courseDetailEvaluateBean.get(position).getExt().getIcon(), holder.gift_icon);
            holder.gift_name.setText(courseDetailEvaluateBean.get(position).getNickname());
            // The gift line is a fixed prefix followed by the gift's name, and its icon comes from
            // the same ext object, which must be present for gift rows.
            holder.gift_value.setText("送出 " + courseDetailEvaluateBean.get(position).getExt().getName());
        } else {
            MViewHolder holder = (MViewHolder) viewHolder;
            GlideUtils.loadImageview(context, courseDetailEvaluateBean.get(position).getAvatar(), holder.icon);
            holder.name.setText(courseDetailEvaluateBean.get(position).getNickname());
            holder.community_content.setText(courseDetailEvaluateBean.get(position).getContent());
        }
    }

    @Override
    public int getItemCount() {
        return courseDetailEvaluateBean.size();
    }

    /**
     * Holds the views of a gift row: the icon, the sender's nickname and the gift text.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView gift_icon;
        private TextView gift_name;
        private TextView gift_value;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            gift_icon = itemView.findViewById(R.id.gift_icon);
            gift_name = itemView.findViewById(R.id.gift_name);
            gift_value = itemView.findViewById(R.id.gift_value);
        }
    }

    /**
     * Holds the views shared by both comment layouts, so both must define icon, name and
     * community_content.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView icon;
        private TextView name, community_content;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (RoundedImageView) itemView.findViewById(R.id.icon);

            name = (TextView) itemView.findViewById(R.id.name);
            community_content = (TextView) itemView.findViewById(R.id.community_content);
        }
    }
}
