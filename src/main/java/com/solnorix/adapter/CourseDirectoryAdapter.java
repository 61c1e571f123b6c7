/*
 * Lists a course's videos as rows with a title and a formatted duration, with one row highlighted
 * as current. playListCur holds the highlighted index, and seleText holds the status view of the
 * highlighted row, so a click can clear the old highlight directly without a rebind. Clicks are
 * reported through OnClickListen, which must be set before any row is tapped.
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
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.StringTimeToData;
import com.vondear.rxtool.RxDataTool;

public class CourseDirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The row count and the row contents both come from this bean's video list.
     */
    private CourseDetailsBean courseDetailsBean;
    /**
     * Status view of the row last bound or clicked as current; it stays null until that happens.
     */
    private TextView seleText;
    /**
     * Index of the highlighted video; it is checked on each bind and updated on each click.
     */
    private int playListCur = 0;
    private Context context;
    private OnClickListen onClickListen;

    public int getPlayListCur() {
        return playListCur;
    }

    public void setPlayListCur(int playListCur) {
        this.playListCur = playListCur;
    }

    public CourseDirectoryAdapter(Context context, CourseDetailsBean courseDetailsBean) {
        this.courseDetailsBean = courseDetailsBean;
        this.context = context;
    }


    public OnClickListen getOnClickListen() {
        return onClickListen;
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.i("onCreateViewHolderitemType:" + viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_directory, parent, false);
        return new CourseDirectoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtils.i("onBindViewHolder:" + position);

        final CourseDirectoryAdapter.CourseDirectoryViewHolder itemHolder = (CourseDirectoryAdapter.CourseDirectoryViewHolder) holder;

        // Selection is set on every bind, because a recycled view would otherwise keep the
        // selected state of the row it showed before.
        if (position == playListCur) {
            itemHolder.dir_status.setSelected(true);
            seleText = itemHolder.dir_status;
        } else {
            itemHolder.dir_status.setSelected(false);
        }
        // The duration is turned into text and parsed to a long by RxDataTool, and
        // StringTimeToData.formatTimeS then formats it for display.
        long time = RxDataTool.stringToLong(courseDetailsBean.getData().getVideos().get(position).getTime() + "");

        itemHolder.dir_time.setText(StringTimeToData.formatTimeS(time));
        itemHolder.dir_title.setText(courseDetailsBean.getData().getVideos().get(position).getTitle());

        // A new listener is attached on every bind, capturing this bind's position and holder.
        itemHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点击的目录:" + position);
                if (seleText != null) { // the current row may not have been bound yet
                    seleText.setSelected(false);
                }
                itemHolder.dir_status.setSelected(true);
                seleText = itemHolder.dir_status;
                playListCur = position; // rows bound later are marked from it
                onClickListen.CourseDirectoryDicClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per video; an empty video list gives an empty directory.
        return courseDetailsBean.getData().getVideos().size();
    }


    /**
     * Holds one row's views; statusLayout is the tap target and dir_status carries the selected
     * state.
     */
    public class CourseDirectoryViewHolder extends RecyclerView.ViewHolder {

        private TextView dir_status;
        private TextView dir_title;
        private TextView dir_time;
        private LinearLayout statusLayout;

        public CourseDirectoryViewHolder(@NonNull View itemView) {
            super(itemView);
            dir_status = itemView.findViewById(R.id.dir_status);
            dir_title = itemView.findViewById(R.id.dir_title);
            dir_time = itemView.findViewById(R.id.dir_time);
            statusLayout = itemView.findViewById(R.id.statusLayout);
        }
    }

    /**
     * Called with the tapped row's index into the course's video list.
     */
    public interface OnClickListen {
        void CourseDirectoryDicClick(int position);
    }
}
