/*
 * Shows each ware of a course-details result as one row holding its title, and forwards a tap on a
 * row to a registered callback with that row's position. The row count and every title read the
 * same ware list through data.getData().getWares(). That list is read live on each call, so after
 * changing it the caller must notify the adapter, or the count and titles fall out of step.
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

import com.solnorix.R;
import com.solnorix.bean.CourseDetailsBean;

/**
 * 课程目录的底部Adapter
 */

public class DirectorDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Course details whose ware list sets both the row count and each row's title; only the
     * reference is kept.
     */
    private CourseDetailsBean data;
    private Context context;
    /**
     * Receiver of row taps, set through setDirItemOnClickListen and called from each row's click
     * handler.
     */
    private DirItemOnClickListen dirItemOnClickListen;

    public DirectorDownAdapter.DirItemOnClickListen getDirItemOnClickListen() {
        return dirItemOnClickListen;
    }

    public void setDirItemOnClickListen(DirectorDownAdapter.DirItemOnClickListen dirItemOnClickListen) {
        this.dirItemOnClickListen = dirItemOnClickListen;
    }

    public DirectorDownAdapter(Context context, CourseDetailsBean data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_directory_bottom, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MViewHolder itemHolder = (MViewHolder) holder;
        // Row n shows the title of ware n, so rows follow ware order.
        itemHolder.title.setText(data.getData().getWares().get(position).getTitle());
        itemHolder.downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured when the row was bound, e.g. tapping the third row
                // sends 2.
                dirItemOnClickListen.CourseDirectoryDirClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per ware, e.g. four wares give four rows.
        return data.getData().getWares().size();
    }

    /**
     * Callback for row taps; its argument is an index into the ware list.
     */
    public interface DirItemOnClickListen {
        public void CourseDirectoryDirClick(int position);
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout downLayout;

        public MViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            downLayout = view.findViewById(R.id.downLayout);
        }
    }
}
