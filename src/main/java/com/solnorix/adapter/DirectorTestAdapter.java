/*
 * Sizes a list from a list of strings and inflates one row layout per entry. Each row's holder
 * looks up a title, a time, a content layout and two more text views once, when the row is
 * created.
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

import java.util.ArrayList;

/**
 * 课程目录的测试题目
 */

public class DirectorTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only its size is read here, and it sets how many rows the list has.
     */
    private ArrayList<String> data;
    private Context context;

    public DirectorTestAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nm_list, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // One row per string, e.g. three strings give three rows.
        return data.size();
    }

    /**
     * Keeps the view references found when the row is inflated, so a recycled row needs no further
     * lookups when it is rebound.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private LinearLayout contentLayout;
        private TextView line;
        private TextView moeny_detal;

        public MViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            contentLayout = view.findViewById(R.id.contentLayout);
            line = view.findViewById(R.id.line);
            moeny_detal = view.findViewById(R.id.moeny_detal);
        }
    }
}
