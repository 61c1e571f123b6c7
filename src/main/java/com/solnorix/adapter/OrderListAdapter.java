/*
 * Shows order records in a RecyclerView, one row per entry in the list passed to the constructor.
 * Each bind loads that position's cover image, title and amount, and sends a row tap to the
 * OrderListClickListen set through the setter. The type fixed at construction decides whether
 * every row's function bar is collapsed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.bean.OrderListBean;
import com.solnorix.utils.GlideUtils;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference. OrderViewPageAdapter clears and refills this same list and then notifies,
     * so the rows follow changes made through that list.
     */
    private ArrayList<OrderListBean.DataBean.RecordsBean> data;
    /**
     * Fixed for the adapter's lifetime. Bindings only test for 2, and OrderViewPageAdapter always
     * passes 2.
     */
    private int type;
    private OrderListClickListen orderListClickListen;

    public OrderListClickListen getOrderListClickListen() {
        return orderListClickListen;
    }

    public void setOrderListClickListen(OrderListClickListen orderListClickListen) {
        this.orderListClickListen = orderListClickListen;
    }

    public OrderListAdapter(Context context, ArrayList<OrderListBean.DataBean.RecordsBean> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context rather than the stored one. The null root drops
        // layout_ attributes on the row's root element.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, null);
        MViewHolder mViewHolder = new MViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MViewHolder myHolder = (MViewHolder) holder;
        // All views are set on every bind because holders are recycled. Otherwise a row reused
        // from another position would keep that position's cover, title and amount.
        GlideUtils.loadImageview(context, data.get(position).getCover(), myHolder.icon);
        myHolder.configTitle.setText(data.get(position).getTitle());
        // The amount is joined by string concatenation to a fixed unit suffix. For example, an
        // amount that prints as 30 becomes "30" directly followed by the suffix.
        myHolder.money.setText(data.get(position).getPayAmount() + "诺米");
        // A new listener is attached on each bind so it captures this bind's position.
        // orderListClickListen must be set before any row is tapped, because clickItem is called
        // on it directly.
        myHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderListClickListen.clickItem(position);
            }
        });
        // No branch restores the height. Every row of one adapter shares the same type, so a
        // recycled holder never needs its bar reopened.
        if (type == 2) {
            // Collapse the function bar for this list type
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) myHolder.functionLayout.getLayoutParams();
            linearParams.height = 0;
            myHolder.functionLayout.setLayoutParams(linearParams);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count reflects the latest clear and refill. A
        // null list from the constructor would throw here.
        return data.size();
    }

    public interface OrderListClickListen {
        void clickItem(int position);
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView configTitle;
        private TextView buyNumber;
        private TextView money;
        private LinearLayout buyLayout;
        private TextView line;
        private TextView twoItem;
        private LinearLayout functionLayout;
        private RelativeLayout mainLayout;

        /**
         * Views are looked up once per holder, so later binds reuse them. An id absent from the
         * layout leaves its field null.
         */
        public MViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            configTitle = view.findViewById(R.id.configTitle);
            buyNumber = view.findViewById(R.id.buyNumber);
            money = view.findViewById(R.id.money);
            buyLayout = view.findViewById(R.id.buyLayout);
            line = view.findViewById(R.id.line);
            twoItem = view.findViewById(R.id.twoItem);
            functionLayout = view.findViewById(R.id.functionLayout);
            mainLayout = view.findViewById(R.id.mainLayout);
        }
    }
}
