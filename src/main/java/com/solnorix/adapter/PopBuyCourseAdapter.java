/*
 * Inflates rows of the popup purchase layout. The row count is fixed at ten and binding sets no
 * content, so every row shows the layout as it is defined.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.bean.CourseOrderDescBean;

import java.util.ArrayList;

public class PopBuyCourseAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CourseOrderDescBean.DataBean.CouponsBean> data;
    private Context context;

    public PopBuyCourseAdapter(Context context,ArrayList<CourseOrderDescBean.DataBean.CouponsBean> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent the row root's XML layout_ params are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_buy_course, null);
        RecyclerView.ViewHolder holder = new MViewHolder(view);
        return holder;
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView moeny_detal;
        private TextView title;
        private TextView time;
        private TextView line;
        private LinearLayout contentLayout;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MViewHolder mHolder = (MViewHolder) viewHolder;

    }

    @Override
    public int getItemCount() {
        // The count does not depend on data, so ten rows appear even when data is empty or null.
        return 10;
    }
}
