/*
 * Feeds vlayout's DelegateAdapter with course cards built from StudyBean records. Each card shows
 * a cover, the teacher's avatar and name, a title, and a time value written into the price view.
 * The caller supplies the LayoutHelper that places the cards and the record list, which is read by
 * reference on every bind and count. A tap on a card's main layout goes to the onClickListen set
 * through setClickListen, which must be set before a tap. Each holder sizes its cover image once,
 * after its first layout, from the card width.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.R;
import com.solnorix.bean.StudyBean;
import com.solnorix.utils.GlideUtils;

import java.util.List;

public class StudyAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper mHelper;
    private Context context;
    private List<StudyBean.DataBean.RecordsBean> data;
    /**
     * Public, and also reachable through getType and setType; the binding in this class does not
     * read it.
     */
    public int type;
    private onClickListen clickListen;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StudyAdapter.onClickListen getClickListen() {
        return clickListen;
    }

    public void setClickListen(StudyAdapter.onClickListen clickListen) {
        this.clickListen = clickListen;
    }


    public StudyAdapter(LayoutHelper mHelper, Context context, List<StudyBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
        this.mHelper = mHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses item_goods_layout, whatever the view type, and is inflated with a null
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, null);
       return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding fills the views in order: cover and avatar through GlideUtils, then name and
        // title. Next it writes getTime() into the price view, turned into text by concatenation,
        // in a fixed colour. Finally it hides buyNumber with INVISIBLE, so that view still keeps
        // its space in the layout.
        GlideUtils.loadImageview(context,data.get(position).getCover(),((RecyclerViewItemHolder)holder).image);
        GlideUtils.loadImageview(context,data.get(position).getTAvatar(),((RecyclerViewItemHolder)holder).teacherIcon);
        ((RecyclerViewItemHolder)holder).teacherName.setText(data.get(position).getTName());
        ((RecyclerViewItemHolder)holder).teacherDesc.setText(data.get(position).getTitle());
        ((RecyclerViewItemHolder)holder).price.setText(data.get(position).getTime()+"");
        ((RecyclerViewItemHolder)holder).price.setTextColor(Color.parseColor("#999999"));
        ((RecyclerViewItemHolder)holder).buyNumber.setVisibility(View.INVISIBLE);
        ((RecyclerViewItemHolder)holder).mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position this card was bound with, captured as final when the bind
                // ran.
                clickListen.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        private TextView teacherDesc,teacherName,playTime,price,buyNumber;
        private ImageView image,teacherIcon,liveIcon;
        private LinearLayout mainLayout;
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            liveIcon = itemView.findViewById(R.id.liveIcon);
            image = itemView.findViewById(R.id.image);
            teacherDesc =  itemView.findViewById(R.id.teacherDesc);
            teacherName =  (TextView) itemView.findViewById(R.id.teacherName);
            teacherIcon =  (ImageView) itemView.findViewById(R.id.teacherIcon);
            playTime =  (TextView) itemView.findViewById(R.id.playTime);
            price =  (TextView) itemView.findViewById(R.id.price);
            buyNumber =  (TextView) itemView.findViewById(R.id.buyNumber);
            mainLayout =  (LinearLayout) itemView.findViewById(R.id.mainLayout);
            // Cover image height follows the item width once it is laid out
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so the resize runs only once per holder;
                    // otherwise every later layout pass would call it and set the height again.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                    // The height is 0.562 times the item width, truncated to int. For example, a
                    // 1000 px wide item gives a 562 px cover, and a 375 px item gives 210 (from
                    // 210.75).
                    layoutParams.height = (int) (itemView.getWidth() * 0.562);
                    image.setLayoutParams(layoutParams);
                }
            });
        }
    }
    /**
     * Callback for card taps; it receives the adapter position the tapped card was bound with.
     */
    public interface onClickListen{
        void itemClick(int position);
    }
}
