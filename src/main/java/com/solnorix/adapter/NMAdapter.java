/*
 * Lists score records in the order they appear in the list given to the constructor, one row each.
 * Each row shows the record's remark as its title, its creation time, and its score as text.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.bean.AmountBean;

import java.util.ArrayList;

public class NMAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<AmountBean.DataBean.RecordsBean> data;

    /**
     * The list is held by reference, so the caller's later edits appear after a notify call.
     */
    public NMAdapter(Context context, ArrayList<AmountBean.DataBean.RecordsBean>data) {
        this.data=data;
        this.context=context;
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView line,title,time,moeny_detal;
        private LinearLayout contentLayout;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.title);
            time=(TextView)itemView.findViewById(R.id.time);
            contentLayout=(LinearLayout) itemView.findViewById(R.id.contentLayout);
            line=(TextView)itemView.findViewById(R.id.line);
            moeny_detal=(TextView)itemView.findViewById(R.id.moeny_detal);
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nm_list, null);
        MViewHolder mViewHolder = new MViewHolder(view);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MViewHolder mViewHolder = (MViewHolder) viewHolder;
        // Remark and creation time fill the title and time fields of the row.
        mViewHolder.title.setText(data.get(i).getRemark());
        mViewHolder.time.setText(data.get(i).getCreateTime());
        // Adding the value to a string makes setText take text; if the score is numeric,
        // setText(int) would instead read it as a string resource id.
        mViewHolder.moeny_detal.setText(""+data.get(i).getScore());




    }



    @Override
    public int getItemCount() {
        // One row per record; an empty list shows no rows.
        return data.size();
    }
}
