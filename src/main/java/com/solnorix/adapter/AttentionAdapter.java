/*
 * Shows a list of followed accounts, one row per record, with an avatar loaded through GlideUtils
 * and a name. Taps are forwarded by position to the itemClickListen set on the adapter: the status
 * icon calls attentionItemClick and the whole row calls attentionIconItemClick. The list is held
 * by reference, so the caller owns it and getItemCount follows its current size.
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

import com.solnorix.R;
import com.solnorix.bean.MyAttentionBean;
import com.solnorix.utils.GlideUtils;

import java.util.ArrayList;

/**
 * @describe 我的关注适配器
 */
public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. Rows read it by index at bind time.
     */
    private ArrayList<MyAttentionBean.DataBean.RecordsBean> data;
    private Context context;
    /**
     * setItemClickListen must be called before the user taps a row, because both click handlers
     * call this field without a null check.
     */
    private itemClickListen itemClickListen;

    public AttentionAdapter.itemClickListen getItemClickListen() {
        return itemClickListen;
    }

    public void setItemClickListen(AttentionAdapter.itemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }

    public AttentionAdapter(Context context, ArrayList<MyAttentionBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attention, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only ever creates MViewHolder.
        MViewHolder holder = (MViewHolder) viewHolder;
        GlideUtils.loadImageview(context, data.get(i).getAvatar(), holder.attentionIcon);
        holder.attentionName.setText(data.get(i).getName());
        // The position i is captured when the row is bound. If items are inserted or removed
        // without a rebind, the callback reports the old index.
        holder.attentionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListen.attentionItemClick(i);
            }
        });
        // attentionIconItemClick is raised by the whole-row layout allLayout, not by attentionIcon
        // itself.
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListen.attentionIconItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        private ImageView attentionIcon;
        private TextView attentionName;
        private ImageView attentionLVIcon;
        private ImageView attentionStatus;
        private LinearLayout allLayout;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            attentionIcon = itemView.findViewById(R.id.attentionIcon);
            attentionName = itemView.findViewById(R.id.attentionName);
            attentionLVIcon = itemView.findViewById(R.id.attentionLVIcon);
            attentionStatus = itemView.findViewById(R.id.attentionStatus);
            allLayout = itemView.findViewById(R.id.allLayout);
        }
    }

    /**
     * A pair of callbacks, one for each of a row's two tap targets. Both receive the position
     * captured at bind time.
     */
    public interface itemClickListen {

        void attentionItemClick(int position);

        void attentionIconItemClick(int position);

    }
}
