/*
 * Binds a list of course videos into rows that show a cover, title, description, duration and a
 * status button, and passes taps to a listener the owner supplies. The isBuy flag decides what
 * each row shows. When it is set, each video's scoreStatus picks the button style. When it is
 * clear, the first row offers a free trial and every other row shows not bought. The listener must
 * be set before any tap, because both click handlers call it directly. Click handlers read isBuy
 * at tap time, but the button styles change only when rows are rebound.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.StringTimeToData;
import com.vondear.rxtool.RxDataTool;

import java.util.ArrayList;

public class HomeHotCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values 1 to 3 are compared with each video's scoreStatus. Values 4 and 5 are chosen by the
     * adapter itself for rows that are not bought.
     */
    private static final int STARTSTATUS = 1;//开始练习
    private static final int GET = 2;//领取积分
    private static final int DIDGET = 3;//已领取
    private static final int NOBUY = 4;//未购买
    private static final int FREEHEAR = 5;//免费试听

    /**
     * Read on every bind and again inside the row click handler. A change therefore affects row
     * taps at once, but restyles buttons only after a rebind.
     */
    private boolean isBuy;
    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes reach the list only after the
     * adapter is notified.
     */
    private ArrayList<CourseDetailsBean.DataBean.VideosBean> data;
    private itemClickListen itemClickListen;

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public HomeHotCourseAdapter.itemClickListen getItemClickListen() {
        return itemClickListen;
    }

    public void setItemClickListen(HomeHotCourseAdapter.itemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }

    public HomeHotCourseAdapter(Context context,ArrayList<CourseDetailsBean.DataBean.VideosBean> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the root of item_hot_course are not
        // applied, and the RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hot_course, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        MViewHolder holder = (MViewHolder) viewHolder;
        GlideUtils.loadImageview(context, data.get(i).getExt2(), holder.cover);
        holder.title.setText(data.get(i).getTitle());
        holder.desc.setText(data.get(i).getExt3());
        // The duration is turned into text and parsed back to a long before it is formatted for
        // the "时长" label.
        String time = "" + data.get(i).getTime();
        long longTime = RxDataTool.stringToLong(time);
        holder.courseTime.setText("时长" + StringTimeToData.formatTimeS(longTime));
        // Only scoreStatus 2 gives the status button a click handler, which reports a score claim
        // for this position. A recycled row first drops the handler of the row it showed before,
        // so taps on its button go to the row again.
        holder.courseStatus.setOnClickListener(null);
        holder.courseStatus.setClickable(false);
        if (isBuy) {
            setTingStatus(holder, data.get(i).getScoreStatus());//1 开始训练 2领取积分 3已领取
            // Position i is captured as bound, so ScoreClick reports the row's position at the
            // time of the last bind.
            if (data.get(i).getScoreStatus() == GET) {
                holder.courseStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListen.ScoreClick(i);
                    }
                });
            }
        } else {
            // In unbought mode scoreStatus is ignored: position 0 is styled FREEHEAR and every
            // other position NOBUY.
            if (i == 0) {
                setTingStatus(holder, FREEHEAR);
            } else {
                setTingStatus(holder, NOBUY);
            }
        }

        // A new listener replaces the previous one on each bind, so a recycled row never reports
        // its old position.
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bought rows always report with true. In unbought mode only position 0 reports,
                // with false, and taps on any other row do nothing.
                if (isBuy) {
                    itemClickListen.ItemClick(i, true);
                } else {
                    //非购买区
                    if (i == 0) {
                        itemClickListen.ItemClick(i, false);
                    }
                }
            }
        });
    }

    /**
     * Maps a status code to a background, a text colour and a label on the status button. A code
     * outside the five constants matches no case and leaves whatever the recycled view last
     * showed.
     */
    private void setTingStatus(MViewHolder holder, int tingStatus) {
        switch (tingStatus) {
            case STARTSTATUS:
                holder.courseStatus.setBackgroundResource(R.drawable.special_start_status);
                holder.courseStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.courseStatus.setText("开始练习");
                break;
            case GET:
                holder.courseStatus.setBackgroundResource(R.drawable.special_get_status);
                holder.courseStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.courseStatus.setText("领取积分");
                break;
            case DIDGET:
                holder.courseStatus.setBackgroundResource(R.drawable.special_alreadyget_status);
                holder.courseStatus.setTextColor(Color.parseColor("#999999"));
                holder.courseStatus.setText("已领取");
                break;
            // Not bought reuses the grey claimed background and the #999999 text of DIDGET.
            case NOBUY:
                holder.courseStatus.setBackgroundResource(R.drawable.special_alreadyget_status);
                holder.courseStatus.setTextColor(Color.parseColor("#999999"));
                holder.courseStatus.setText("未购买");
                break;
            // Free trial reuses the claim background and the white text of GET.
            case FREEHEAR:
                holder.courseStatus.setBackgroundResource(R.drawable.special_get_status);
                holder.courseStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.courseStatus.setText("免费试听");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row's child views once per inflated row, so binds do not search the layout
     * again.
     */
    public class MViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout allLayout;
        private RoundedImageView cover;
        private TextView title;
        private TextView desc;
        private TextView courseTime;
        private TextView courseStatus;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            courseTime = itemView.findViewById(R.id.courseTime);
            courseStatus = itemView.findViewById(R.id.courseStatus);
            allLayout = itemView.findViewById(R.id.allLayout);
        }
    }

    /**
     * ItemClick comes from a whole-row tap together with the buy state. ScoreClick comes only from
     * a status button bound with scoreStatus 2.
     */
    public interface itemClickListen {
        void ItemClick(int position, boolean isBuy);

        void ScoreClick(int position);
    }
}
