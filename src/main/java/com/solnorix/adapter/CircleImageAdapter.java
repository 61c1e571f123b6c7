/*
 * Shows a grid of media tiles from a list of URL or path strings and decides for each entry
 * whether to load it as an image or as a video frame with a play marker. Taps on a tile are passed
 * by position to an optional ItemClickListen.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solnorix.R;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;

public class CircleImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> data;
    private Context context;
    private ItemClickListen itemClickListen;

    public ItemClickListen getItemClickListen() {
        return itemClickListen;
    }

    public void setItemClickListen(ItemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }

    public CircleImageAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_circle_image, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        MViewHolder holder = (MViewHolder) viewHolder;
        // The test is a plain, case-sensitive substring match. For example, "a/b.jpg?w=1" counts
        // as an image, while "a/b.JPG" or "a/b.webp" falls through to the video branch.
        if (!data.get(i).contains(".png") && !data.get(i).contains(".jpg")) {
            // Visibility is set in both branches because holders are recycled; otherwise a play
            // marker could remain on an image tile.
            holder.playIma.setVisibility(View.VISIBLE);
            // Loads a still frame of the video through GlideUtils, passing 4000L as the frame
            // position argument.
            GlideUtils.loadVideoScreenshot(context, data.get(i), holder.icon, 4000L);
            LogUtils.i("video-->"+data.get(i));
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so image and
            // video tiles lay out alike.
            holder.playIma.setVisibility(View.INVISIBLE);
            GlideUtils.loadImageview(context, data.get(i), holder.icon);
        }
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until setItemClickListen is called. The position is the one
                // from bind time.
                if (itemClickListen != null) {
                    itemClickListen.photoClick(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon,playIma;
        private RelativeLayout allLayout;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            playIma = itemView.findViewById(R.id.playIma);
            allLayout=itemView.findViewById(R.id.allLayout);
        }
    }

    /**
     * Optional callback; when none is set, taps on tiles are ignored.
     */
    public interface ItemClickListen {

        void photoClick(int position);
    }
}
