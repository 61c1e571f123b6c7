/*
 * Builds a loading dialog in code and shows it at once. Callers keep the returned Dialog and later
 * hand it to closeDialog.
 */
package com.solnorix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinner above a message on a dark rounded panel.
 */
public class WeiboDialogUtils {
    /**
     * Builds and shows the dialog. cancelOnTouchOutside decides whether a tap outside closes it;
     * Back always does.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelOnTouchOutside) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // 20dp of padding, e.g. 55px at density 2.75; the message gets half of it above, 27px by
        // integer division.
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, so the screen shows faintly through the panel.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        // ProgressBar's default style is an indeterminate spinner, so no progress value needs
        // setting.
        panel.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(msg);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, padding / 2, 0, 0);
        panel.addView(message);

        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // Clears the window's own background so only the rounded panel is drawn, with no dialog
        // frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * Callers often pass null or an already closed dialog.
     */
    public static void closeDialog(Dialog dialog) {
        // The null check runs first, so isShowing is never called on null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
