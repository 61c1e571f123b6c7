/*
 * Shows a centered dialog with a text field for a private letter. Send closes the dialog and hands
 * the typed text to the listener, while cancel only closes it. Views are looked up after
 * super.onCreate has inflated pop_private_letter.
 */
package com.solnorix.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.solnorix.R;
import com.vondear.rxtool.view.RxToast;

public class PrivateLetterPopWindow extends CenterPopupView {
    private TextView tv_send, tv_cancel;
    private EditText edit_letter;
    private PopClickListen popClickListen;
    private Context context;


    public PrivateLetterPopWindow(@NonNull Context context, PopClickListen popClickListen) {
        super(context);
        this.context = context;
        this.popClickListen = popClickListen;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }


    private void initView() {
        edit_letter = findViewById(R.id.edit_letter);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_send = findViewById(R.id.tv_send);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only; the listener is not told.
                dismiss();
            }
        });
        tv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text counts, even spaces only: " " has length 1 and is sent. Empty
                // text keeps the dialog open and shows a toast asking for input.
                if (edit_letter.getText().toString().length() > 0) {
                    // The dialog is dismissed first; the listener then gets the text read again
                    // from the field.
                    dismiss();
                    // Unlike PrivacyPopWindow, a null listener is tolerated: the dialog still
                    // closes and nothing is sent.
                    if (popClickListen != null) {
                        popClickListen.sendClick(edit_letter.getText().toString());
                    }
                } else {
                    RxToast.showToast("请输入内容后重试!");
                }

            }
        });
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
        return R.layout.pop_private_letter;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    /**
     * sendClick always receives the non-empty text from the field.
     */
    public interface PopClickListen {
        void sendClick(String string);
        void cancelClick();
    }

}
