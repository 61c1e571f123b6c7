/*
 * Shows a centred popup with a message passed in at construction and a single button that closes
 * it. The text is held in a field until onCreate calls initView, which finds the two views in the
 * pop_checked_version layout, fills in the text and wires the button.
 */
package com.solnorix.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.solnorix.R;

public class CheckedVersionPopWindow extends CenterPopupView {
    private Context context;
    private String contentText;
    private TextView i_know,content_text;

    public interface closePopListen {
        void closeClick();
    }

    public CheckedVersionPopWindow(@NonNull Context context, String contentText) {
        super(context);
        this.context = context;
        this.contentText = contentText;

    }




    @Override
    protected void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so the views looked up in initView come from the layout
        // returned by getImplLayoutId.
        initView();
    }

    private void initView() {
        content_text = findViewById(R.id.content_text);
        i_know = findViewById(R.id.i_know);

        // The button only dismisses; no result or callback is passed back to the caller.
        i_know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        content_text.setText(contentText);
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
        // This layout needs views with the ids content_text and i_know, because initView uses both
        // results without a null check.
        return R.layout.pop_checked_version; // 布局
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
