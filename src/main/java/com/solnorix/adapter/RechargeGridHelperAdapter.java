/*
 * Supplies one block of recharge options to a vlayout DelegateAdapter and uses the LayoutHelper
 * given by the caller to arrange them. Each row shows an amount and a yuan price from the bean
 * list. A single selection is kept in two fields: the selected index and the view currently marked
 * selected. Binding restores the mark on the selected index, and a tap moves the mark and reports
 * the index to the optional listener.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;
import com.solnorix.bean.RechargeBean;

import java.util.List;

public class RechargeGridHelperAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context        context;
    private LayoutHelper   mHelper;
    private List<RechargeBean.DataBean> rechargeBean;

    private GridHelperOnItemListen gridHelperOnItemListen;

    public GridHelperOnItemListen getGridHelperOnItemListen() {
        return gridHelperOnItemListen;
    }

    public void setGridHelperOnItemListen(GridHelperOnItemListen gridHelperOnItemListen) {
        this.gridHelperOnItemListen = gridHelperOnItemListen;
    }

    public RechargeGridHelperAdapter(List<RechargeBean.DataBean> rechargeBean, LayoutHelper mHelper, Context context) {
        this.rechargeBean = rechargeBean;
        this.mHelper = mHelper;
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // vlayout calls this to lay out this adapter's block; the caller's helper is returned
        // unchanged.
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row root's XML layout_ params are dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_layout, null);
        RecyclerView.ViewHolder holder = new RecyclerViewItemHolder(view);
        return holder;
    }

    /**
     * The view currently marked selected. The first tap clears it, so the row at seleIndex must
     * have been bound before any tap.
     */
    private LinearLayout mainLayout;
    /**
     * Starts at 0, so the first row is the default selection.
     */
    private int          seleIndex;

    public interface GridHelperOnItemListen {
        void clicked(int index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final RecyclerViewItemHolder mHolder = (RecyclerViewItemHolder) viewHolder;
        // Adding "" makes text from the number, so setText does not treat the value as a resource
        // id.
        mHolder.title.setText(rechargeBean.get(i).getRmb()+"");
        mHolder.resultMoney.setText(rechargeBean.get(i).getNn() + "元");
        // Binding the selected row (row 0 by default) selects it and records it as the current
        // selection; any other row, maybe on a recycled selected view, is cleared. The click
        // handler needs that earlier selection to clear.
        mHolder.mainLayout.setSelected(false);
        if (i == seleIndex) {
//            设置默认选中第一行
            mHolder.mainLayout.setSelected(true);
            mainLayout = mHolder.mainLayout;
            seleIndex = i;
        }
        mHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position from this bind. Example: row 0 is selected and row 2 is
                // tapped, so row 0's view is cleared, row 2's view is marked, seleIndex becomes 2
                // and the listener gets 2.
                mainLayout.setSelected(false);
                mHolder.mainLayout.setSelected(true);
                mainLayout = mHolder.mainLayout;
                seleIndex = i;
                // The listener is optional; without one, a tap still moves the selection.
                if (gridHelperOnItemListen != null) {
                    gridHelperOnItemListen.clicked(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return rechargeBean.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView     title;
        private TextView     resultMoney;


        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            resultMoney = itemView.findViewById(R.id.resultMoney);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }
}
