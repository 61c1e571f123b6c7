/*
 * Lists collected teachers with avatar, name and remark. Row taps go to
 * OnClickItemListener.onClick. The follow button changes its text right away from an adapter-wide
 * flag, then posts the teacher's id to a collection endpoint. After a successful reply that parses
 * as JSON, refreshLayout is called so the host can reload the list.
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
import android.widget.TextView;

import com.solnorix.R;
import com.solnorix.bean.CollectTeacherBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CollectTeacherBean.DataBean.RecordsBean> data;
    private Context context;
    /**
     * Used both for row taps and after a successful response, so it must be set before either can
     * happen.
     */
    private OnClickItemListener onClickItemListener;
    /**
     * One flag for the whole adapter, never reassigned in this class, so every row's button gets
     * the same text on tap.
     */
    private boolean teacherCollection = true;

    public CollectTeacherAdapter(Context context, ArrayList<CollectTeacherBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
    }
    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A null parent means the root's layout_* attributes from the item XML are ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_collect_teacher, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Declared final so the click listeners below can reach this holder.
        final MViewHolder mHolder = (MViewHolder) viewHolder;
        mHolder.teacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItemListener.onClick(i);
            }
        });
        GlideUtils.loadImageview(context,data.get(i).getAvatar(),mHolder.teacherIcon);
        mHolder.attentionName.setText(data.get(i).getName());
        mHolder.teacherDesc.setText(data.get(i).getRemark());
        mHolder.collectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text depends only on the shared flag, not on the row's record.
                if(teacherCollection){
                    mHolder.collectStatus.setText("关注");
                }else {
                    mHolder.collectStatus.setText("已关注");
                }
                // The request is sent after the text has changed, so the new text stays even if
                // the request fails.
                initTeacherCollect(i);
            }
        });
    }
    /**
     * Sends the teacher id at row i as a string form field. Failures are only logged, and a
     * success hands control back to the host.
     */
    private void initTeacherCollect(final int i) {
        Map<String,String> map = new HashMap<>();
        map.put("teacherId",""+data.get(i).getId());
        LogUtils.i("教师ID:"+data.get(i).getId());
        OkHttpUtils.postMap(context, "https://rest.musicapp.example/api/relation/teacher/collection?", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:"+e);
            }

            @Override
            public void onSuccessful(String success) throws JSONException {
                LogUtils.i("initTeacherCollect:"+success);
                // Throws JSONException when the reply is not valid JSON, and that skips
                // refreshLayout below.
                new JSONObject(success);
                // Lets the host reload the data so the list reflects the server's new state.
                onClickItemListener.refreshLayout();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class MViewHolder extends RecyclerView.ViewHolder {
        private TextView collectStatus;
        private ImageView teacherIcon;
        private TextView attentionName;
        private ImageView indicate;
        private TextView teacherDesc;
        private RelativeLayout teacherLayout;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            collectStatus = (TextView) itemView.findViewById(R.id.collectStatus);
            teacherIcon = (ImageView) itemView.findViewById(R.id.teacherIcon);
            attentionName = (TextView) itemView.findViewById(R.id.attentionName);
            indicate = (ImageView) itemView.findViewById(R.id.indicate);
            teacherDesc = (TextView) itemView.findViewById(R.id.teacherDesc);
            teacherLayout = (RelativeLayout) itemView.findViewById(R.id.teacherLayout);
        }
    }
    /**
     * onClick reports a row tap by position, and refreshLayout is called after a follow request
     * succeeds.
     */
    public interface OnClickItemListener{
        void onClick(int position);
        void refreshLayout();
    }
}
