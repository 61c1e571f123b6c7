/*
 * Shows a plain list of strings, one text view per row, and reports the index of a tapped row to
 * the listener set through setItemOnClickListen.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.R;

import java.util.List;

public class SearchListRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> list;

    public SearchListRecyclerViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Must be set before any row is tapped, because the click handler calls it with no null check.
     */
    public SearchListRecyclerViewAdapter.itemOnClickListen itemOnClickListen;

    public void setItemOnClickListen(SearchListRecyclerViewAdapter.itemOnClickListen listen) {
        this.itemOnClickListen = listen;
    }

    public interface itemOnClickListen {
        void itemClick(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent, so the row root keeps its own layout_width, layout_height
        // and margin.
        View view = LayoutInflater.from(context).inflate(R.layout.search_list_item, viewGroup, false);
        return new mViewHolder(view);
    }


    protected class mViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public mViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        mViewHolder   mHolder = (mViewHolder) viewHolder;
        // The list is read by index at bind time and getItemCount follows its size, so changes to
        // it appear only after a notify call.
        mHolder.tv.setText(list.get(i));
        // The listener sits on the text view, not on the whole row, so taps outside the text are
        // not reported; i is the position from this bind.
        mHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnClickListen.itemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
