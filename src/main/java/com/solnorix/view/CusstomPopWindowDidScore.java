package com.solnorix.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.solnorix.R;

/**
 * Centered popup telling the user how many points were just earned. However it closes, the
 * listener hears closeClick once.
 */
public class CusstomPopWindowDidScore extends CenterPopupView {
    private closePopListen mClosePopListen;
    private String getScore;

    public interface closePopListen {
        void closeClick();
    }

    public CusstomPopWindowDidScore(@NonNull Context context) {
        super(context);
    }

    public void setmClosePopListen(closePopListen mClosePopListen) {
        this.mClosePopListen = mClosePopListen;
    }

    /**
     * Called before show(), so the text is bound in onCreate.
     */
    public void setGetScore(String getScore) {
        this.getScore = getScore;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView score = findViewById(R.id.score);
        score.setText("恭喜获得" + getScore + "积分");
        findViewById(R.id.i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mClosePopListen.closeClick();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_did_score;
    }
}
