/*
 * Builds the pages of a course-detail pager from a ready-made list of views, wiring each page when
 * it is instantiated: page 0 shows the course introduction, the teacher and a web view, page 1 the
 * video directory and courseware list, and page 2 the comment list with a comment box. All pages
 * read the course bean given to the constructor. The video player handed in through setJzvdStd
 * drives playback when a directory row is tapped, so it must be set before that can happen.
 * playVieoListCur records the chosen video index. The three network helpers write into views found
 * while wiring pages 0 and 2, so those pages must be instantiated before the requests are sent.
 */
package com.solnorix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailEvaluate;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.RSAUtils;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsViewPageAdapter extends PagerAdapter {
    /**
     * One view per pager position; getCount uses its size, so title needs at least as many entries
     * for getPageTitle.
     */
    private List<View> viewList;
    private Context context;
    private List<String> title;
    private TextView tv_price;
    private TextView tv_content;
    private TextView tv_time;

    private ImageView collect_status;
    private RoundedImageView teacherIcon;
    private TextView teacher_name;
    private ImageView lvIma;
    private TextView priceNumber;

    private ImageView star;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private LinearLayout starLayout, dirDesc;


    private WebView web_view;
    private CourseDirectoryAdapter courseDirectoryAdapter;
    private DirectorDownAdapter directorDownAdapter;
    private CourseDetailsBean courseDetailsBean;

    private RecyclerView recyclerView, recyclerView1;
    private LinearLayout evaluateLayout;
    private EditText editContent;
    private TextView comment;

    private RecyclerView evaluateRV; //评价列表
    private List<CourseDetailEvaluate.DataBean.RecordsBean> courseDetailEvaluateBean;
    private CourseDetaisEvaluateAdapter courseDetaisEvaluateAdapter;
    /**
     * Mirrors whether the teacher is collected. It is set from the bean in initIntroduce and
     * flipped after each successful toggle response, and it decides which icon the next toggle
     * shows.
     */
    private boolean teacherCollection;

    /**
     * Index into the course's video list. A directory click updates it. It reaches
     * CourseDirectoryAdapter only when that adapter is first created, so later changes through the
     * setter do not move the highlight in an existing directory.
     */
    private int playVieoListCur = 0;//当前播放那个视频 默认第0个index
    /**
     * Receives courseware clicks from page 1; it must be set before a courseware row is tapped.
     */
    private OnClickListen onClickListen;


    /**
     * Player shared with the hosting screen; directory clicks pause it, load the chosen video and
     * start it.
     */
    private MyJzvdStd jzvdStd;
    private TextView line;

    public int getPlayVieoListCur() {
        return playVieoListCur;
    }

    /**
     * Only affects a directory adapter created after this call, because an existing one keeps its
     * own index.
     */
    public void setPlayVieoListCur(int playVieoListCur) {
        this.playVieoListCur = playVieoListCur;
    }

    public CourseDetailsViewPageAdapter(List<View> viewList, Context context, ArrayList<String> title, CourseDetailsBean courseDetailsBean) {
        this.viewList = viewList;
        this.context = context;
        this.title = title;
        this.courseDetailsBean = courseDetailsBean;
    }

    public MyJzvdStd getJzvdStd() {
        return jzvdStd;
    }

    public void setJzvdStd(MyJzvdStd jzvdStd) {
        this.jzvdStd = jzvdStd;
    }

    public OnClickListen getOnClickListen() {
        return onClickListen;
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        //创建view
        container.addView(viewList.get(position));
        // The same View object is added and later returned, which is what isViewFromObject's
        // identity check relies on.
        final View view = viewList.get(position);
        // Wiring runs each time a page is instantiated, so finds and listeners are redone and the
        // view fields are overwritten with the current page's views.
        if (position == 0) {
            LogUtils.i("position==0");

            initIntroduce(view);
        } else if (position == 1) {

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
            dirDesc = (LinearLayout) view.findViewById(R.id.dirDesc);
            line = (TextView) view.findViewById(R.id.line);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView1.setLayoutManager(new LinearLayoutManager(context));
            // Both list adapters are created once and reused when page 1 is rebuilt, so the
            // directory keeps its highlighted row across destroy and re-create.
            if (courseDirectoryAdapter == null) {
                courseDirectoryAdapter = new CourseDirectoryAdapter(context, courseDetailsBean);
                courseDirectoryAdapter.setPlayListCur(playVieoListCur);
            }
            if (directorDownAdapter == null) {
                directorDownAdapter = new DirectorDownAdapter(context, courseDetailsBean);
            }

            // With no courseware the header and divider become invisible but still take up their
            // space; the empty list below simply shows no rows.
            if (courseDetailsBean.getData().getWares().size() <= 0) {
                dirDesc.setVisibility(View.INVISIBLE);
                line.setVisibility(View.INVISIBLE);
            }


            LogUtils.i("position==1");
            recyclerView.setAdapter(courseDirectoryAdapter);
            recyclerView1.setAdapter(directorDownAdapter);


            // Courseware taps are forwarded unchanged to the outer listener with the row index.
            directorDownAdapter.setDirItemOnClickListen(new DirectorDownAdapter.DirItemOnClickListen() {
                @Override
                public void CourseDirectoryDirClick(int position) {
                    LogUtils.i("课件点击");
                    onClickListen.dirDownClick(position);
                }
            });

            //点击回调
            courseDirectoryAdapter.setOnClickListen(new CourseDirectoryAdapter.OnClickListen() {
                @Override
                public void CourseDirectoryDicClick(int position) {

                    LogUtils.i("课程目录点击回调:" + position);
                    // The new index is stored before the player is restarted, so
                    // getPlayVieoListCur already reports the tapped video.
                    playVieoListCur = position;
                    jzvdStd.onStatePause();
                    // The value RSAUtils.loadPublicKey returns for the video's ext6 field is
                    // appended straight to the video path, and the result is the URL the player
                    // loads.
                    String privateKey = RSAUtils.loadPublicKey(courseDetailsBean.getData().getVideos().get(position).getExt6());
                    String videoUrl = courseDetailsBean.getData().getVideos().get(position).getPath() + privateKey;
                    LogUtils.i("videoUrl--" + videoUrl);
                    jzvdStd.setUp(videoUrl, courseDetailsBean.getData().getVideos().get(position).getTitle());
                    // The thumbnail is loaded from the same path as the video and stretched to
                    // fill the player's thumbnail view.
                    GlideUtils.loadImageview(context, courseDetailsBean.getData().getVideos().get(position).getPath(), jzvdStd.thumbImageView);
                    jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LogUtils.i("getDrawingTime---" + jzvdStd.getDrawingTime());
                    jzvdStd.startVideo();
                }
            });
        } else if (position == 2) {
            LogUtils.i("position==2");
            evaluateRV = (RecyclerView) view.findViewById(R.id.recyclerView1);
            evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluateLayout);
            // The comment box is collapsed to zero height when the user has already commented or
            // has not bought the course; any other case leaves it at its layout height.
            if (courseDetailsBean.getData().isCommented() || !courseDetailsBean.getData().isBuy()) {
                //隐藏
                ViewGroup.LayoutParams lp = evaluateLayout.getLayoutParams();
                lp.height = 0;
                evaluateLayout.setLayoutParams(lp);
            }
            editContent = (EditText) view.findViewById(R.id.editContent);
            comment = (TextView) view.findViewById(R.id.comment);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("评论");
                    // Only empty text is rejected; text of spaces has a non-zero length and is
                    // submitted.
                    if (editContent.getText().toString().length() <= 0) {
                        RxToast.showToast("请输入评论内容");
                        return;
                    }
                    initCourseSubmit();//提交评论
                }
            });

            //课程评论列表请求
            initTeacherEvaluate();
        }
        return viewList.get(position);
    }

    /**
     * Binds page 0: finds its views, loads the course page into the web view, fills price, title,
     * teacher and buyer count, and sets up the teacher collect toggle.
     */
    private void initIntroduce(View view) {
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        teacherIcon = (RoundedImageView) view.findViewById(R.id.teacherIcon);
        teacher_name = (TextView) view.findViewById(R.id.teacher_name);

        lvIma = (ImageView) view.findViewById(R.id.lvIma);
        collect_status = (ImageView) view.findViewById(R.id.collect_status);
        priceNumber = (TextView) view.findViewById(R.id.priceNumber);//人数

        star = (ImageView) view.findViewById(R.id.star);
        star1 = (ImageView) view.findViewById(R.id.star1);
        star2 = (ImageView) view.findViewById(R.id.star2);
        star3 = (ImageView) view.findViewById(R.id.star3);
        star4 = (ImageView) view.findViewById(R.id.star4);
        starLayout = (LinearLayout) view.findViewById(R.id.starLayout);

        web_view = (WebView) view.findViewById(R.id.web_view);

        //申明WebSettings子类
        WebSettings webSettings = web_view.getSettings();

        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //视频自动播放
        web_view.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.getSettings().setLoadWithOverviewMode(true);
        //获取网页
        String url = "http://api.lessons.example/view/course/" + courseDetailsBean.getData().getId();
        web_view.loadUrl(url);


        // Prefixing "" turns the bean values into text; a null value is shown as "null".
        tv_price.setText("" + courseDetailsBean.getData().getPrice());
        tv_content.setText("" + courseDetailsBean.getData().getTitle());
        GlideUtils.loadImageview(context, courseDetailsBean.getData().getTeacher().getAvatar(), teacherIcon);

        teacher_name.setText("" + courseDetailsBean.getData().getTeacher().getName());


        //老师收藏状态
        if (!courseDetailsBean.getData().isTeacherCollection()) {
            collect_status.setImageResource(R.mipmap.learn_teacher_cover_nol);
            teacherCollection = false;
        } else {
            collect_status.setImageResource(R.mipmap.learn_teacher_cover_sel);
            teacherCollection = true;
        }
        // Buyer count followed by a fixed suffix, e.g. a count of 12 shows as "12人已购买".
        priceNumber.setText("" + courseDetailsBean.getData().getBuyCount() + "人已购买");


        collect_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTeacherCollect();//点击老师收藏
            }
        });

    }

    /**
     * 提交评论
     */
    private void initCourseSubmit() {
        // Sends the course id, the typed text and a star value fixed at "3". Every failure path
        // only shows a toast, so the typed text stays in the box.
        Map<String, String> map = new HashMap<>();
        map.put("courseId", "" + courseDetailsBean.getData().getId());
        map.put("content", editContent.getText().toString());
        map.put("star", "3");
        OkHttpUtils.postMap(context, "https://api.lessons.example/api/course/comment/submit", map,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure");
                        RxToast.showToast("发表评论失败");
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.i("onFailure:" + msg);
                        RxToast.showToast("发表评论失败");
                    }

                    @Override
                    public void onSuccessful(String res) throws JSONException {
                        LogUtils.i("课程评价:" + res);
                        JSONObject jsonObject = new JSONObject(res);
                        // A code of 0 means success: the input row is hidden and the list is
                        // reloaded so the new comment appears. Any other code shows the server's
                        // msg.
                        if (jsonObject.getInt("code") == 0) {
                            RxToast.showToast("发表评论成功");
                            evaluateLayout.setVisibility(View.INVISIBLE);//输入框变为不可见
                            initTeacherEvaluate();
                        } else {
                            RxToast.showToast(jsonObject.getString("msg"));
                        }
                    }
                });
    }

    /**
     * 请求老师评价列表信息
     */
    private void initTeacherEvaluate() {

        // Fetches comments for this course. Each success builds a new list and a new adapter that
        // replace the old ones, so evaluateRV must already be found, which means page 2 has been
        // instantiated. Failures are only logged.
        Map<String, String> map = new HashMap<>();
        map.put("courseId", "" + courseDetailsBean.getData().getId());
        OkHttpUtils.getMap(context, "https://api.lessons.example/api/course/comment/list?", map,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure");
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.i("onFailure:" + msg);
                    }

                    @Override
                    public void onSuccessful(String res) throws JSONException {
                        LogUtils.i("教师评价:" + res);
                        CourseDetailEvaluate courseDetailEvaluate = new Gson().fromJson(res, CourseDetailEvaluate.class);

                        courseDetailEvaluateBean = new ArrayList<>();
                        // Records are copied one by one into a fresh list; zero records give an
                        // empty list and an empty RecyclerView.
                        for (int i = 0; i < courseDetailEvaluate.getData().getRecords().size(); i++) {
                            courseDetailEvaluateBean.add(courseDetailEvaluate.getData().getRecords().get(i));
                        }
                        // The logged-in user's info lets the adapter tell the user's own comments
                        // from others'.
                        courseDetaisEvaluateAdapter = new CourseDetaisEvaluateAdapter(context, courseDetailEvaluateBean, UserInfoManager.getInstance(context).getLoginUserInfoBean());
                        evaluateRV.setLayoutManager(new LinearLayoutManager(context));
                        evaluateRV.setAdapter(courseDetaisEvaluateAdapter);

                    }
                });
    }

    /**
     * 点击收藏or取消收藏----接口
     */
    private void initTeacherCollect() {
        // The same request is sent to collect or to uncollect the teacher. Local state flips only
        // when msg equals "success", e.g. false with the unselected icon becomes true with the
        // selected icon. Any other reply or a failure leaves the icon as it was.
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", "" + courseDetailsBean.getData().getTeacherId());
        LogUtils.i("teacherId-->" + courseDetailsBean.getData().getTeacherId());
        OkHttpUtils.postMap(context, "https://api.lessons.example/api/relation/teacher/collection?", map,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure");
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.i("onFailure:" + msg);
                    }

                    @Override
                    public void onSuccessful(String res) throws JSONException {
                        LogUtils.i("initTeacherCollect:" + res);
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("msg").equals("success")) {
                            if (!teacherCollection) {
                                LogUtils.i("未收藏");
                                collect_status.setImageResource(R.mipmap.learn_teacher_cover_sel);
                                teacherCollection = true;
                            } else {
                                LogUtils.i("已收藏");
                                collect_status.setImageResource(R.mipmap.learn_teacher_cover_nol);
                                teacherCollection = false;
                            }
                        }
                    }
                });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the adapters and the view references held in fields stay alive.
        container.removeView(viewList.get(position));
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are identified by identity because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }


    /**
     * Callback for courseware taps; the argument is the courseware row index.
     */
    public interface OnClickListen {
        void dirDownClick(int position);
    }
}
