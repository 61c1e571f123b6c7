/*
 * Lists user records, each row showing an avatar loaded through GlideUtils and a name, and reports
 * two kinds of tap to one listener. A tap on the status icon and a tap on the whole row go to
 * separate callback methods. Both carry the row position, which is also the index into the records
 * list, so the listener can read the same record back. The status icon is set to INVISIBLE on
 * every bind.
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
import com.solnorix.bean.FansBean;
import com.solnorix.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 关注展示的Adapter
 */

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Records shown in order and read live by both the count and the binding, so the caller must
     * notify the adapter after changing the list.
     */
    private ArrayList<FansBean.DataBean.RecordsBean> data;
    private Context context;
    /**
     * A single listener handles both tap kinds and is set through setItemClickListen.
     */
    private itemClickListen itemClickListen;

    public FansAdapter.itemClickListen getItemClickListen() {
        return itemClickListen;
    }

    public void setItemClickListen(FansAdapter.itemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }

    public FansAdapter(Context context, ArrayList<FansBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MViewHolder itemHolder = (MViewHolder) holder;
        GlideUtils.loadImageview(context, data.get(position).getAvatar(), itemHolder.attentionIcon);
        itemHolder.attentionName.setText(data.get(position).getName());
        // INVISIBLE rather than GONE keeps the icon's space, so the row keeps the same shape.
        itemHolder.attentionStatus.setVisibility(View.INVISIBLE);
        itemHolder.attentionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListen.attentionItemClick(position);
            }
        });
        // A tap on the whole row goes to attentionIconItemClick, not attentionItemClick, so
        // listeners tell the two taps apart by which method is called.
        itemHolder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListen.attentionIconItemClick(position);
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

        public MViewHolder(@NonNull View view) {
            super(view);
            attentionIcon = view.findViewById(R.id.attentionIcon);
            attentionName = view.findViewById(R.id.attentionName);
            attentionLVIcon = view.findViewById(R.id.attentionLVIcon);
            attentionStatus = view.findViewById(R.id.attentionStatus);
            allLayout = view.findViewById(R.id.allLayout);

        }
    }

    /**
     * Two callbacks, each given the tapped row's index into the records list: one for the status
     * icon and one for the row as a whole.
     */
    public interface itemClickListen {
        public void attentionItemClick(int position);

        public void attentionIconItemClick(int position);
    }
}
