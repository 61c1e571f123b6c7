/*
 * Shows one image per badge entry as a section of a vlayout DelegateAdapter, arranged by the
 * LayoutHelper passed in. Each row loads its entry's icon into its ImageView through GlideUtils.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;
import com.solnorix.bean.BdageBean;
import com.solnorix.utils.GlideUtils;

import java.util.ArrayList;

public class MedalOfHonorAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mHelper;
    private Context context;
    private ArrayList<BdageBean.DataBean> data;

    /**
     * The list is stored by reference, so later edits by the caller show up once this adapter is
     * notified.
     */
    public MedalOfHonorAdapter(Context context, LayoutHelper layoutHelper, ArrayList<BdageBean.DataBean> data) {
        this.data = data;
        this.context = context;
        mHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given to the constructor, so the caller decides how the badges are
        // arranged.
        return mHelper;
    }


    public class MViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_medal, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MViewHolder mViewHolder = (MViewHolder) viewHolder;
        // Position i indexes data directly, so data must not shrink without a notify call, or i
        // runs past its end.
        GlideUtils.loadImageview(context, data.get(i).getIcon(), mViewHolder.iv);

    }


    @Override
    public int getItemCount() {
        // One item per badge; an empty list shows nothing.
        return data.size();
    }
}
