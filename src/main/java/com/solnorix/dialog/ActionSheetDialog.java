/*
 * Builds a bottom action sheet entirely in code: builder() creates the dialog and its vertical
 * container, addSheetItem appends rows, and show() appends the cancel row and displays the sheet.
 * builder() must run before every other call, because dialog and sheet stay null until it does.
 */
package com.solnorix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet of tappable rows with a cancel row under them, set up by chained calls:
 * new ActionSheetDialog(ctx).builder()...addSheetItem(...).show(). It wraps a Dialog because the
 * chained setters return this sheet.
 */
public class ActionSheetDialog {
    private final Context context;
    /**
     * Pixels per dp, read once. Row height and the cancel margin are dp times this value cut to an
     * int, e.g. 48dp at 2.75 gives 132px.
     */
    private final float density;
    private Dialog dialog;
    private LinearLayout sheet;

    public enum SheetItemColor {
        /**
         * The only colour constant; addSheetItem reads its private color field, which the outer
         * class is allowed to access.
         */
        Gray(0xFF333333);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    public ActionSheetDialog builder() {
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFF2F2F2);
        dialog = new Dialog(context);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, height as tall as the rows, pinned to the bottom by the gravity set
        // above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Rows are numbered from 1 in onClick; a tap closes the sheet first.
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Captured when the row is added, so the third item added sees two children and reports 3.
        final int which = sheet.getChildCount() + 1;
        // The 1px top margin lets the grey sheet background show as a thin line between the white
        // rows.
        addRow(name, color.color, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        return this;
    }

    /**
     * Adds the 取消 row, the only way out when the callers turn off Back and outside taps.
     */
    public void show() {
        // An 8dp margin, 16px at density 2, separates the cancel row from the items; adding it
        // here puts it below every item added before show().
        addRow("取消", Color.BLACK, (int) (8 * density), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addRow(String text, int textColor, int topMargin, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        params.topMargin = topMargin;
        sheet.addView(row, params);
    }
}
