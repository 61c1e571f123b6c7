/*
 * Full-screen playback panel with close, previous-style left, play/pause centre and right buttons,
 * plus a cover image and title. All playback state is read from the UserInfoManager singleton,
 * which holds the play type, loop type, player and course details. The panel itself stores
 * nothing. The centre button flips the stored play type and reports the new value, while the left
 * and right buttons only forward the tap to the listener. A Handler-driven refresh first runs 1000
 * ms after onCreate and then repeats; it reloads the cover and title while a player exists and the
 * loop type is not 0, and it is cancelled on detach.
 */
package com.solnorix.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.solnorix.R;
import com.solnorix.bean.CourseDetailsBean;
import com.solnorix.models.UserInfoManager;
import com.solnorix.utils.CenterCropRoundCornerTransform;
import com.vondear.rxtool.RxImageTool;

public class PlayControlPopWindow extends FullScreenPopupView {
    private Context context;
    private PopClickListen popClickListen;
    private ImageView music_close;
    private ImageView music_right;
    private ImageView music_center;
    private ImageView music_left;
    private TextView music_title;
    private ImageView music_icon;

    public PopClickListen getPopClickListen() {
        return popClickListen;
    }

    public void setPopClickListen(PopClickListen popClickListen) {
        this.popClickListen = popClickListen;
    }

    /**
     * playCenterClickListen gets the play type after the toggle has been saved: 1 when the tap
     * switched to playing, 2 when it paused.
     */
    public interface PopClickListen{
        void playLeftClickListen();
        void playCenterClickListen(int playType);
        void playRightClickListen();

    }


    public PlayControlPopWindow(@NonNull Context context, PopClickListen popClickListen) {
        super(context);
        this.context = context;
        this.popClickListen = popClickListen;

    }
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the panel, and the
     * refresh runs on that thread.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate() {
        super.onCreate();

        Runnable updateRunnable =   new Runnable()   {
            public void run()   {
                // This is the same condition initView uses, so the cover and title are refreshed
                // only while a player is present and the loop type is not 0.
                if(UserInfoManager.getInstance(getContext()).getJzvdStd()!=null&&UserInfoManager.getInstance(getContext()).getLoopType()!=0){

                    // The 13 dp corner radius is converted to pixels for a centre-cropped, rounded
                    // cover.
                    RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(RxImageTool.dp2px(13)));

                    // Whenever the condition above holds, the manager must also hold course
                    // details with data, since both are dereferenced without checks.
                    CourseDetailsBean courseDetailsBean = UserInfoManager.getInstance(getContext()).getCourseDetailsBean();
                    Glide.with(getContext())
                            .load(courseDetailsBean.getData().getCover())
                            .apply(mRequestOptions)
                            .into(music_icon);

                    music_title.setText(courseDetailsBean.getData().getTitle());
                }

                // Reposts itself every 2000 ms whether or not the refresh ran, until the panel is
                // dismissed.
                handler.postDelayed(this, 1000*2);
            }
        };

        // initView must run before the first post so that music_icon and music_title are bound
        // before the runnable touches them.
        initView();
        handler.postDelayed(updateRunnable, 1000);

    }

    /**
     * The panel leaves the screen when dismissed; the refresh stops with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message on this handler, which ends the
        // self-reposting refresh.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {

        music_close = findViewById(R.id.music_close);
        // Closing only dismisses the panel; the stored play type and the player are left as they
        // are.
        music_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        music_right = findViewById(R.id.music_right);
        music_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popClickListen!=null){
                    popClickListen.playRightClickListen();
                }
            }
        });
        music_center = findViewById(R.id.music_center);
        // The initial icon follows the stored play type: 1 shows the pause icon, and any other
        // value shows the play icon.
        if(UserInfoManager.getInstance(context).getPlayType()==1){ music_center.setImageResource(R.mipmap.music_puase); } else {
            music_center.setImageResource(R.mipmap.music_play);
        }

        music_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored 1 becomes 2, and any other value, 0 included, becomes 1. The icon is
                // switched to match, and the listener receives the value read back from the
                // manager.
                if(UserInfoManager.getInstance(context).getPlayType()==1){
                    //设置暂停
                    UserInfoManager.getInstance(context).setPlayType(2);
                    music_center.setImageResource(R.mipmap.music_play);
                }
                else{
                    //设置播放
                    UserInfoManager.getInstance(context).setPlayType(1);
                    music_center.setImageResource(R.mipmap.music_puase);
                }
                if(popClickListen!=null){
                    popClickListen.playCenterClickListen(UserInfoManager.getInstance(context).getPlayType());
                }

            }
        });
        music_left = findViewById(R.id.music_left);
        music_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popClickListen!=null){
                    popClickListen.playLeftClickListen();
                }
            }
        });

        music_title = findViewById(R.id.music_title);
        music_icon = findViewById(R.id.music_icon);
        // The rotation starts only if this condition holds when the panel is created. The periodic
        // refresh reloads the cover and title but never starts the animation.
        if(UserInfoManager.getInstance(getContext()).getJzvdStd()!=null&&UserInfoManager.getInstance(getContext()).getLoopType()!=0){

            Animation rotate_animation= AnimationUtils.loadAnimation (getContext(), R.anim.rotate_animation);
            music_icon.startAnimation(rotate_animation);

            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(RxImageTool.dp2px(13)));

            CourseDetailsBean courseDetailsBean = UserInfoManager.getInstance(getContext()).getCourseDetailsBean();
            Glide.with(getContext())
                    .load(courseDetailsBean.getData().getCover())
                    .apply(mRequestOptions)
                    .into(music_icon);

            music_title.setText(courseDetailsBean.getData().getTitle());
        }
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        // This layout needs views with the ids music_close, music_right, music_center, music_left,
        // music_title and music_icon.
        return R.layout.play_control; // 布局
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }
}
