/*
 * Shows the details of one course: a cover image, a progress ring, a list of its videos and a
 * bottom button that either claims points or opens the purchase screen. onCreateView binds the
 * views, sets up the list adapter and starts an asynchronous details request. The details reply
 * fills the shared video list, tells the adapter whether the course is bought, and sets up the
 * progress text and the bottom button. A points claim posts a comma-separated list of section ids,
 * and closing the success popup requests the details again so the screen shows the claimed state.
 * The isClick flag lets only one preview popup open until setClick(true) is called.
 */
package com.solnorix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnorix.R;
import com.solnorix.adapter.HomeHotCourseAdapter;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.utils.ToolBarUtils;
import com.solnorix.view.CircularProgressView;
import com.solnorix.view.CusstomPopWindowDidScore;
import com.solnorix.view.CusstomPopWindowPlayVideo;
import com.vondear.rxtool.RxImageTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：热门课程item详情</p>
 */
public class HomeHotFragment extends Fragment {

    private RoundedImageView cover;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter and is cleared and refilled in place on each
     * details reply, never replaced.
     */
    private ArrayList<CourseDetailsBean.DataBean.VideosBean> hotData = new ArrayList<>();
    private HomeHotCourseAdapter homeHotCourseAdapter;

    private String courseId;
    /**
     * Null until the first details reply arrives. The click handlers and the points request both
     * read it.
     */
    private CourseDetailsBean courseDetailsBean;
    private TextView progressCount, course, shortcutGet;
    private RelativeLayout shortcutGetLayout;
    private CircularProgressView progress;
    /**
     * While true, a tap on a video of an unbought course opens the preview popup. It is set false
     * once the popup is shown, so further taps do nothing until setClick(true) is called.
     */
    private boolean isClick = true;

    /**
     * Must be called before the view is created, because onCreateView requests the details with
     * this id.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_hot, null);
        // initView must run first, since initData uses the recyclerView it binds.
        initView(view);
        initData();
        // The request is asynchronous; the views are filled in its success callback.
        initRequestCourseDetails();
        return view;
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created only once. When the view is created again, for example on return
        // from the back stack, the existing adapter with the same hotData is attached again at the
        // end of this method.
        if (homeHotCourseAdapter == null) {
            homeHotCourseAdapter = new HomeHotCourseAdapter(getContext(), hotData);
            homeHotCourseAdapter.setItemClickListen(new HomeHotCourseAdapter.itemClickListen() {
                @Override
                public void ItemClick(int current, boolean isBuy) {
                    LogUtils.i("Hot:" + current);
                    // For a bought course the tap opens HotCourseDetailsFragment at the tapped
                    // index, replacing the content container with a back-stack entry.
                    if (isBuy) {
                        HotCourseDetailsFragment fragment = new HotCourseDetailsFragment();
                        fragment.setCourseId(courseDetailsBean.getData().getId() + "");
                        fragment.setPlayVideoCurrent(current);
                        startToFragment(getContext(), R.id.content, fragment);
                    } else {
                        if (isClick) {
                            CusstomPopWindowPlayVideo cusstomPopWindowPlayVideo = new CusstomPopWindowPlayVideo(getContext());
                            cusstomPopWindowPlayVideo.setHomeHotFragment(HomeHotFragment.this);
                            cusstomPopWindowPlayVideo.setData(hotData.get(current));
                            new XPopup.Builder(getContext())
                                    .dismissOnTouchOutside(false)
                                    .asCustom(cusstomPopWindowPlayVideo)
                                    .show();
                            isClick = false;
                        }
                    }
                }

                @Override
                public void ScoreClick(int current) {
                    // Passing this single video's id makes initRequestShortcutGet send only that
                    // id instead of the ids it collects.
                    initRequestShortcutGet(hotData.get(current).getId() + "");
                }
            });
        }
        recyclerView.setAdapter(homeHotCourseAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Collapses the activity's bottom navigation to height 0 every time this fragment resumes.
        isShowBottomNavigation(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void isShowBottomNavigation(boolean isShowBottomNavigation) {
        BottomNavigationView navigationView = getActivity().findViewById(R.id.bv_bottomNavigation);
        // Assumes the bottom navigation's parent is a LinearLayout; with any other parent this
        // cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navigationView.getLayoutParams();
        if (isShowBottomNavigation) {
            layoutParams.height = getNavigationBarHeight();
        } else {
            layoutParams.height = 0;
        }
        navigationView.setLayoutParams(layoutParams);
    }

    public int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        // Looks up the platform dimension by name. getIdentifier returns 0 when no such resource
        // exists, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }

    public void startToFragment(Context cont, int content, Fragment fragmentTo) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(content, fragmentTo);
        // The entry is named after the class of the given context. Pressing back or calling
        // popBackStack restores this fragment.
        fragmentTransaction.addToBackStack(cont.getClass().getName());
        fragmentTransaction.commit();
    }

    private void initView(View view) {
        cover = view.findViewById(R.id.cover);
        progressCount = view.findViewById(R.id.progressCount);
        recyclerView = view.findViewById(R.id.recyclerView);
        progress = view.findViewById(R.id.progress);
        course = view.findViewById(R.id.course);
        shortcutGet = view.findViewById(R.id.shortcutGet);
        shortcutGetLayout = view.findViewById(R.id.shortcutGetLayout);
        shortcutGetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("领取/购买");
                // For a bought course the button claims points for every pending video; passing
                // null selects the collected ids. Otherwise it opens the purchase screen for this
                // course.
                if (courseDetailsBean.getData().isBuy()) {
                    initRequestShortcutGet(null);
                } else {
                    LogUtils.i("购买:" + courseDetailsBean.getData().getId());
                    CourseBuyFragment fragment = new CourseBuyFragment();
                    fragment.setCourseID(courseDetailsBean.getData().getId() + "");
                    startToFragment(getContext(), R.id.content, fragment);
                }
            }
        });
    }

    /**
     * 一键领取积分
     */
    private void initRequestShortcutGet(String sectionIds) {
        Map<String, String> map = new HashMap<>();
        ArrayList<String> array = new ArrayList<>();
        // Collects the ids of every video whose scoreStatus is 2 (points to claim). These are the
        // sections sent when the bottom button claims points for the whole course.
        for (int i = 0; i < courseDetailsBean.getData().getVideos().size(); i++) {
            if (courseDetailsBean.getData().getVideos().get(i).getScoreStatus() == 2) {
                array.add(courseDetailsBean.getData().getVideos().get(i).getId() + "");
            }
        }
        // Joins the ids with commas and no trailing comma. For example, ids 12, 15 and 20 become
        // "12,15,20"; with no pending video an empty string is sent.
        String resultScore = "";
        for (int i = 0; i < array.size(); i++) {
            if (i == array.size() - 1) {
                resultScore = resultScore + array.get(i);
            } else {
                resultScore = resultScore + array.get(i) + ",";
            }
        }
        LogUtils.i("resultScore:" + resultScore);
        // An explicit id comes from a single video's score tap; null comes from the bottom button.
        if (sectionIds != null) {
            map.put("sectionIds", sectionIds);
        } else {
            map.put("sectionIds", resultScore);
        }
        OkHttpUtils.postMap(getContext(), "https://rest.app.example/api/course/score/get", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String string) throws JSONException {
                LogUtils.i("initRequestShortcutGet:" + string);
                // The points are claimed; a reply that comes after the user has left the screen
                // shows no popup.
                if (getContext() == null) {
                    return;
                }
                CusstomPopWindowDidScore cusstomPopWindowDidScore = new CusstomPopWindowDidScore(getContext());
                cusstomPopWindowDidScore.setmClosePopListen(new CusstomPopWindowDidScore.closePopListen() {
                    @Override
                    public void closeClick() {
                        LogUtils.i("刷新页面");
                        // Reloading the details updates the list and hides or shows the bottom
                        // button after the claim.
                        initRequestCourseDetails();
                    }
                });
                JSONObject jsonObject = new JSONObject(string);
                // The reply's "data" field is passed to the popup as the amount of points claimed.
                // getString throws JSONException when the field is absent, and onSuccessful
                // declares that exception.
                cusstomPopWindowDidScore.setGetScore(jsonObject.getString("data"));
                new XPopup.Builder(getContext())
                        .asCustom(cusstomPopWindowDidScore)
                        .show();

            }
        });
    }

    /**
     * 请求详情
     */
    private void initRequestCourseDetails() {
        String mUrl = "https://rest.app.example/api/course/detail/" + courseId;
        OkHttpUtils.get(getContext(), mUrl, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String string) throws JSONException {
                LogUtils.i("RecommendDetails:" + string);
                // A reply that comes after the user has left the screen is dropped.
                if (getContext() == null) {
                    return;
                }
                courseDetailsBean = new Gson().fromJson(string, CourseDetailsBean.class);
                // The toolbar title is the course title, and its back action pops this fragment's
                // back-stack entry.
                ToolBarUtils.initToolBar(getActivity(), false, "", 0, courseDetailsBean.getData().getTitle(), new ToolBarUtils.OnBackClickListen() {
                    @Override
                    public void onClick() {
                        LogUtils.i("返回");
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onRightClick() {

                    }
                });
                // The banner image is preferred; an empty banner falls back to the plain cover.
                if (courseDetailsBean.getData().getCoverBanner().equals("")) {
                    GlideUtils.loadImageview(getContext(), courseDetailsBean.getData().getCover(), cover);
                } else {
                    GlideUtils.loadImageview(getContext(), courseDetailsBean.getData().getCoverBanner(), cover);
                }
                hotData.clear();
                for (int j = 0; j < courseDetailsBean.getData().getVideos().size(); j++) {
                    hotData.add(courseDetailsBean.getData().getVideos().get(j));
                }
                // The adapter gets the bought flag, which decides whether a tap is reported as a
                // play (bought) or a preview (not bought).
                homeHotCourseAdapter.setBuy(courseDetailsBean.getData().isBuy());
                homeHotCourseAdapter.notifyDataSetChanged();
                float totalProgress = courseDetailsBean.getData().getTotalProgress();
                LogUtils.i("totalProgress:" + totalProgress);
                // totalProgress is a fraction. For example, 0.456 becomes 45 through the int cast,
                // which truncates, and is shown as "45%". At 0 or below only the label changes,
                // and progressCount keeps its previous text.
                if (totalProgress <= 0) {
                    course.setText("未购买");
                } else {
                    course.setText("课程进度");
                    progressCount.setText((int) (totalProgress * 100) + "%");
                }
                progress.setVisibility(View.VISIBLE);
                // The ring animates over 1500 ms to the same truncated percentage.
                progress.setProgress((int) (totalProgress * 100), 1500L);

                // Height and visibility are changed through the layout params, which assumes the
                // button's parent is a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortcutGetLayout.getLayoutParams();
                if (courseDetailsBean.getData().isBuy()) {
                    // The first video with scoreStatus 2 shows the layout at 60dp and ends the
                    // loop; with none, it is collapsed to height 0. With no videos it keeps its
                    // current height and visibility.
                    for (int i = 0; i < courseDetailsBean.getData().getVideos().size(); i++) {
                        if (courseDetailsBean.getData().getVideos().get(i).getScoreStatus() == 2) {
                            shortcutGetLayout.setVisibility(View.VISIBLE);
                            layoutParams.height = RxImageTool.dp2px(60.0F);
                            shortcutGetLayout.setLayoutParams(layoutParams);
                            break;
                        } else {
                            shortcutGetLayout.setVisibility(View.INVISIBLE);
                            layoutParams.height = 0;
                            shortcutGetLayout.setLayoutParams(layoutParams);
                        }
                    }
                    // The claim label is set even when the loop above has collapsed the button.
                    shortcutGet.setText("一键领取积分");
                } else {
                    // For an unbought course the button is always shown at 60dp, with the price in
                    // its label.
                    layoutParams.height = RxImageTool.dp2px(60.0F);
                    shortcutGetLayout.setLayoutParams(layoutParams);
                    shortcutGetLayout.setVisibility(View.VISIBLE);
                    shortcutGet.setText("立即购买（" + courseDetailsBean.getData().getPrice() + "诺米)");
                }
            }
        });
    }
}
