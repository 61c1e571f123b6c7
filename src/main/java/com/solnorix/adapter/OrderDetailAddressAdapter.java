/*
 * Supplies a fixed block of two rows to a vlayout DelegateAdapter, placed by the LayoutHelper
 * passed in. getItemViewType maps position 0 to TYPE_EXPRESS and every other position to
 * TYPE_ADDRESS, and onCreateViewHolder picks the layout to inflate from that type. The row count
 * does not depend on the data list.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;

import java.util.List;

public class OrderDetailAddressAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    private LayoutHelper mHelper;
    private List<String> data;


    public ConfirmOrderAddressItemOnClickListen getConfirmOrderAddressItemOnClickListen() {
        return confirmOrderAddressItemOnClickListen;
    }

    public void setConfirmOrderAddressItemOnClickListen(ConfirmOrderAddressItemOnClickListen confirmOrderAddressItemOnClickListen) {
        this.confirmOrderAddressItemOnClickListen = confirmOrderAddressItemOnClickListen;
    }

    public ConfirmOrderAddressItemOnClickListen confirmOrderAddressItemOnClickListen;
    /**
     * View type codes returned by getItemViewType and read back by onCreateViewHolder to choose a
     * layout.
     */
    private static final int TYPE_EXPRESS = 1;
    private static final int TYPE_ADDRESS = 0;

    public OrderDetailAddressAdapter(Context mContext, LayoutHelper mHelper, List<String> data) {
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.data = data;
    }

    /**
     * Returns the helper given to the constructor, so the caller sets how the two rows are
     * arranged.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, and only the one that matches viewType goes
        // into the holder.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_confirm_express, null);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_confirm_address, null);
        // TYPE_EXPRESS, which is position 0, gets the express layout; any other type, TYPE_ADDRESS
        // included, gets the address layout.
        if (viewType == TYPE_EXPRESS) {
            return new MyHolder(view2);
        }

        return new MyHolder(view1);
    }


    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView addressIcon;
        private TextView addressPhone;
        private TextView addressName;
        private TextView addressLocal;
        private RelativeLayout addressLocalLayout;
        private LinearLayout addressLayout;

        public MyHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
    }


    @Override
    public int getItemCount() {
        // Always two rows whatever data holds: position 0 is the express row and position 1 the
        // address row.
        return 2;
    }

    /**
     * Callback that takes the position of a row in this block.
     */
    public interface ConfirmOrderAddressItemOnClickListen {
        void itemClick(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // The default covers every position except 0, so with two rows position 1 becomes the
        // address row.
        int type = TYPE_ADDRESS;
        switch (position) {
            case 0:
                type = TYPE_EXPRESS;
                break;
        }

        return type;
    }
}
