/*
 * Binds category detail records into cards that show a cover, a title, like and view counts and a
 * live-status badge, and sizes each card from the screen width so two fit per row. Taps are
 * reported through onClickListen.itemClick with a second argument that tells which target was hit:
 * 0 for the card and 1 for the like area. Card width and cover height are set once per view
 * holder, after its first layout pass, by global layout listeners that remove themselves.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.bean.CategoryDetailsBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.vondear.rxtool.RxDeviceTool;
import com.vondear.rxtool.RxImageTool;

import java.util.ArrayList;

/**
 * @describe：分类详情列表适配器
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the caller owns the list and getItemCount follows its size.
     */
    private ArrayList<CategoryDetailsBean.DataBean.RecordsBean> data;
    private Context context;
    public int type = 0;
    /**
     * Must be set before any tap, because both click handlers call it without a null check.
     */
    private onClickListen clickListen;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public onClickListen getClickListen() {
        return clickListen;
    }

    public void setClickListen(onClickListen clickListen) {
        this.clickListen = clickListen;
    }

    public CategoryAdapter(Context context, ArrayList<CategoryDetailsBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attachToRoot false keeps the layout params from
        // item_category, which the layout listeners below then rewrite.
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, viewGroup, false);
        return new RecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        RecyclerViewItemHolder holder = (RecyclerViewItemHolder) viewHolder;
        GlideUtils.loadImageview(context, data.get(i).getCover(), holder.image);

        holder.teacherDesc.setText(data.get(i).getTitle());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 marks a tap on the card itself. The position is the index captured at
                // bind time.
                clickListen.itemClick(i, 0);
            }
        });
        // The badge image depends on isLiving, but whether the badge shows at all is decided below
        // by the record type, so a live record of another type still hides it.
        if (data.get(i).isLiving()) {
            LogUtils.i("正在直播");
            holder.playStatus.setImageResource(R.mipmap.did_play); // 正在直播
        } else {
            holder.playStatus.setImageResource(R.mipmap.will_play);
            LogUtils.i("即将开播");

        }

        // Only type 1 shows the badge. Any other value sets GONE, so the badge takes no space in
        // the card.
        if (data.get(i).getType() == 1) {
            LogUtils.i("直播课程");
            holder.playStatus.setVisibility(View.VISIBLE);
        } else {
            holder.playStatus.setVisibility(View.GONE);
        }
        // Appending an empty string turns the numeric counts into text. Passing an int to setText
        // directly would be read as a string resource id.
        holder.favour_number.setText(data.get(i).getCollectionCount() + "");
        holder.watch_number.setText(data.get(i).getViewCount() + "");

        //显示不同的点赞状态，isCollection
        if (data.get(i).isCollection()) {
            holder.favour_icon.setImageResource(R.mipmap.zan);
            // Disabling the like area once the record is collected stops its click listener from
            // firing, so this row cannot send a second like. Because holders are recycled, the
            // else branch must re-enable it.
            holder.favour_layout.setEnabled(false);
        } else {
            holder.favour_icon.setImageResource(R.mipmap.favour);
            holder.favour_layout.setEnabled(true);
        }

        //点赞
        holder.favour_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("点赞点击");
                // Type 1 marks a like tap. It only arrives while favour_layout is enabled, that
                // is, while the record is not yet collected.
                clickListen.itemClick(i, 1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 功能：设置循环内部图片角标布局
     */
    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout favour_layout;
        private ImageView favour_icon;
        private TextView favour_number;
        private ImageView image;
        private ImageView playStatus;
        private TextView watch_number;
        private TextView teacherDesc;
        private LinearLayout mainLayout;

        /**
         * Looks up the card views once, then schedules two one-shot resizes that run after the
         * first layout pass.
         */
        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            favour_layout = (LinearLayout) itemView.findViewById(R.id.favour_layout);
            favour_icon = itemView.findViewById(R.id.favour_icon);
            image = itemView.findViewById(R.id.image);
            playStatus = itemView.findViewById(R.id.play_status);
            favour_number = itemView.findViewById(R.id.favour_number);
            watch_number = itemView.findViewById(R.id.watch_number);
            playStatus = itemView.findViewById(R.id.play_status);
            teacherDesc = itemView.findViewById(R.id.teacherDesc);
            mainLayout = itemView.findViewById(R.id.mainLayout);


            // 渲染完成的监听
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the resize run once per holder. Without
                    // it, every later layout pass would call setLayoutParams again and request yet
                    // another layout.
                    mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams wh = mainLayout.getLayoutParams();//获得控制器;
                    int screenWith = RxDeviceTool.getScreenWidth(context);
                    // Two cards share the screen width minus 42dp of gaps. For example, a 1080 px
                    // screen where 42dp is 126 px gives (1080 - 126) / 2 = 477 px per card.
                    int realWith = (screenWith - RxImageTool.dp2px(42)) / 2;//设置宽度
                    wh.width = realWith;
                    mainLayout.setLayoutParams(wh);

                }
            });

            image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The cast requires the parent of image in item_category to be a
                    // RelativeLayout; any other parent would throw ClassCastException here.
                    RelativeLayout.LayoutParams wh = (RelativeLayout.LayoutParams) image.getLayoutParams();//获得控制器;
                    int screenWith = RxDeviceTool.getScreenWidth(context);// 屏幕宽度

                    // The height is 25.3% of the screen width, truncated, and does not depend on
                    // the card width set above. A 1080 px screen gives 1080 * 0.253 = 273.24, so
                    // 273 px.
                    int realHeight = new Double(screenWith * 0.253).intValue();//设置高度
                    wh.height = realHeight;//设置高度
                    image.setLayoutParams(wh);
                }
            });

        }
    }


    /**
     * A single tap callback per card; the type argument is 0 for the card and 1 for the like area.
     */
    public interface onClickListen {

        void itemClick(int position, int type);

    }
}
