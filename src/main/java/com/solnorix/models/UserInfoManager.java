/*
 * Holds state shared across the app: the logged-in user, the current play list and its index, a
 * cover URL, course details, a player view, and loop and play type numbers. Callers reach the
 * single instance only through getInstance, which builds it lazily once. They then read and write
 * fields through plain getters and setters or the public fields directly.
 */
package com.solnorix.models;

import android.content.Context;

import com.solnorix.CustomJzvd.MyJzvdStd;
import com.solnorix.bean.CategoryDetailsBean;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.bean.LoginUserInfoBean;

import java.util.ArrayList;

public class UserInfoManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile UserInfoManager mUserInfoManager=null;
    public LoginUserInfoBean loginUserInfoBean;//用户信息
    private MyJzvdStd jzvdStd;//视频播放类
    private ArrayList<CategoryDetailsBean.DataBean.RecordsBean> playData;
    private String thumbUrl;//封面
    private CourseDetailsBean courseDetailsBean;//课程详情数据
    /**
     * Public as well as wrapped by accessors, so writes through either path change the same field;
     * starts at 0.
     */
    public int currentIndex = 0;//当前播放位置
    private ArrayList<String> musicId;

    public CourseDetailsBean getCourseDetailsBean() {
        return courseDetailsBean;
    }

    public void setCourseDetailsBean(CourseDetailsBean courseDetailsBean) {
        this.courseDetailsBean = courseDetailsBean;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Keeps nothing from context, so the context passed to getInstance, first call or later, has
     * no effect.
     */
    private UserInfoManager(Context context) {

    }

    /**
     * Returns the stored list itself, as the other list getter does, so a caller's changes show
     * for every holder.
     */
    public ArrayList<String> getMusicId() {
        return musicId;
    }

    public void setMusicId(ArrayList<String> musicId) {
        this.musicId = musicId;
    }

    private int loopType = 0;
    private int playType = 0;

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public MyJzvdStd getJzvdStd() {
        return jzvdStd;
    }

    public void setJzvdStd(MyJzvdStd jzvdStd) {
        this.jzvdStd = jzvdStd;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public ArrayList<CategoryDetailsBean.DataBean.RecordsBean> getPlayData() {
        return playData;
    }

    public void setPlayData(ArrayList<CategoryDetailsBean.DataBean.RecordsBean> playData) {
        this.playData = playData;
    }

    public LoginUserInfoBean getLoginUserInfoBean() {
        return loginUserInfoBean;
    }

    public void setLoginUserInfoBean(LoginUserInfoBean loginUserInfoBean) {
        this.loginUserInfoBean = loginUserInfoBean;
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each building one.
     */
    public static UserInfoManager getInstance(Context context) {
        if (mUserInfoManager == null) {
            synchronized (UserInfoManager.class) {
                if (mUserInfoManager == null) {
                    mUserInfoManager = new UserInfoManager(context);
                }
            }
        }
        return mUserInfoManager;
    }
}
