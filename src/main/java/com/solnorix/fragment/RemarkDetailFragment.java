/*
 * Shows the detail screen for one community post: author, time, text, attachments, like and
 * comment counts, and a comment list, with actions to like, comment and report. The post must be
 * handed in through setDevelopData before the view is built, because onCreateView immediately
 * fills every view from it and requests its comments. onCreateView builds the view once and caches
 * it, then runs initView, which wires click handlers and calls initData to fill the header,
 * attachment grid and comment list. Network callbacks update the shared post object and
 * commentListData in place, and then refresh the affected views or the adapter.
 */
package com.solnorix.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.adapter.CircleImageAdapter;
import com.solnorix.adapter.CommentDetailAdapter;
import com.solnorix.bean.CommentListBean;
import com.solnorix.bean.UserDevelopmentBean;
import com.solnorix.dialog.ActionSheetDialog;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class RemarkDetailFragment extends Fragment {
    private View rootView;
    private FragmentManager fragmentManager;
    private RoundedImageView icon;//头像
    private TextView name;//名字
    private TextView time;//时间
    private ImageView attentionStatus;//关注状态
    private TextView community_content;//文本内容
    private RecyclerView imaRecyclerView;//图片列表
    private ImageView fansIcon;//点赞图标
    private TextView fansNumber;//点赞数量
    private LinearLayout fansLayout;//点赞布局
    private ImageView leaveIcon;//留言图标
    private TextView leaveNumber;//留言数量
    private LinearLayout leaveLayout;//留言布局
    private RelativeLayout allLayout;
    private RecyclerView recyclerView;
    private TextView comment;//评论
    private EditText editContent;//输入框内容

    /**
     * The post being shown. It is dereferenced as soon as the view is created, so it must be set
     * first. The setter stores the given reference, and like and comment counts are changed on
     * this same object after successful requests.
     */
    private UserDevelopmentBean.DataBean.RecordsBean developData;
    private CommentDetailAdapter commentDetailAdapter;
    /**
     * Backing list shared with commentDetailAdapter. initRequestComment clears and refills this
     * instance and then notifies the adapter, so the list object itself must never be replaced or
     * the adapter would keep the old one.
     */
    private ArrayList<CommentListBean.DataBean.RecordsBean> commentListData = new ArrayList<>();

    public UserDevelopmentBean.DataBean.RecordsBean getDevelopData() {
        return developData;
    }

    public void setDevelopData(UserDevelopmentBean.DataBean.RecordsBean developData) {
        this.developData = developData;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remark_detail, null);
        fragmentManager = getFragmentManager();
        // rootView survives back-stack returns. Only the first call sets up the toolbar and views
        // and loads comments. Later calls detach the cached view from its previous parent, because
        // a view that still has a parent cannot be returned for a new container.
        if (rootView == null) {
            rootView = root;
            // Back pops this fragment off the back stack; the right "more" icon opens the report
            // sheet.
            ToolBarUtils.initToolBar(getActivity(), false, "", R.mipmap.more, "", new ToolBarUtils.OnBackClickListen() {
                @Override
                public void onClick() {
                    fragmentManager.popBackStack();
                }

                @Override
                public void onRightClick() {
                    initDialog();
                }
            });

            initView(rootView);
            initRequestComment();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 举报弹框dialog
     */
    private void initDialog() {
        // Each sheet item sends its own label text as the report reason. The sheet can't be
        // cancelled and ignores touches outside it.
        new ActionSheetDialog(getContext())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("淫秽色情", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestReport("淫秽色情");
                            }
                        })
                .addSheetItem("违法信息", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestReport("违法信息");
                            }
                        })
                .addSheetItem("营销广告", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestReport("营销广告");
                            }
                        })
                .addSheetItem("恶意攻击诋毁", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestReport("恶意攻击诋毁");
                            }
                        })
                .addSheetItem("其他", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRequestReport("其他");
                            }
                        })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bottom navigation stays collapsed to height 0 while this
        // screen is visible.
        isShowBottomNavigation(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Re-initialises the toolbar with 0 in place of the "more" icon and an empty right-click
        // handler, so the report action is no longer wired once this fragment stops.
        ToolBarUtils.initToolBar(getActivity(), false, "", 0, "", new ToolBarUtils.OnBackClickListen() {
            @Override
            public void onClick() {
                fragmentManager.popBackStack();
            }

            @Override
            public void onRightClick() {

            }
        });
    }


    /**
     * 举报接口
     */
    private void initRequestReport(String reportName) {
        Map<String, String> map = new HashMap<>();
        // The body carries the post id and the chosen reason. The response is only logged and
        // nothing on screen changes.
        map.put("postId", String.valueOf(developData.getId()));
        map.put("content", reportName);
        OkHttpUtils.postMap(getContext(), "https://api.community.example/api/post/report/submit", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);
            }

            @Override
            public void onSuccessful(String msg) throws JSONException {
                LogUtils.i("initRequestReport:" + msg);

            }
        });
    }

    /**
     * 提交评论
     */
    private void initRequestCommentRemark() {
        Map<String, String> map = new HashMap<>();
        map.put("postId", String.valueOf(developData.getId()));
        // The comment click handler only calls this when the text has at least one character.
        map.put("content", editContent.getText().toString());
        OkHttpUtils.postMap(getContext(), "https://api.community.example/api/post/comment/submit", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);
            }

            @Override
            public void onSuccessful(String msg) throws JSONException {
                LogUtils.i("initRequestCommentRemark:" + msg);
                JSONObject jsonObject = new JSONObject(msg);
                int code = jsonObject.getInt("code");
                // Only code 0 counts as success. The comment count is incremented locally rather
                // than re-read, for example 4 becomes 5 and is shown. The input is then cleared
                // and the full comment list is reloaded.
                if (code == 0) {
                    int commentNum = developData.getCommentNum();
                    developData.setCommentNum(commentNum + 1);
                    leaveNumber.setText("" + developData.getCommentNum());
                    editContent.setText("");
                    initRequestComment();
                }
            }
        });
    }

    /**
     * 评论列表
     */
    private void initRequestComment() {
        Map<String, String> map = new HashMap<>();
        map.put("postId", String.valueOf(developData.getId()));
        OkHttpUtils.getMap(getContext(), "https://api.community.example/api/post/comment/list?", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);
            }

            @Override
            public void onSuccessful(String msg) throws JSONException {
                LogUtils.i("评论列表:" + msg);
                // The list is emptied before refilling, so reloading after a submit replaces
                // entries instead of duplicating them.
                commentListData.clear();
                CommentListBean commentListBean = new Gson().fromJson(msg, CommentListBean.class);
                for (int i = 0; i < commentListBean.getData().getRecords().size(); i++) {
                    commentListData.add(commentListBean.getData().getRecords().get(i));
                }
                // A full refresh is needed because the adapter holds this same list object and has
                // no other signal that it changed.
                commentDetailAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 是否显示底部导航栏
     *
     * @param isShow true为显示,false为隐藏
     */
    private void isShowBottomNavigation(boolean isShow) {
        // The cast relies on the host activity having bv_bottomNavigation inside a LinearLayout.
        // Showing uses the system navigation bar height, and hiding uses 0.
        BottomNavigationView bottomNavigation = (BottomNavigationView) getActivity().findViewById(R.id.bv_bottomNavigation);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomNavigation.getLayoutParams();
        if (isShow) {
            //显示
            layoutParams.height = getNavigationBarHeight();
        } else {
            //隐藏
            layoutParams.height = 0;
        }
        bottomNavigation.setLayoutParams(layoutParams);
    }

    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the platform dimension "navigation_bar_height" by name in the android package
        // and returns its size in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }


    /**
     * fragment切换方法
     *
     * @param context    上下文
     * @param fragmentId 要切换的layoutID
     * @param fragment   要切换到那个Fragment
     */
    public void startToFragment(Context context, int fragmentId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(fragmentId, fragment);
        // The back-stack entry is named after the context's class, and popBackStack later returns
        // to this screen.
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();
    }

    private void initView(View viewRoot) {
        icon = (RoundedImageView) rootView.findViewById(R.id.icon);
        name = (TextView) rootView.findViewById(R.id.name);
        time = (TextView) rootView.findViewById(R.id.time);
        attentionStatus = (ImageView) rootView.findViewById(R.id.attentionStatus);
        community_content = (TextView) rootView.findViewById(R.id.community_content);
        imaRecyclerView = (RecyclerView) rootView.findViewById(R.id.imaRecyclerView);
        fansIcon = (ImageView) rootView.findViewById(R.id.fansIcon);//点赞
        fansNumber = (TextView) rootView.findViewById(R.id.fansNumber);
        fansLayout = (LinearLayout) rootView.findViewById(R.id.fansLayout);
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id is sent as a string, for example id 42 becomes "42".
                String datasId = "" + developData.getId();
                initRequestLike(fansIcon, datasId, fansNumber);
            }
        });
        leaveIcon = (ImageView) rootView.findViewById(R.id.leaveIcon);//评论
        leaveNumber = (TextView) rootView.findViewById(R.id.leaveNumber);
        leaveLayout = (LinearLayout) rootView.findViewById(R.id.leaveLayout);
        allLayout = (RelativeLayout) rootView.findViewById(R.id.allLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        comment = (TextView) rootView.findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("输入框内容:"+editContent.getText().toString());
                // Empty input is ignored. Whitespace-only text has a length above 0, so it is
                // still submitted.
                if (editContent.getText().toString().length()>0){
                    initRequestCommentRemark();
                }

            }
        });
        editContent = (EditText) rootView.findViewById(R.id.editContent);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Must run after every findViewById above, since initData writes into these views.
        initData();
    }

    /**
     * 请求点赞
     */
    private void initRequestLike(final ImageView icon, String postId, final TextView fansNumber) {
        Map<String, String> map = new HashMap<>();
        LogUtils.i("postId:" + postId);
        map.put("postId", postId);
        OkHttpUtils.postMap(getContext(), "https://api.community.example/api/post/like", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:" + error);
            }

            @Override
            public void onSuccessful(String msg) throws JSONException {
                LogUtils.i("initRequestLike:" + msg);
                JSONObject json = new JSONObject(msg);
                // Code 0 means the toggle was accepted. The local liked flag flips and the count
                // follows: liked false with 7 likes becomes liked true with 8 and the selected
                // icon, and the reverse goes from 8 back to 7. Any other code leaves state and
                // views unchanged.
                int code = json.getInt("code");
                int likeNum = developData.getLikeNum();
                if (code == 0) {
                    if (developData.isLiked()) {
                        int num = developData.getLikeNum();
                        developData.setLiked(false);
                        developData.setLikeNum(num - 1);
                        icon.setImageResource(R.mipmap.community_favour_nol);
                    } else {
                        int num = developData.getLikeNum();
                        developData.setLiked(true);
                        developData.setLikeNum(num + 1);
                        icon.setImageResource(R.mipmap.community_favour_sel);
                    }
                    fansNumber.setText("" + developData.getLikeNum());
                }

            }
        });

    }

    private void initData() {
        GlideUtils.loadImageview(getContext(), developData.getCreator().getAvatar(), icon);
        name.setText(developData.getCreator().getName());
        time.setText(developData.getCreateTime());
        // Status 1 shows the finished-attention icon; any other value shows the normal one.
        if (developData.getStatus() == 1) {
            attentionStatus.setImageResource(R.mipmap.community_attention_finish);
        } else {
            attentionStatus.setImageResource(R.mipmap.community_attention_nol);
        }
        community_content.setText(developData.getContent());
        //是否点赞
        if (developData.isLiked()) {
            fansIcon.setImageResource(R.mipmap.community_favour_sel);
        } else {
            fansIcon.setImageResource(R.mipmap.community_favour_nol);
        }
        // Counts are shown as plain numbers built by string concatenation.
        fansNumber.setText("" + developData.getLikeNum());
        leaveNumber.setText("" + developData.getCommentNum());
        initImaRecyclerView();
        initCommentRecyclerView();
    }

    /**
     * 图片/视频附件列表
     */
    private void initImaRecyclerView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        imaRecyclerView.setLayoutManager(layoutManager);
        final ArrayList<String> imageData = new ArrayList<>();
        // Paths are collected in attachment order, so an adapter position indexes both imageData
        // and getAttachments.
        for (int i = 0; i < developData.getAttachments().size(); i++) {
            imageData.add(developData.getAttachments().get(i).getPath());
        }
        CircleImageAdapter circleImageAdapter = new CircleImageAdapter(getContext(), imageData);
        circleImageAdapter.setItemClickListen(new CircleImageAdapter.ItemClickListen() {
            @Override
            public void photoClick(int position) {
                LogUtils.i("图片点击的是:" + position);
                String mimeType = developData.getAttachments().get(position).getMimeType();
                String path = developData.getAttachments().get(position).getPath();
                // A mime type containing "image" opens a preview of the whole path list starting
                // at the tapped position. Anything else is treated as a video and opened in
                // VideoPlayFragment, which replaces R.id.content and can be popped back to this
                // screen.
                if (mimeType.contains("image")) {
                    //图片
                    photoPreviewWrapper(imageData, position);
                } else {
                    //视频
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setVideoPath(path);
                    startToFragment(getContext(), R.id.content, videoPlayFragment);
                }
            }
        });
        imaRecyclerView.setAdapter(circleImageAdapter);
    }

    /**
     * Request code passed with the storage permission request for photo preview.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;

    private void photoPreviewWrapper(ArrayList<String> photos, int position) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The preview only starts if storage write permission is already held. Otherwise
        // permission is requested and this tap opens nothing.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                    .saveImgDir(null);
            // The position is the index into photos, which includes every attachment path in
            // order.
            photoPreviewIntentBuilder.previewPhotos(photos).currentPosition(position);
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions(getActivity(), "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    private void initCommentRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only when absent, so it stays bound to the one commentListData
        // instance across calls.
        if (commentDetailAdapter == null) {
            commentDetailAdapter = new CommentDetailAdapter(getFragmentManager(), getContext(), commentListData);
        }
        recyclerView.setAdapter(commentDetailAdapter);

    }

}
