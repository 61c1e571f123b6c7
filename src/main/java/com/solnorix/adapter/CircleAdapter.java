/*
 * Lists feed posts, one row per entry in data. Each row holds a nested RecyclerView of media tiles
 * laid out by a wrapping flexbox. The entries of data decide only the row count. Each bind builds
 * a new FlexboxLayoutManager and a new CircleImageAdapter over a five-item list, so no nested
 * state is kept across rebinds.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solnorix.R;

import java.util.ArrayList;

/**
 * @describe：动态列表适配器
 */
public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> data;
    private Context context;

    public CircleAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_circle_content, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MViewHolder holder = (MViewHolder) viewHolder;

        // A fresh layout manager is built on every bind because one LayoutManager cannot be shared
        // between RecyclerViews. ROW with WRAP places tiles left to right and starts a new line
        // when the width runs out.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        holder.recyclerView.setLayoutManager(layoutManager);

        ArrayList<String> listData = new ArrayList<>();
        listData.add("");
        listData.add("");
        listData.add("");
        listData.add("");
        listData.add("");
        // No click listener is set on this inner adapter, so taps on its tiles are ignored,
        // because CircleImageAdapter checks for a null listener.
        CircleImageAdapter adapter = new CircleImageAdapter(context, listData);
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class MViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name, time, fansNumber, community_content, allContent, leaveNumber;
        private ImageView attentionStatus, fansIcon, leaveIcon;
        private LinearLayout fansLayout, leaveLayout;
        private RecyclerView recyclerView;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only the nested list is looked up, since it is the one view that onBindViewHolder
            // touches.
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }
}
