/*
 * Lists score records, one row each, showing the record's creation time, remark and score. It has
 * no click handling. Rows only display the records list passed to the constructor, which is read
 * live, so the caller must notify the adapter after changing it.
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
import com.solnorix.bean.AmountBean;

import java.util.ArrayList;

/**
 * 获取活动的Adapter
 */

public class HDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Records in display order; each row reads its fields from the record at its own position.
     */
    private ArrayList<AmountBean.DataBean.RecordsBean> data;
    private Context context;

    public HDAdapter(Context context, ArrayList<AmountBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hd_list, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MViewHolder itemHolder = (MViewHolder) holder;
        // The creation time is shown exactly as the record returns it, with no formatting here.
        itemHolder.time.setText(data.get(position).getCreateTime());
        itemHolder.title .setText(data.get(position).getRemark());
        // Appending an empty string turns the score into text, so setText shows it instead of
        // treating a numeric value as a resource id.
        itemHolder.score_details.setText(data.get(position).getScore()+"");

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the row's views found at inflation, so a recycled row needs no further lookups when it
     * is rebound.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private LinearLayout contentLayout;
        private TextView line;
        private TextView score_details;
        public MViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            contentLayout = view.findViewById(R.id.contentLayout);
            line = view.findViewById(R.id.line);
            score_details=view.findViewById(R.id.score_details);
        }
    }
}
