/*
 * Counts down on a TextView used as a verification-code button, keeping it unclickable while it
 * shows the remaining seconds and restoring the prompt text when time runs out.
 */
package com.solnorix.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 类描述：(获取验证码倒计时)
 */
public class VerificationCountDownTimer extends CountDownTimer {

    public static boolean FLAG_FIRST_IN = true;

    public static long curMillis;// 记录当前时间
    private TextView mButton;// 用来显示倒计时时间的TextView

    public VerificationCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    /**
     * 每count、down一次调用一次onTick()
     */
    @Override
    public void onTick(long millis) {
        mButton.setClickable(false);
        // Integer division drops the fraction, so 59999 ms shows as 59 S.
        mButton.setText(millis / 1000 + " S");
    }

    /**
     * count、down完毕时调用onFinish()
     */
    @Override
    public void onFinish() {
        mButton.setClickable(true);//重新获得点击
        mButton.setText(  "获取验证码");
    }
}
