/*
 * Binds a list of user posts into rows that show the author, the time, text that expands and
 * collapses, like and comment counts, and a wrapping grid of attachments. onBindViewHolder fills
 * each row from the data list and wires its clicks. A tap on the whole row reports its position to
 * the listener given at construction. The like area calls initRequestLike, and a tapped attachment
 * opens either a photo preview or a video fragment through startToFragment and the
 * FragmentManager. The data list is shared with the caller and is changed in place when a like
 * request succeeds, so rebinding shows the new state.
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
import com.solnorix.bean.UserDevelopmentBean;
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

public class PersonDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<UserDevelopmentBean.DataBean.RecordsBean> data;
    private       Context                                       context;
    /**
     * Fixed for the adapter's life; when it is 1, every row hides its attention-status icon.
     */
    private       int                                           type;

    /**
     * Read only by startToFragment, which swaps the video fragment into the container.
     */
    private FragmentManager manager;

    public interface itemClickListen {
        void itemClick(int index);
    }

    public PersonDetailAdapter(FragmentManager manager, Context context, ArrayList<UserDevelopmentBean.DataBean.RecordsBean> data, int type, itemClickListen itemClickListen) {
        this.data = data;
        this.context = context;
        this.type = type;
        this.manager = manager;
        this.itemClickListen = itemClickListen;
    }

    /**
     * Assigned in the constructor; it receives the bound position when a row's outer layout is
     * tapped.
     */
    private itemClickListen itemClickListen;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row root's layout_ params from XML are not applied and
        // RecyclerView gives it default ones.
        View                 view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person_detail, null);
        return new MViewHolder(view);
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        //      话题图片列表
        private RecyclerView recyclerView;
        //      个人信息
        private ImageView  icon;
        private TextView   name;
        private TextView   time;
        private ImageView  attentionStatus;

        //      文字内容
        private TextView community_content;
        private TextView allContent;

        //      点赞Icon
        private ImageView     fansIcon;
        //      点赞数字
        private TextView      fansNumber;
        //      点赞按钮
        private LinearLayout  fansLayout;
        //      对话图片
        private ImageView     leaveIcon;
        //      对话数
        private TextView      leaveNumber;
        //      对话布局

        private LinearLayout  leaveLayout;
        //      整体布局
        private RelativeLayout allLayout;


        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            attentionStatus = itemView.findViewById(R.id.attentionStatus);
            community_content = itemView.findViewById(R.id.community_content);
            allContent = itemView.findViewById(R.id.allContent);

            fansIcon = itemView.findViewById(R.id.fansIcon);
            fansNumber = itemView.findViewById(R.id.fansNumber);
            fansLayout = itemView.findViewById(R.id.fansLayout);
            leaveIcon = itemView.findViewById(R.id.leaveIcon);
            leaveNumber = itemView.findViewById(R.id.leaveNumber);
            leaveLayout = itemView.findViewById(R.id.leaveLayout);
            allLayout = itemView.findViewById(R.id.allLayout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MViewHolder mHolder = (MViewHolder) viewHolder;
        // position is the one from this bind; the listener is replaced on each bind, so a recycled
        // view reports its new row.
        mHolder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailAdapter.this.itemClickListen.itemClick(position);
            }
        });


        GlideUtils.loadImageview(context, data.get(position).getCreator().getAvatar(), mHolder.icon);
        mHolder.name.setText(data.get(position).getCreator().getName());
        mHolder.time.setText(data.get(position).getCreateTime());


        if (type == 1) {
            mHolder.attentionStatus.setVisibility(View.INVISIBLE);
        }


        mHolder.community_content.setText(data.get(position).getContent());
        // A recycled row may still be expanded from the post it showed before.
        mHolder.community_content.setMaxLines(3);
        mHolder.allContent.setText("全部内容");

//      全部内容
        mHolder.allContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 is the collapsed limit set at bind. A first tap raises the limit to 20 lines
                // and shows the collapse label, and a second tap goes back to 3.
                if (mHolder.community_content.getMaxLines() <= 3) {
                    mHolder.community_content.setMaxLines(20);
                    mHolder.allContent.setText("收起");
                } else {
                    mHolder.community_content.setMaxLines(3);
                    mHolder.allContent.setText("全部内容");
                }

            }
        });


        // Appending "" turns the int counts into text; setText(int) would instead look the number
        // up as a string resource.
        mHolder.fansNumber.setText(data.get(position).getLikeNum() + "");
        mHolder.leaveNumber.setText(data.get(position).getCommentNum() + "");

        if (data.get(position).isLiked()) {
            mHolder.fansIcon.setImageResource(R.mipmap.community_favour_sel);
        } else {
            mHolder.fansIcon.setImageResource(R.mipmap.community_favour_nol);
        }

        //      点赞
        mHolder.fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from data when the tap happens and is turned into a string for
                // the form body.
                String postId = "" + data.get(position).getId();
                initRequestLike(mHolder.fansIcon, postId, mHolder.fansNumber, position, mHolder);
            }
        });

        //      确定方向 行，列，多行
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        //      设置主轴排列方式，主轴为水平则是从左到右，跟FlexWrap属性有关
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //      是折叠还是不折叠
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        mHolder.recyclerView.setLayoutManager(flexboxLayoutManager);


        // Paths are added in attachment order, so the index the image grid reports points
        // to the same attachment.
        final ArrayList<String> imgUrl = new ArrayList<>();
        for (int k = 0; k < data.get(position).getAttachments().size(); k++) {
            imgUrl.add(data.get(position).getAttachments().get(k).getPath());
        }

        // A fresh CircleImageAdapter is built on each bind from this row's paths only.
        final CircleImageAdapter adapter = new CircleImageAdapter(context, imgUrl);
        mHolder.recyclerView.setAdapter(adapter);

        adapter.setItemClickListen(new CircleImageAdapter.ItemClickListen() {
            @Override
            public void photoClick(int index) {
                LogUtils.i("点击的是第:" + position + "个Cell图片点击的是:" + index);

                // mimeType and path come from the same attachment the grid index points to. Any
                // type containing "image" goes to the preview, and every other type is played as
                // video.
                String mimeType = data.get(position).getAttachments().get(index).getMimeType();
                String path = data.get(position).getAttachments().get(index).getPath();
                if (mimeType.contains("image")) {
                    // The preview gets the whole path list, non-image paths included, and opens at
                    // index.
                    photoPreviewWrapper(imgUrl, index);
                } else {
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setVideoPath(path);
                    startToFragment(context, R.id.content, videoPlayFragment);
                }
            }
        });
    }

    /**
     * Request code handed to EasyPermissions when storage access is missing; the permission result
     * goes back to the Activity.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;

    /**
     * Opens the preview only when write-storage permission is already held. Otherwise it asks for
     * the permission and shows nothing, so the user has to tap again after granting. The request
     * branch casts context, so context must be an Activity.
     */
    private void photoPreviewWrapper(ArrayList<String> images, int index) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
            // saveImgDir(null) gives the preview builder no save folder.
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(context)
                    .saveImgDir(null);

            // index picks which of images is shown first.
            photoPreviewIntentBuilder.previewPhotos(images).currentPosition(index); // 当前预览图片的索引
            context.startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions((Activity) context, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    /*
     ########### 话题点赞  ##########
    */
    private void initRequestLike(final ImageView icon, final String postId, final TextView fans, final int position, final RecyclerView.ViewHolder holder) {
        Map<String, String> dataMap = new HashMap<>();
        LogUtils.i("postId:" + postId);
        dataMap.put("postId", postId);
        OkHttpUtils.postMap(context, "https://rest.example/api/post/like", dataMap, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
            }

            @Override
            public void onSuccessful(String response) throws JSONException {
                LogUtils.i("initRequestLike:" + response);

                JSONObject jsonObject     = new JSONObject(response);
                int        oldLikeNum     = data.get(position).getLikeNum();
                LogUtils.i("------------" + oldLikeNum);
                LogUtils.i("*************" + oldLikeNum);

                // getString throws JSONException when msg is missing, and the callback's signature
                // passes that on.
                if (jsonObject.getString("msg").equals("success")) {
                    // Only while the holder still shows this post are its icon and count written.
                    boolean shown = holder.getAdapterPosition() == position;
                    // The flip follows the local flag, not the reply. For example, liked with 5
                    // likes becomes unliked with 4, and unliked with 5 becomes liked with 6.
                    if (data.get(position).isLiked()) {
                        //                    已经点过赞--取消点赞
                        int likeNum = data.get(position).getLikeNum();
                        data.get(position).setLiked(false);
                        data.get(position).setLikeNum(likeNum - 1);
                        if (shown) icon.setImageResource(R.mipmap.community_favour_nol);
                    } else {
                        //                    没有点赞--增加点赞
                        int likeNum = data.get(position).getLikeNum();
                        data.get(position).setLiked(true);
                        data.get(position).setLikeNum(likeNum + 1);
                        if (shown) icon.setImageResource(R.mipmap.community_favour_sel);
                    }
                    // data is updated even when the row has scrolled away, so the next bind of
                    // this post shows the new count.
                    if (shown) fans.setText(data.get(position).getLikeNum() + "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces whatever is in container id with fragment and records the change on the back stack
     * under the context's class name, so Back brings the previous content back.
     */
    public void startToFragment(Context context, int id, Fragment fragment) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }
}
