/*
 * Extends the JzvdStd player view with a favourite counter, a share popup, a loop-mode button, a
 * 30-second preview cap for unpaid content and auto-advance through a music list. The mode fields
 * sourType, sourcePlayType and loopType decide how a finished track is handled. Loop mode, current
 * list index, play state and the current CourseDetailsBean are also kept in UserInfoManager, where
 * other code can read them. settingData fills the counters and resets the list to its first item,
 * and the loop button cycles the mode. When a track ends, onAutoCompletion either restarts it or
 * moves the index and calls initRequestCourseDetails, which plays the next item once the response
 * arrives. onProgress records the position in seconds, and setStudyTime later reports it.
 */
package com.solnorix.CustomJzvd;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.solnorix.CustomMedia.JZMediaIjk;
import com.solnorix.MainActivity;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.GlideUtils;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.OkHttpUtils;
import com.solnorix.view.SharePopWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player view used for course media, with extra course controls and list playback on top of
 * the standard controls.
 */
public class MyJzvdStd extends JzvdStd {
    private TextView favour_number, watch_number;
    private ImageView favour_icon, share;
    private LinearLayout favour_layout;
    private boolean isCollection;//是否是已经收藏
    private int favourNumber; //收藏人数
    private ImageView iv_loop;//切换循环方式的按钮
    private int sourcePlayType = 0; //播放类型(0：点播，1：通播（有按钮 切换 单曲、顺序）)
    private int loopType = 0;//循环方式(通播)0--单次播放--1--单曲循环--2--顺序播放
    private int sourType = 0;//(0:单曲 1：音乐列表)
    /**
     * Whole seconds played, overwritten on each progress callback; while it is 0, setStudyTime
     * sends nothing.
     */
    long playTime = 0;//播放时长
    /**
     * Defaults to true; setting it to false turns on the 30-second preview limit in onProgress.
     */
    boolean payTheBill = true;//是否付费
    public int getSourcePlayType() {
        return sourcePlayType;
    }

    //设置播放类型(0：点播，1：通播（有按钮 切换 单曲、顺序）)
    public void setSourcePlayType(int sourcePlayType) {
        this.sourcePlayType = sourcePlayType;
    }

    public MyJzvdStd(Context context) {
        super(context);
        sourType = 0;
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        LogUtils.i("setLoopType:" + loopType);
        this.loopType = loopType;
    }

    /**
     * Must be called after init, because it writes straight into the views found there. The loop
     * button is shown only for music lists (sourType 1), and its icon is reset to the single-play
     * image. An already collected course gets the zan icon and a disabled favour button, so it
     * cannot be favourited twice.
     */
    public void settingData(int favourNumber, int watchNumber, boolean isCollection) {
        this.isCollection = isCollection;
        this.favourNumber = favourNumber;
        watch_number.setText("" + watchNumber);
        favour_number.setText("" + favourNumber);
        if(sourType==1){
            iv_loop.setVisibility(VISIBLE);
        }else{
            iv_loop.setVisibility(INVISIBLE);
        }
        iv_loop.setImageResource(R.mipmap.play_dq);
        if (isCollection) {
            favour_icon.setImageResource(R.mipmap.zan);
            favour_layout.setEnabled(false);
        } else {
            favour_icon.setImageResource(R.mipmap.favour);
            favour_layout.setEnabled(true);
        }
        // Storing loop type 0 and index 0 makes a new list start from its first id, so the next
        // sequential advance goes to index 1.
        UserInfoManager.getInstance(getContext()).setLoopType(0);
        UserInfoManager.getInstance(getContext()).setCurrentIndex(0);
    }

    public int getSourType() {
        return sourType;
    }

    public void setSourType(int sourType) {
        // Changing the source type also clears loopType, so callers that need a loop mode must
        // call setLoopType after this, as onAutoCompletion and initRequestCourseDetails do.
        this.loopType = 0;
        this.sourType = sourType;
    }

    public boolean isPayTheBill() {
        return payTheBill;
    }

    /**
     * 后台播放处理
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Only music lists react to completion. Mode 1 restarts the same source, mode 2 advances
        // through the list, and mode 0 just stops.
        if (sourType == 1) {
            LogUtils.i("后台播放:"+loopType);
            if (loopType == 1) {
                startVideo();
                LogUtils.i("单曲循环");
                // In list mode 1 the main activity's player is also configured and started on the
                // first video's ext6 source of the stored course. Its setSourType call comes
                // before setLoopType because it zeroes the loop type. This requires the context to
                // be a MainActivity and the stored course bean to be non-null.
                if (sourcePlayType == 1) {
                    if (loopType != 0) {
                        LogUtils.i("main单曲循环");
                        MainActivity mainActivity = (MainActivity) getContext();
                        mainActivity.getJzvdStd().setSourType(1);
                        mainActivity.getJzvdStd().setSourcePlayType(1);
                        mainActivity.getJzvdStd().setLoopType(UserInfoManager.getInstance(getContext()).getLoopType());
                        CourseDetailsBean courseDetailsBean = UserInfoManager.getInstance(getContext()).getCourseDetailsBean();
                        mainActivity.getJzvdStd().setUp(courseDetailsBean.getData().getVideos().get(0).getExt6(), "");
                        mainActivity.getJzvdStd().startVideo();
                    }
                }
            } else if (loopType == 2) {
                LogUtils.i("顺序播放");
                // The index wraps at the end of the list: with 3 ids and index 2, 2 + 1 < 3 is
                // false, so the index goes back to 0.
                if (UserInfoManager.getInstance(getContext()).getCurrentIndex() + 1 < UserInfoManager.getInstance(getContext()).getMusicId().size()) {
                    int currentId = UserInfoManager.getInstance(getContext()).getCurrentIndex() + 1;
                    LogUtils.i("current-->" + currentId);
                    UserInfoManager.getInstance(getContext()).setCurrentIndex(currentId);
                } else {
                    UserInfoManager.getInstance(getContext()).setCurrentIndex(0);
                }
                // The request is asynchronous, so the next item starts playing only inside its
                // success callback.
                initRequestCourseDetails();
            } else {
                LogUtils.i("单曲播放");
            }
        }
    }

    public void setPayTheBill(boolean payTheBill) {
        this.payTheBill = payTheBill;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout given by getLayoutId, so it must run before any
        // findViewById call below.
        super.init(context);
        favour_number = findViewById(R.id.favour_number);
        watch_number = findViewById(R.id.watch_number);
        favour_icon = findViewById(R.id.favour_icon);
        favour_layout = findViewById(R.id.favour_layout);
        favour_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("favour_layout_click");
                initRequestFavour();
            }
        });
        iv_loop = findViewById(R.id.iv_loop);
        share = findViewById(R.id.share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopWindow popupView = new SharePopWindow(context);
                new XPopup.Builder(context)
                        .dismissOnTouchOutside(false)
                        .asCustom(popupView)
                        .show();
            }
        });
        // Cycles the loop mode 0 → 1 → 2 → 0. The field and the UserInfoManager copy change
        // together, and the icon follows: play_dq, then play_dqxh, then play_sx.
        iv_loop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loopType == 0) {
                    loopType = 1;
                    UserInfoManager.getInstance(getContext()).setLoopType(1);
                    iv_loop.setImageResource(R.mipmap.play_dqxh);
                } else if (loopType == 1) {
                    loopType = 2;
                    UserInfoManager.getInstance(getContext()).setLoopType(2);
                    iv_loop.setImageResource(R.mipmap.play_sx);
                } else {
                    loopType = 0;
                    UserInfoManager.getInstance(getContext()).setLoopType(0);
                    iv_loop.setImageResource(R.mipmap.play_dq);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the standard buttons first. A thumbnail click only toggles the
        // controls while the player is paused or playing.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.thumb) {
            if (state == STATE_PAUSE || state == STATE_PLAYING) {
                onClickUiToggle();
            }
        }
        if (id == R.id.fullscreen) {
            Log.i(TAG, "onClick: fullscreen button");
        } else if (id == R.id.start) {
            Log.i(TAG, "onClick: start button");
        }
    }

    /**
     * 设置学习时长接口
     */
    public void setStudyTime(String sectionId, String videoId) {
        // A zero play time skips both reports. Otherwise two independent posts are sent, and
        // neither waits for the other.
        if (playTime == 0) {
            return;
        }
        initCourseProgress(sectionId);
        initVIEWLOG(videoId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result of super.onTouch is discarded, and this method always returns false.
        super.onTouch(v, event);

        if (v.getId() == R.id.surface_container) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:

                    if (mChangePosition) {
                        Log.i(TAG, "Touch screen seek position");
                    }
                    if (mChangeVolume) {
                        Log.i(TAG, "Touch screen change volume");
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.i(TAG, "startVideo");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        Log.i(TAG, "Seek position ");
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // this.screen is set by super.setUp, so the title is shown only for fullscreen setups and
        // hidden otherwise.
        if (this.screen == SCREEN_FULLSCREEN) {
            titleTextView.setVisibility(VISIBLE);
            LogUtils.i("VISIBLE");
        } else {
            titleTextView.setVisibility(INVISIBLE);
            LogUtils.i("INVISIBLE");
        }
    }

    /**
     * 播放进度变化
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // The position is in milliseconds and integer division truncates it: 29999 ms gives 29 s,
        // and 30000 ms gives 30 s.
        playTime = position / 1000;
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // For unpaid content, every progress callback at or past 30 s shows a toast and sets the
        // progress bar to 30. It also pauses playback through goOnPlayOnPause, disables the start
        // button and stores 3000 ms in seekToInAdvance.
        if (!payTheBill) {
            if (playTime >= 30) {
                seekToInAdvance = 3 * 1000;
                ToastUtils.showShort("试看结束,请购买后重试!");
                progressBar.setProgress(30);
                Jzvd.goOnPlayOnPause();
                startButton.setEnabled(false);
            }
        }
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
        Log.i(TAG, "goto Fullscreen");
        // Keeps the title rule from setUp when switching screens at runtime: visible in
        // fullscreen, hidden in normal mode.
        titleTextView.setVisibility(VISIBLE);
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        Log.i(TAG, "quit Fullscreen");
        titleTextView.setVisibility(INVISIBLE);
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        Log.i(TAG, "auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i(TAG, "click blank");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // Play state is stored as 0 for normal, 1 for playing and 2 for paused. onStatePlaying and
        // onStatePause write the other two values.
        UserInfoManager.getInstance(getContext()).setPlayType(0);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        LogUtils.i("onStatePlaying-->");
        UserInfoManager.getInstance(getContext()).setPlayType(1);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        LogUtils.i("onStatePause-->");
        UserInfoManager.getInstance(getContext()).setPlayType(2);
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Log.i(TAG, "Auto complete");
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // For music lists the cover image in thumbImageView stays visible after super's UI change.
        // The same check follows each changeUiTo override below except complete and error.
        if (sourType == 1) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        if (sourType == 1) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (sourType == 1) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        if (sourType == 1) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (sourType == 1) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        if (sourType == 1) {
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    /**
     * JZMediaInterface 定义了一些底层的接口
     * JZMediaIjk 使用ijk实现的底层接口
     */
    public void setMediaInterface(JZMediaIjk mediaInterface) {
        // The player is reset before the engine class is swapped. Only the class of the given
        // object is kept; the instance itself is not retained.
        reset();
        this.mediaInterfaceClass = mediaInterface.getClass();
    }

    /**
     * 请求收藏接口
     */
    private void initRequestFavour() {
        Map<String, String> map = new HashMap<>();
        CourseDetailsBean courseDetailsBean = UserInfoManager.getInstance(getContext()).getCourseDetailsBean();
        // The course id comes from the stored course details. With no details loaded, the user
        // sees a busy toast and no request is sent.
        if (courseDetailsBean == null) {
            ToastUtils.showLong("服务器繁忙!");
            return;
        }
        map.put("courseId", courseDetailsBean.getData().getId() + "");
        OkHttpUtils.postMap(getContext(), "https://rest.course-server.example/api/relation/course/collection?", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initRequestFavour:" + result);
                // On success the shown count becomes the favourNumber passed to settingData plus
                // one. The icon and disabled state then match the isCollection branch of
                // settingData. Failures are only logged, and the button stays enabled.
                int newFavourNumber = favourNumber + 1;
                favour_number.setText("" + newFavourNumber);
                favour_icon.setImageResource(R.mipmap.zan);
                favour_layout.setEnabled(false);
            }
        });
    }

    /**
     * 学习进度接口
     */
    private void initCourseProgress(String sectionId) {
        Map<String, String> map = new HashMap<>();
        map.put("sectionId", sectionId);
        // Progress is sent as the whole-second playTime converted to a string.
        map.put("progress", playTime + "");
        LogUtils.i("课时进度:" + map);
        OkHttpUtils.postMap(getContext(), "https://rest.course-server.example/api/course/progress", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("CourseCollection:" + result);
                // Parsing the body throws JSONException if the response is not a JSON object. The
                // parsed object itself is discarded.
                new JSONObject(result);
            }
        });
    }

    /**
     * 上报观看记录
     */
    private void initVIEWLOG(String videoId) {
        Map<String, String> map = new HashMap<>();
        // The videoId argument is sent under the key courseId.
        map.put("courseId", videoId);
        LogUtils.i("上报观看记录:" + map);
        OkHttpUtils.postMap(getContext(), "https://rest.course-server.example/api/course/viewLog", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("initVIEWLOG:" + result);
                new JSONObject(result);
            }
        });
    }

    /**
     * 请求课程详情
     */
    private void initRequestCourseDetails() {
        // The detail id is taken from the music id list at the stored current index, so that index
        // must lie within the list's range.
        String url = "https://rest.course-server.example/api/course/detail/" + UserInfoManager.getInstance(getContext()).getMusicId().get(UserInfoManager.getInstance(getContext()).getCurrentIndex());
        LogUtils.i("音乐列表详情ID:" + url);
        OkHttpUtils.get(getContext(), url, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure");
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:" + message);
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.i("音乐详情:" + result);
                Gson gson = new Gson();
                CourseDetailsBean courseDetailsBean = gson.fromJson(result, CourseDetailsBean.class);
                UserInfoManager.getInstance(getContext()).setCourseDetailsBean(courseDetailsBean);
                // The fetched details are stored before this check, replacing the previous course.
                // Only a first video whose path contains ".mp3" is played: its ext6 value becomes
                // the source, the cover loads into the thumbnail, and playback starts.
                if (courseDetailsBean.getData().getVideos().get(0).getPath().indexOf(".mp3") != -1) {
                    LogUtils.i("音乐详情MP3资源文件:" + courseDetailsBean.getData().getVideos().get(0).getExt6());
                    setUp(courseDetailsBean.getData().getVideos().get(0).getExt6(), "", JzvdStd.SCREEN_NORMAL);
                    GlideUtils.loadImageview(getContext(), courseDetailsBean.getData().getCover(), thumbImageView);
                    startVideo();
                    // Mirrors the list mode 1 branch of onAutoCompletion: the main activity's
                    // player gets source type, play type and then loop type before it starts on
                    // the same source.
                    if (sourcePlayType == 1 && loopType != 0) {
                        LogUtils.i("顺序播放");
                        MainActivity mainActivity = (MainActivity) getContext();
                        mainActivity.getJzvdStd().setSourType(1);
                        mainActivity.getJzvdStd().setSourcePlayType(1);
                        mainActivity.getJzvdStd().setLoopType(UserInfoManager.getInstance(getContext()).getLoopType());
                        mainActivity.getJzvdStd().setUp(courseDetailsBean.getData().getVideos().get(0).getExt6(), "");
                        mainActivity.getJzvdStd().startVideo();
                    }
                }
            }
        });
    }
}
