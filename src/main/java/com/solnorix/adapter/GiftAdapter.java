/*
 * Shows gifts as rows of icon, price and name, and marks the chosen one through each row's
 * selected state. Selection lives in each data item's isSelected flag, not in the adapter. A
 * caller that changes the selection in itemClick must update those flags and then notify the
 * adapter before rows redraw. Taps are reported only when a listener was passed to the
 * constructor.
 */
package com.solnorix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnorix.R;
import com.solnorix.bean.GiftBean;

import java.util.List;

/**
 * 礼物的Adapter
 */

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GiftBean.DataBean> data;
    /**
     * May be null; onClick checks it before calling.
     */
    private GiftOnClickItemListen itemListen;

    public GiftAdapter(Context context, List<GiftBean.DataBean> data, GiftOnClickItemListen itemListen) {
        this.context = context;
        this.data = data;
        this.itemListen = itemListen;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MViewHolder itemHolder = (MViewHolder) holder;
        Glide.with(context).load(data.get(position).getIcon()).into(itemHolder.gift_icon);
        // Appending an empty string turns the value into text, so a numeric price is shown as
        // digits rather than taken as a resource id by setText.
        itemHolder.gift_price.setText(data.get(position) .getPrice() + "");
        itemHolder.gift_name.setText(data.get(position).getName() + "");
        // Set on every bind so that a recycled row never keeps an earlier gift's selected state;
        // any state-dependent drawables in the layout follow it.
        itemHolder.mainLayout.setSelected(data.get(position).isSelected());
        itemHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListen != null) {
                    itemListen.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        private ImageView gift_icon;
        private TextView gift_price;
        private TextView gift_name;
        private LinearLayout mainLayout;

        public MViewHolder(@NonNull View view) {
            super(view);
            gift_icon = view.findViewById(R.id.gift_icon);
            gift_name = view.findViewById(R.id.gift_name);
            gift_price = view.findViewById(R.id.gift_price);
            mainLayout = view.findViewById(R.id.mainLayout);
        }
    }

    /**
     * Callback with the tapped gift's index into the data list.
     */
    public interface GiftOnClickItemListen {
        public void itemClick(int position);
    }
}
