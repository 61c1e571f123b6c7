/*
 * Renders a comment list, showing each comment's avatar, nickname, text and creation time. Tapping
 * an avatar builds a PersonDetailFragment for that commenter's user id. startToFragment then
 * replaces R.id.content with it and adds a back-stack entry. The list and fragment manager come
 * from the caller, and the list is read by position at bind time and on each tap.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.bean.CommentListBean;
import com.solnorix.fragment.PersonDetailFragment;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;

import java.util.ArrayList;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so the caller changes it in place and then notifies the adapter.
     */
    private ArrayList<CommentListBean.DataBean.RecordsBean> data;
    private Context context;
    private FragmentManager manager;
    public CommentDetailAdapter(FragmentManager fragmentManager, Context context, ArrayList<CommentListBean.DataBean.RecordsBean> data) {
        this.data = data;
        this.context = context;
        this.manager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflating with a null parent ignores the layout_* attributes on the item's root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment_detail, null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        MViewHolder mHolder = (MViewHolder) viewHolder;
        GlideUtils.loadImageview(context,data.get(i).getAvatar(),mHolder.icon);
        // The handler reads data at the bound index when it is tapped, so it needs the list
        // unchanged since the last bind.
        mHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailFragment personDetailFragment = new PersonDetailFragment();
                LogUtils.i("用户ID:" + data.get(i).getUserId());
                // The user id is turned into a string by concatenating it with an empty string.
                personDetailFragment.setUserID("" + data.get(i).getUserId());
                startToFragment(context, R.id.content, personDetailFragment);
            }
        });
        mHolder.name.setText(data.get(i).getNickname());
        mHolder.community_content.setText(data.get(i).getContent());
        // The creation time is shown exactly as the record gives it, without reformatting.
        mHolder.time.setText(data.get(i).getCreateTime());
    }
    /**
     * Replaces contentId with the fragment and adds a back-stack entry named after the context's
     * class, so Back returns to this list. commit() only schedules the transaction.
     */
    public void startToFragment(Context context, int contentId, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(contentId, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    public class MViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView icon;
        private TextView name;
        private TextView time;
        private TextView community_content;
        private RelativeLayout allLayout;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (RoundedImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            community_content = (TextView) itemView.findViewById(R.id.community_content);
            allLayout = (RelativeLayout) itemView.findViewById(R.id.allLayout);
        }
    }
    public interface itemClickListen{
        void itemClick(int position);
    }
}
