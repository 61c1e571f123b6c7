/*
 * Supplies one section of a vlayout DelegateAdapter list: three rows, each inflated from the same
 * item_order_list layout that OrderListAdapter uses, placed by the LayoutHelper given at
 * construction. The count is fixed and binding assigns no view content, so all three rows look
 * identical. A click callback can be set and read back through the accessor pair.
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

public class OrderDetailShoppingAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {


    Context mContext;
    private List<String> data;
    public ConfirmOrderAddressItemOnClickListen confirmOrderAddressItemOnClickListen;

    public ConfirmOrderAddressItemOnClickListen getConfirmOrderAddressItemOnClickListen() {
        return confirmOrderAddressItemOnClickListen;
    }

    public void setConfirmOrderAddressItemOnClickListen(ConfirmOrderAddressItemOnClickListen confirmOrderAddressItemOnClickListen) {
        this.confirmOrderAddressItemOnClickListen = confirmOrderAddressItemOnClickListen;
    }

    private LayoutHelper mHelper;
    /**
     * Stores the context, helper and list as passed in. The helper returned from
     * onCreateLayoutHelper controls this section's placement in the DelegateAdapter.
     */
    public OrderDetailShoppingAdapter(Context mContext, LayoutHelper mHelper, List<String> data) {
        this.mContext = mContext;
        this.mHelper = mHelper;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the root is null, layout_ attributes on the root of item_order_list are not
        // applied; default params are supplied on attach.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, null);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Safe as a cast because every holder this adapter creates is a MyHolder.
        final MyHolder myHolder = (MyHolder) holder;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public int getItemCount() {
        // Fixed at three, so the section always shows three copies of the row regardless of data.
        return 3;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView addressName;
        private TextView addressPhone;
        private TextView addressLocal;
        private LinearLayout addressLayout;
        private RelativeLayout addressLocalLayout;
        private ImageView addressIcon;

        public MyHolder(View view) {
            super(view);
        }
    }

    /**
     * Tap callback with an adapter position. It is distinct from the same-named nested interfaces
     * of the other order-detail adapters.
     */
    public interface ConfirmOrderAddressItemOnClickListen {
        void itemClick(int position);
    }
}
