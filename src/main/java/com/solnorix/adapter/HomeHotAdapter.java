/*
 * Shows banner entries as clickable cover images in a RecyclerView, loading each entry's picture
 * through GlideUtils. Taps on either the cover or the layout around it call the itemClickListen
 * with the row position, so a listener must be set before the list can be tapped.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.bean.BannerBean;
import com.solnorix.utils.GlideUtils;

import java.util.ArrayList;

public class HomeHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount reads its size on each call, so changes need a notify call
     * on this adapter.
     */
    private ArrayList<BannerBean.DataBean> data;
    private itemClickListen itemClickListen;

    public HomeHotAdapter.itemClickListen getItemClickListen() {
        return itemClickListen;
    }

    public void setItemClickListen(HomeHotAdapter.itemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }

    public HomeHotAdapter(Context context, ArrayList<BannerBean.DataBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with the parent's context, while images are loaded with the context
        // given at construction.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        GlideUtils.loadImageview(context, data.get(position).getPicture(), ((MViewHolder) holder).cover);
        ((MViewHolder) holder).allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListen.ItemClick(position);
            }
        });
        ((MViewHolder) holder).cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover repeats the layout's callback, so taps on the image and on the area
                // around it both give the same ItemClick with this row's position.
                itemClickListen.ItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the cover image, the text view and the clickable root, found once per inflated row.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView cover;
        private TextView desc;
        private RelativeLayout allLayout;

        public MViewHolder(@NonNull View view) {
            super(view);

            cover = view.findViewById(R.id.cover);
            desc = view.findViewById(R.id.desc);
            allLayout = view.findViewById(R.id.allLayout);
        }
    }

    public interface itemClickListen {
        void ItemClick(int position);
    }
}
