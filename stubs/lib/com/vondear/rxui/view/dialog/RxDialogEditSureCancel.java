// Stand-in for RxUI's RxDialogEditSureCancel: written from this app's calls.
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title, one text field and sure / cancel buttons, built in code. */
public class RxDialogEditSureCancel extends Dialog {

    private final TextView title;
    private final EditText editText;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        editText = new EditText(context);
        editText.setSingleLine();
        root.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        sureView = button(context, buttons, "确定", pad);
        cancelView = button(context, buttons, "取消", pad);
        root.addView(buttons);
        setContentView(root);
    }

    static TextView button(Context context, LinearLayout row, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setCancel(String text) {
        cancelView.setText(text);
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
