/*
 * Shows a list of strings in a RecyclerView, one TextView row per string, and reports taps by
 * adapter position to the itemOnClickListen given through setItemOnClickListen. The listener must
 * be set before any row is tapped, because each click calls it directly. The list is kept by
 * reference, so the adapter shows later changes to it once the caller notifies the adapter.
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

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> list;
    public itemOnClickListen itemOnClickListen;
    public SearchRecyclerViewAdapter(Context context,List<String> list){
      this.context = context;
      this.list = list;
    }

    public void setItemOnClickListen(SearchRecyclerViewAdapter.itemOnClickListen itemOnClickListen) {
        this.itemOnClickListen = itemOnClickListen;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each row is inflated from search_item_layout with a null parent, so the RecyclerView
        // attaches it rather than the inflater.
        view = LayoutInflater.from(context).inflate(R.layout.search_item_layout,null);
        return new SearchRecyclerViewAdapter.mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchRecyclerViewAdapter.mViewHolder itemHolder = (SearchRecyclerViewAdapter.mViewHolder)holder;
        // The position passed to this bind picks the row's text, and the click listener below
        // captures the same value for itemClick.
        itemHolder.tv.setText(list.get(position));
        itemHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnClickListen.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected class mViewHolder extends RecyclerView.ViewHolder{
        /**
         * The only view the holder keeps, found under id tv in the inflated row.
         */
        private TextView tv;
        public mViewHolder(@NonNull View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
        }
    }

    public interface itemOnClickListen{
        void itemClick(int position);
    }
}
