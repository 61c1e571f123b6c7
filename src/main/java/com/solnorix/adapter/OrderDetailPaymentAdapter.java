/*
 * Supplies a single row to a vlayout DelegateAdapter, inflating the order-detail payment layout
 * and placing it with the LayoutHelper from the constructor. The holder finds addressLayout in
 * that row, and the count is fixed at one no matter what the data list holds.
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

public class OrderDetailPaymentAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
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
     * mContext drives inflation; mHelper is returned as is from onCreateLayoutHelper.
     */
    public OrderDetailPaymentAdapter(Context mContext, LayoutHelper mHelper, List<String> data) {
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.data = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a single view type, every holder gets the payment layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_payment, null);
        return new MyHolder(view);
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
            addressLayout = (LinearLayout) itemView.findViewById(R.id.addressLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
    }


    @Override
    public int getItemCount() {
        // One row whatever data contains, so onBindViewHolder only ever sees position 0.
        return 1;
    }

    /**
     * Callback that receives the position of the tapped row.
     */
    public interface ConfirmOrderAddressItemOnClickListen {
        void itemClick(int position);
    }
}
