/*
 * Binds each post record into a row showing the creator's avatar, name and time, the post text
 * with a three-line collapse toggle, like and comment counts, and a wrapping grid of attachments.
 * Taps on the avatar and on the whole row are passed to the listener given to the constructor. A
 * tap on an attachment opens either a photo preview of the post's attachment paths, after a
 * storage permission check, or a video fragment placed through the supplied FragmentManager. A tap
 * on the like area posts the post id to the server, and a success reply flips the liked flag and
 * count in the shared data list, so later binds show the new state. The list is kept by reference,
 * not copied, so the caller's changes show up in getItemCount and in later binds.
 */
package com.solnorix.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.solnorix.R;
import com.solnorix.bean.RecommendNoteBean;
import com.solnorix.fragment.VideoPlayFragment;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CommunityServiceAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Called without a null check from the avatar and row click handlers, so it must be set
     * through the constructor or the setter before the user can tap a row.
     */
    private itemClickListen itemClickListen;
    public itemClickListen getItemClickListen() {
        return itemClickListen;
    }
    public void setItemClickListen(itemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }
    private Context context;
    /**
     * When it is 1, every bind hides the attention status icon; any other value does not touch
     * that icon's visibility.
     */
    private int type;
    private ArrayList<RecommendNoteBean.DataBean.RecordsBean>data;
    /**
     * The manager is only used by startToFragment to show the video fragment.
     */
    public CommunityServiceAdapter(FragmentManager manager, Context context, ArrayList<RecommendNoteBean.DataBean.RecordsBean>data, int type, itemClickListen itemClickListen){
        this.data=data;
        this.context=context;
        this.type=type;
        this.manager=manager;//传入FragmentManager
        this.itemClickListen=itemClickListen;
    }
    /**
     * Request code handed to EasyPermissions when storage permission is missing, so the Activity's
     * permission result callback can tell which request it answers.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;
    private int mCurrentClickNpl;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person_detail,null);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates MViewHolder.
        final MViewHolder mHolder= (MViewHolder) viewHolder;
        // Listeners are set again on every bind, so each one captures the position this holder is
        // showing now rather than the one it showed before recycling.
        mHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListen.itemIconClick(i);
            }
        });
        mHolder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListen.itemClick(i);
            }
        });

        GlideUtils.loadImageview(context,data.get(i).getCreator().getAvatar(),mHolder.icon);

        //设置item的头像
        mHolder.name.setText(data.get(i).getCreator().getName());
        //设置Item的名字
        mHolder.time.setText(data.get(i).getCreateTime());
        //设置Item的时间
        if (type==1){
            mHolder.attentionStatus.setVisibility(View.INVISIBLE);
        }
        mHolder.community_content.setText(data.get(i).getContent());
        // A recycled holder may still be expanded from the post it showed before.
        mHolder.community_content.setMaxLines(3);
        // Resets the toggle label to match the collapsed three-line state set just above.
        mHolder.allContent.setText("全部内容");
        mHolder.allContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three or fewer max lines means collapsed. The first tap after a bind reads 3,
                // expands to 20 and switches the label. The next tap reads 20 and collapses back
                // to 3.
                if (mHolder.community_content.getMaxLines()<=3){
                    mHolder.community_content.setMaxLines(20);
                    mHolder.allContent.setText("收起");
                }else {
                    mHolder.community_content.setMaxLines(3);
                    mHolder.allContent.setText("全部内容");
                }
            }
        });

        // The like count is an int; appending "" makes it text, since setText with an int would be
        // read as a string resource id.
        mHolder.fansNumber.setText(data.get(i).getLikeNum()+"");
        mHolder.leaveNumber.setText(data.get(i).getCommentNum()+"");
        // The icon follows the stored liked flag, which initRequestLike flips on success, so a
        // recycled or rebound row shows the current state.
        if (data.get(i).isLiked()){
            mHolder.fansIcon.setImageResource(R.mipmap.community_favour_sel);
        }else {
            mHolder.fansIcon.setImageResource(R.mipmap.community_favour_nol);
        }
        mHolder.fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id becomes a String because the request body is a String-to-String map.
                String id=data.get(i).getId()+"";
                initRequestLike(mHolder.fansIcon,id,mHolder.fansNumber,i,mHolder);
            }
        });
        // A new layout manager and adapter are built on each bind. Attachments flow left to right,
        // wrap onto new lines, and stretch to the line height.
        FlexboxLayoutManager layoutManager=new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        mHolder.recyclerView.setLayoutManager(layoutManager);
        // Paths are kept in attachment order, so the index the grid reports points to the same
        // entry here and in getAttachments(). For example, with attachments [image a, video b],
        // tapping index 1 reads b's mime type and path.
        final ArrayList<String>  imgUrl=new ArrayList<>();
        for (int j=0;j<data.get(i).getAttachments().size();j++){
            imgUrl.add(data.get(i).getAttachments().get(j).getPath());
        }
        CircleImageAdapter adapter=new CircleImageAdapter(context,imgUrl);
        mHolder.recyclerView.setAdapter(adapter);
        //设置九宫格内的图片
        adapter.setItemClickListen(new CircleImageAdapter.ItemClickListen() {
            @Override
            public void photoClick(int photo) {
                LogUtils.i("点击的是第:"+i+"个Cell图片点击的是:"+photo);
                //获取当前点击图片的类型（video/image）
                String mimeType=data.get(i).getAttachments().get(photo).getMimeType();
                //获取当前图片的Url
                String path=data.get(i).getAttachments().get(photo).getPath();
                // Any mime type containing "image" opens the preview, starting at the tapped
                // index. Everything else is treated as video. The preview gets the full path list
                // so its positions match the grid's.
                if (mimeType.contains("image")){
                    photoPreviewWrapper(imgUrl,photo);
                }else {
                    VideoPlayFragment fragment=new VideoPlayFragment();
                    fragment.setVideoPath(path);
                    // The fragment replaces the content of R.id.content and is added to the back
                    // stack, so Back returns to the list.
                    startToFragment(context,R.id.content,fragment);
                }
            }
        });

    }

    /**
     * 使用图片预览
     */
    private void photoPreviewWrapper(ArrayList<String>imgUrl,int photo) {
        // With the permission granted, the preview activity is started straight from the context.
        // Without it, this call only asks for the permission and does not open the preview. That
        // branch casts the context to Activity, so the adapter must have been built with one.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
            BGAPhotoPreviewActivity.IntentBuilder photoPickerPreviewBuilder = new BGAPhotoPreviewActivity.IntentBuilder(context)
                    .saveImgDir(null); // 保存图片的目录，如果传 null，则没有保存图片功能
                photoPickerPreviewBuilder.previewPhotos(imgUrl) // 当前预览的图片路径集合
                        .currentPosition(photo); // 当前预览图片的索引

            context.startActivity(photoPickerPreviewBuilder.build());
        } else {
            EasyPermissions.requestPermissions((Activity) context, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }



    /**
     * Set only in the constructor and read only by startToFragment.
     */
    private FragmentManager manager;
    /**
     * 点赞请求
     * @param icon
     * @param id
     * @param fans
     */
    private void initRequestLike(final ImageView icon, String id, final TextView fans, final int position, final RecyclerView.ViewHolder holder){
        // Toggles the like for one post on the server, then mirrors the result into data and, while
        // the holder still shows that post, into the row's icon and count.
        Map<String,String>map=new HashMap<>();
        LogUtils.i("postId:"+id);
        map.put("postId",id);
        // Both failure callbacks only log, so on a network error or an error code the data and the
        // row stay as they were.
        OkHttpUtils.postMap(context,"https://api.example/api/post/like", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:"+code);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestLike:"+result);
                JSONObject jsonObject=new JSONObject(result);
                int number=data.get(position).getLikeNum();
                LogUtils.i("------------"+number);
                LogUtils.i("*************"+number);
                // Only a reply whose "msg" equals "success" changes state. If "msg" is missing,
                // getString throws a JSONException, which onSuccessful declares.
                if (jsonObject.getString("msg").equals("success")){
                    // The local state flips relative to what was stored. For example, liked with 5
                    // likes becomes not liked with 4, and not liked with 5 becomes liked with 6.
                    // A holder rebound to another post meanwhile is left alone; the liked post's
                    // row shows the new state when it is bound again.
                    boolean shown=holder.getAdapterPosition()==position;
                    if (data.get(position).isLiked()){
                        int likeNumber=data.get(position).getLikeNum();
                        data.get(position).setLiked(false);
                        data.get(position).setLikeNum(likeNumber-1);
                        if (shown) icon.setImageResource(R.mipmap.community_favour_nol);
                    }else {
                        int likeNumber=data.get(position).getLikeNum();
                        data.get(position).setLiked(true);
                        data.get(position).setLikeNum(likeNumber+1);
                        if (shown) icon.setImageResource(R.mipmap.community_favour_sel);
                    }
                    // The text is taken from data after the update, so it always matches the
                    // stored count.
                    if (shown) fans.setText(data.get(position).getLikeNum()+"");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The live size of the shared list, so items the caller adds or removes are counted once
        // it notifies the adapter.
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds can reuse the references instead of
     * searching the view tree again.
     */
    public class MViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon,attentionStatus,fansIcon,leaveIcon;
        private RecyclerView recyclerView;
        private TextView name,time,community_content,fansNumber,leaveNumber,allContent;
        private LinearLayout fansLayout,leaveLayout;
        private RelativeLayout allLayout;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView=(RecyclerView) itemView.findViewById(R.id.recyclerView);
            icon=(ImageView)itemView.findViewById(R.id.icon);
            name=(TextView) itemView.findViewById(R.id.name);
            time=(TextView) itemView.findViewById(R.id.time);
            attentionStatus=(ImageView)itemView.findViewById(R.id.attentionStatus);
            community_content=(TextView) itemView.findViewById(R.id.community_content);
            allContent=(TextView) itemView.findViewById(R.id.allContent);
            fansIcon=(ImageView)itemView.findViewById(R.id.fansIcon);
            fansNumber=(TextView) itemView.findViewById(R.id.fansNumber);
            fansLayout=(LinearLayout) itemView.findViewById(R.id.fansLayout);
            leaveIcon=(ImageView)itemView.findViewById(R.id.leaveIcon);
            leaveNumber=(TextView) itemView.findViewById(R.id.leaveNumber);
            leaveLayout=(LinearLayout) itemView.findViewById(R.id.leaveLayout);
            allLayout=(RelativeLayout) itemView.findViewById(R.id.allLayout);
        }
    }

    /**
     * 跳转fragment
     * @param targetFragment
     */
    public void startToFragment(Context context,int container,Fragment targetFragment){
        // Replaces whatever is in the container with the target and pushes the transaction under
        // the context's class name. Pressing Back pops it and restores the previous content.
        // commit() schedules the change rather than running it at once.
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(container,targetFragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }

    /**
     * Both methods receive the adapter index captured when the row was bound.
     */
    public interface itemClickListen{
        void  itemClick(int position);
        void  itemIconClick(int position);
    }
}
