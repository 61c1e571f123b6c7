/*
 * Drives a three-page course-detail pager whose page views are inflated elsewhere and handed in as
 * a list; this adapter only adds, removes and binds them. instantiateItem binds by position: page
 * 1 gets the course introduction and the teacher-collection toggle, page 2 a WebView showing the
 * course remark page, and page 0 the comment list with its input box, gift and private-message
 * popups and pull-to-refresh. The comment list lives in fields shared between the constructor,
 * page 0 and the network callbacks, and the isRequest flag lets only one comment request run at a
 * time. Every server call goes through OkHttpUtils and reports results with toasts.
 */
package com.solnorix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.MainActivity;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailEvaluate;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.bean.GiftBean;
import com.solnorix.bean.LoginUserInfoBean;
import com.solnorix.fragment.RechargeNMFragment;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.view.GiftPopWindow;
import com.solnorix.view.PrivateLetterPopWindow;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.view.RxToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsNewViewPageAdapter extends PagerAdapter {
    private Context context;
    private FragmentManager manager;
    private List<View> viewList;
    private OnClickListen onClickListen;
    /**
     * Course data supplied at construction; every request and page binding reads its ids, price,
     * title and teacher from getData().
     */
    private CourseDetailsBean courseDetailsBean;
    /**
     * Local mirror of whether the teacher is collected, seeded from the course data in
     * initIntroduce and flipped by initTeacherCollect after each successful server reply.
     */
    private boolean teacherCollection;
    private EditText editContent;
    private TextView comment;

    private DirectorDownAdapter directorDownAdapter;
    /**
     * Comment records shown on page 0; stays null until the first successful comment load, and
     * afterwards is only cleared and refilled in place, never reassigned.
     */
    private List<CourseDetailEvaluate.DataBean.RecordsBean> courseDetailEvaluateBean;
    private LoginUserInfoBean loginUserInfoBean;

    /**
     * 防止重复请求
     */
    private boolean isRequest = true;
    /**
     * 评论列表
     */
    private RecyclerView evaluateRV;
    /**
     * Created once, on the first comment load that finds evaluateRV bound; later loads only call
     * notifyDataSetChanged on it.
     */
    private CourseDetaisEvaluateAdapter courseDetaisEvaluateAdapter;
    private LinearLayout evaluateLayout;
    private CourseDirectoryAdapter courseDirectoryAdapter;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView;
    private ImageView iv_gift, iv_private_letter;
    private TextView tv_price, tv_content, tv_time, teacher_name, priceNumber;
    private RoundedImageView teacherIcon;
    private ImageView lvIma, collect_status, star, star1, star2, star3, star4;
    private LinearLayout starLayout;
    private WebView web_view;
    private LinearLayout dirDesc;
    private TextView line;
    private List<String> title;
    /**
     * 视频列表当前的播放位置
     */
    private int playVieoListCur = 0;

    private MyJzvdStd jzvdStd;
    /**
     * Receives 1 when the comment list stops scrolling at its end and 0 otherwise; page 0 calls it
     * on every idle scroll, so it must be set before the user can scroll that list.
     */
    private OnScrollStateChanged onScrollStateChanged;

    public OnScrollStateChanged getOnScrollStateChanged() {
        return onScrollStateChanged;
    }

    public void setOnScrollStateChanged(OnScrollStateChanged onScrollStateChanged) {
        this.onScrollStateChanged = onScrollStateChanged;
    }

    public int getPlayVieoListCur() {
        return playVieoListCur;
    }

    public void setPlayVieoListCur(int playVieoListCur) {
        this.playVieoListCur = playVieoListCur;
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

    /**
     * Stores the pager inputs and starts a comment load at once, so the records may already be
     * cached when page 0 is built; title must have an entry for every view in viewList.
     */
    public CourseDetailsNewViewPageAdapter(FragmentManager manager, List<View> viewList, Context context, ArrayList<String> title, CourseDetailsBean courseDetailsBean, LoginUserInfoBean loginUserInfoBean) {
        this.manager = manager;
        this.viewList = viewList;
        this.context = context;
        this.title = title;
        this.courseDetailsBean = courseDetailsBean;
        this.loginUserInfoBean = loginUserInfoBean;
        updateWeChatList();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // Views are reused from the list rather than inflated, so each time a page is instantiated
        // its listeners and settings are applied again to the same view.
        container.addView(viewList.get(position));
        View pagerView = viewList.get(position);
        /**简介*/
        if (position == 1) {
            LogUtils.i("position==0");
            initIntroduce(pagerView);
        } else if (position == 2) {
            // Remark page: JavaScript on, media may autoplay without a tap, a plain WebViewClient
            // keeps link navigation inside the view, and the page is zoomed out to fit; the URL
            // ends with the course id.
            WebView web_view = pagerView.findViewById(R.id.web_view);
            web_view.getSettings().setJavaScriptEnabled(true);
            web_view.getSettings().setMediaPlaybackRequiresUserGesture(false);
            web_view.setWebViewClient(new WebViewClient());
            web_view.getSettings().setLoadWithOverviewMode(true);
            String url = "http://api.example/view/course/remark/" + courseDetailsBean.getData().getId();
            Log.i("ML", "instantiateItem: " + url);
            web_view.loadUrl(url);
        }
        /**评价*/
        else if (position == 0) {
            // Starts another comment load when the page is built; if the constructor's load is
            // still running, the isRequest guard drops this one.
            updateWeChatList();
            LogUtils.i("position==2");

            evaluateRV = pagerView.findViewById(R.id.recyclerView1);
            // Page 0 casts context to MainActivity to get keyboard events, so the adapter only
            // works inside that activity.
            evaluateLayout = pagerView.findViewById(R.id.evaluateLayout);
            ((MainActivity)context).setKeyBoardChangeListen(new MainActivity.KeyBoardChangeListen() {
                @Override
                public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                    LogUtils.i("键盘弹起回调:" + keyboardHeight);
                    LogUtils.i("键盘弹出或隐藏:" + isShow);

                    /**
                     * 解决遮挡EditText问题
                     * */
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) evaluateLayout.getLayoutParams();
                    // Pushes the comment input bar up by the keyboard's height so the EditText is
                    // not covered while typing.
                    layoutParams.bottomMargin = keyboardHeight;
                    evaluateLayout.setLayoutParams(layoutParams);
                }
            });

            if (!courseDetailsBean.getData().isCommented()){
                if (courseDetailsBean.getData().isBuy()){

                }else{

                }
            }else {

            }

            iv_gift = pagerView.findViewById(R.id.iv_gift);
            // Each tap fetches the gift list again and opens a fresh gift popup from it.
            iv_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /** 赠送礼物 */
                    initRequestGift();
                }
            });
            iv_private_letter = pagerView.findViewById(R.id.iv_private_letter);

            // One private-message popup is built per instantiation and reused on every tap of the
            // letter icon; its send callback posts the typed text to the teacher.
            final PrivateLetterPopWindow privateLetterPopWindow = new PrivateLetterPopWindow(context, new PrivateLetterPopWindow.PopClickListen() {
                @Override
                public void sendClick(String content) {
                    LogUtils.i("主播私信");
                    initRequestSendLetter(content);
                }

                @Override
                public void cancelClick() {

                }
            });
            iv_private_letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new XPopup.Builder(context)
                            .asCustom(privateLetterPopWindow)
                            .show();
                }
            });

            editContent = pagerView.findViewById(R.id.editContent);
            editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        LogUtils.i("获取焦点");
                    } else {
                        LogUtils.i("失去焦点");
                    }
                }
            });
            comment = pagerView.findViewById(R.id.comment);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.i("评论");
                    // An empty input only shows a toast; any non-empty text, even whitespace, is
                    // submitted.
                    if (editContent.getText().toString().length() > 0) {
                        initCourseSubmit();
                    } else {
                        RxToast.showToast("请输入评论内容");
                    }
                }
            });
            evaluateRV.clearOnScrollListeners(); // the page is instantiated again with the same view
            evaluateRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean isSlidingToLast = false;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 控制是否在滑动,根据newState来判断滑动状态:0->停止滚动  1->拖动 2->惯性滚动
                    final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LogUtils.i("不滚动");

                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();
                        int visibleItemCount = manager.getChildCount();
                        int firstVisibleItem = manager.findFirstVisibleItemPosition();

                        LogUtils.e("当前屏幕 可见的 Item 个数:" + visibleItemCount + ",Item总共的个:" + totalItemCount + ",当前屏幕 首个 可见的 Item 的position" + firstVisibleItem);
                        // Treats the list as at its end when the first visible index plus the
                        // visible count reaches the total, e.g. first 15 plus 5 visible against 20
                        // items gives 20 >= 20 and reports 1; first 10 plus 5 gives 15 < 20 and
                        // reports 0.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            LogUtils.e("这是最后一个item啦");
                            onScrollStateChanged.onScrolled(1);
                        } else {
                            LogUtils.e("这bu是最后一个item啦");
                            onScrollStateChanged.onScrolled(0);
                        }

                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dx > 0) {
                        //大于0表示正在向右滚动
                        isSlidingToLast = true;
                    } else {
                        //小于等于0表示停止或向左滚动
                        isSlidingToLast = false;
                    }
                }
            });
            // A second load while one started at the line above is still running is dropped by the
            // isRequest guard, so normally only one request is sent.
            initTeacherEvaluate(false);
            /**刷新控件*/
            initRefreshLayout(pagerView);
        }
        // The view itself is the page key, which is what isViewFromObject compares against.
        return viewList.get(position);
    }

    /**
     * 赠送礼物
     */
    private void initRequestGift() {
        Map<String, String> map = new HashMap<>();
        // Loads the gift catalogue and builds the popup only after the server answers; on any
        // non-zero code the server message is shown and no popup opens.
        OkHttpUtils.getMap(context, "https://api.example/api/gift/list?type=1", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
                RxToast.showToast("服务器错误");
            }

            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("initRequestGift:" + json);
                final GiftBean giftBean = new Gson().fromJson(json, GiftBean.class);
                // The popup gets the same gift list it reads from, so the selection flags it sets
                // are visible to sendClick below.
                if (giftBean.getCode() == 0) {
                    GiftPopWindow giftPopWindow = new GiftPopWindow(context, giftBean.getData(), new GiftPopWindow.PopClickListen() {
                        @Override
                        public void sendClick() {
                            // 10000 is the no-selection marker; the scan keeps the last selected
                            // index, so if gifts 1 and 3 are both flagged, gift 3 is sent, and if
                            // none is flagged a toast asks the user to choose.
                            int i = 10000;
                            for (int i1 = 0; i1 < giftBean.getData().size(); i1++) {
                                if (giftBean.getData().get(i1).isSelected()) {
                                    // 表示被选中
                                    i = i1;
                                }
                            }
                            if (i == 10000) {
                                RxToast.showToast("请选择礼物");
                            } else {
                                // Sends the chosen gift's id, not its list index.
                                initRequestSendGift(giftBean.getData().get(i).getId());
                            }
                        }

                        @Override
                        public void recharge() {
                            // Recharge replaces the activity's R.id.content container with a new
                            // recharge fragment and adds it to the back stack, so Back returns to
                            // the course page.
                            RechargeNMFragment rechargeNMFragment = new RechargeNMFragment();
                            startToFragment(context, R.id.content, rechargeNMFragment);
                        }

                        @Override
                        public void cancelClick() {

                        }
                    });

                    new XPopup.Builder(context)
                            .asCustom(giftPopWindow)
                            .show();
                } else {
                    RxToast.showToast(giftBean.getMsg());
                }
            }
        });

    }

    /**
     * 私信
     */
    private void initRequestSendLetter(String content) {
        Map<String, String> map = new HashMap<>();
        // The message goes to the course's teacher; ext1 carries the course id the message is
        // about.
        map.put("toId", "" + courseDetailsBean.getData().getTeacherId());
        map.put("content", content);
        map.put("ext1", "" + courseDetailsBean.getData().getId());
        OkHttpUtils.postMap(context, "https://api.example/api/message/send", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
                RxToast.showToast("服务器错误");
            }

            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("initRequestSendLetter:" + json);
                JSONObject jsonObject = new JSONObject(json);
                // Only code 0 counts as delivered; any other code shows the server's msg field.
                if (jsonObject.getInt("code") == 0) {
                    RxToast.showToast("发送成功!");
                } else {
                    RxToast.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    /**
     * 赠送礼物
     *
     * @param giftId 礼物id
     */
    private void initRequestSendGift(int giftId) {
        Map<String, String> map = new HashMap<>();
        // Both ids are sent as strings because the request map is String to String.
        map.put("giftId", "" + giftId);
        map.put("courseId", "" + courseDetailsBean.getData().getId());
        LogUtils.i("gift:" + map);
        OkHttpUtils.postMap(context, "https://api.example/api/gift/send", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
                RxToast.showToast("服务器错误");
            }

            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("initRequestSendGift:" + json);
                JSONObject jsonObject = new JSONObject(json);
                // A successful gift send gives no feedback here; only failures show the server
                // message.
                if (jsonObject.getInt("code") == 0) {

                } else {
                    RxToast.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    /**
     * 刷新布局
     */
    private void initRefreshLayout(View pagerView) {
        // Load-more is switched off, so only pull-to-refresh is active on the comment page.
        final RefreshLayout refreshLayout = pagerView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LogUtils.i("onRefresh--");
                // Pull-to-refresh fetches comments older than the first shown one and puts them at
                // the top of the list.
                initTeacherEvaluate(true);
                // The spinner closes 2000 ms after the pull whether or not the request has
                // finished.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                LogUtils.i("onLoadMore--");
                // Would close a load-more spinner after 2000 ms, but load-more is disabled above.
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * Public entry that reloads page 0's comments from the newest set, replacing the cached list;
     * a call made while another load is running is ignored.
     */
    public void updateWeChatList() {
        initTeacherEvaluate(false);
    }

    /**
     * 简介
     */
    private void initIntroduce(View pagerView) {
        // Binds the introduction page: looks up its views, loads the course page into its WebView
        // and fills price, title, teacher avatar and name, collection icon and buyer count from
        // courseDetailsBean.
        tv_price = pagerView.findViewById(R.id.tv_price);
        tv_content = pagerView.findViewById(R.id.tv_content);
        tv_time = pagerView.findViewById(R.id.tv_time);
        teacherIcon = pagerView.findViewById(R.id.teacherIcon);
        teacher_name = pagerView.findViewById(R.id.teacher_name);
        lvIma = pagerView.findViewById(R.id.lvIma);
        collect_status = pagerView.findViewById(R.id.collect_status);
        priceNumber = pagerView.findViewById(R.id.priceNumber);
        star = pagerView.findViewById(R.id.star);
        star1 = pagerView.findViewById(R.id.star1);
        star2 = pagerView.findViewById(R.id.star2);
        star3 = pagerView.findViewById(R.id.star3);
        star4 = pagerView.findViewById(R.id.star4);
        starLayout = pagerView.findViewById(R.id.starLayout);
        web_view = pagerView.findViewById(R.id.web_view);
        // Same WebView settings as the remark page, but the URL path ends with the course id
        // without the remark segment.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        web_view.setWebViewClient(new WebViewClient());
        web_view.getSettings().setLoadWithOverviewMode(true);
        String url = "http://api.example/view/course/" + courseDetailsBean.getData().getId();
        web_view.loadUrl(url);

        tv_price.setText(courseDetailsBean.getData().getPrice() + "");
        tv_content.setText(courseDetailsBean.getData().getTitle() + "");
        GlideUtils.loadImageview(context, courseDetailsBean.getData().getTeacher().getAvatar(), teacherIcon);
        teacher_name.setText(courseDetailsBean.getData().getTeacher().getName() + "");
        // Sets both the icon and the teacherCollection mirror from server data so the first toggle
        // flips the right way.
        if (!courseDetailsBean.getData().isTeacherCollection()) {
            collect_status.setImageResource(R.mipmap.learn_teacher_cover_nol);
            teacherCollection = false;
        } else {
            collect_status.setImageResource(R.mipmap.learn_teacher_cover_sel);
            teacherCollection = true;
        }
        priceNumber.setText(courseDetailsBean.getData().getBuyCount() + "人已购买");
        // Tapping the collection icon sends the request; the icon only changes after the server
        // confirms.
        collect_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 收藏老师
                 */
                initTeacherCollect();
            }
        });
    }

    /**
     * 评价提交
     */
    private void initCourseSubmit() {
        // Posts the comment for this course using the current input text; the star rating is
        // always sent as 3.
        Map<String, String> map = new HashMap<>();
        map.put("courseId", "" + courseDetailsBean.getData().getId());
        map.put("content", editContent.getText().toString());
        map.put("star", "3");
        OkHttpUtils.postMap(context, "https://api.example/api/course/comment/submit", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                RxToast.showToast("发表评论失败");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
                RxToast.showToast("发表评论失败");
            }

            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("课程评价:" + json);

                JSONObject jsonObject = new JSONObject(json);
                // On code 0 the input is cleared, the keyboard is hidden and the list is reloaded
                // so the new comment appears; other codes show the server message and keep the
                // text.
                if (jsonObject.getInt("code") == 0) {
                    /**
                     * 清空EditText 内容
                     * 隐藏键盘
                     * 刷新评价列表
                     */
                    editContent.getText().clear();
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // context is cast to Activity to get the decor view's window token, which
                    // hideSoftInputFromWindow needs.
                    inputMethodManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                    // isDown false replaces the whole cached list with the latest records.
                    initTeacherEvaluate(false);
                } else {
                    RxToast.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    /**
     * 老师评价界面
     */
    private void initTeacherEvaluate(boolean isDown) {
        /**
         * 防止重复请求
         */
        if (!isRequest) {
            return;
        } else {
            // The flag is cleared before any work so a second call, from a refresh or from page
            // binding, returns at once until this request ends.
            isRequest = false;
        }

        Map<String, String> map = new HashMap<>();
        // isDown true loads older comments before the first cached record; false loads the latest
        // page.
        if (isDown) {
            /**
             * 如果 没有数据则不刷新,
             */
            if (courseDetailEvaluateBean == null || courseDetailEvaluateBean.size() <= 0) {
                // With nothing cached there is no cursor to send, so the request is skipped and
                // the guard released; without this reset no later load could run.
                isRequest = true;
                return;
            }
            /**
             * 首个数据id
             */
            map.put("cursor", "" + courseDetailEvaluateBean.get(0).getId());
            // Cursor is the id of the first cached record, and back=1 asks for records before it.
            map.put("back", "1");
        }

        // The query is always scoped to this course.
        map.put("courseId", "" + courseDetailsBean.getData().getId());
        OkHttpUtils.getMap(context, "https://api.example/api/course/comment/list?", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
                // Each outcome, failure or success, re-opens the guard so later loads can run.
                isRequest = true;
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
                // Server-side failure re-opens the guard as well; no toast is shown for comment
                // loads.
                isRequest = true;
            }

            @Override
            public void onSuccessful(final String json) throws JSONException {
                // Released first, so that an exception while parsing below cannot leave the guard
                // stuck.
                isRequest = true;
                LogUtils.i("教师评价:" + json);
                CourseDetailEvaluate courseDetailEvaluate = new Gson().fromJson(json, CourseDetailEvaluate.class);
                // Created on first success so the constructor's load can cache records before page
                // 0 exists.
                if (courseDetailEvaluateBean == null) {
                    courseDetailEvaluateBean = new ArrayList<>();
                    LogUtils.e("为空-->");
                }

                if (!isDown) {
                    // Clearing and refilling the same list instance keeps it the one handed to the
                    // adapter at creation.
                    courseDetailEvaluateBean.clear();
                    for (int i = 0; i < courseDetailEvaluate.getData().getRecords().size(); i++) {
                        courseDetailEvaluateBean.add(courseDetailEvaluate.getData().getRecords().get(i));
                    }
                } else {
                    for (int i = 0; i < courseDetailEvaluate.getData().getRecords().size(); i++) {
                        LogUtils.i("空data");
                        // Each record is inserted at index 0, so their order is reversed ahead of
                        // the old list: [x] with records [a, b] becomes [a, x], then [b, a, x].
                        courseDetailEvaluateBean.add(0, courseDetailEvaluate.getData().getRecords().get(i));
                    }
                }

                // The constructor asks before the 互动 page exists; instantiateItem asks again.
                if (evaluateRV == null) {
                    return;
                }
                // Lazy setup: the layout manager and adapter are attached only once, on the first
                // load after page 0 is bound.
                if (courseDetaisEvaluateAdapter == null) {
                    LogUtils.e("为空");
                    evaluateRV.setLayoutManager(new LinearLayoutManager(context));
                    courseDetaisEvaluateAdapter = new CourseDetaisEvaluateAdapter(context, courseDetailEvaluateBean, loginUserInfoBean);
                    evaluateRV.setAdapter(courseDetaisEvaluateAdapter);
                    // On first display the list jumps to its last record.
                    evaluateRV.scrollToPosition(courseDetaisEvaluateAdapter.getItemCount() - 1);
                }
                // Runs after every load to show the refilled or extended list.
                courseDetaisEvaluateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 收藏老师
     */
    private void initTeacherCollect() {
        // Sends the teacher id; the reply decides whether the local icon and flag flip.
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", "" + courseDetailsBean.getData().getTeacherId());
        LogUtils.i("teacherId-->" + courseDetailsBean.getData().getTeacherId());
        OkHttpUtils.postMap(context, "https://api.example/api/relation/teacher/collection?", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String e) {
                LogUtils.i("onFailure:" + e);
            }

            @Override
            public void onSuccessful(String json) throws JSONException {
                LogUtils.i("initTeacherCollect:" + json);

                JSONObject jsonObject = new JSONObject(json);
                // Only a msg of "success" flips the icon and flag; any other reply or failure
                // leaves both unchanged.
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
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by their own views, so identity comparison is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        // Page count follows the supplied view list; title is indexed with the same positions.
        return viewList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if title has fewer entries than viewList.
        return title.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached; it stays in viewList and is added back by the next
        // instantiateItem.
        container.removeView(viewList.get(position));
    }

    public interface OnClickListen {
        void dirDownClick(int cur);
    }

    /**
     * Uses the FragmentManager passed to the constructor to replace the container's fragment and
     * commit at once.
     */
    public void startToFragment(Context context, int containerId, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerId, fragment);
        // The back-stack entry is named after the context's class, so popping it restores this
        // screen.
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    public interface OnScrollStateChanged {
        /**
         * Called with 1 when the comment list is idle at its end, 0 when idle elsewhere.
         */
        void onScrolled(int p);
    }
}
