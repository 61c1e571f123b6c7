// Stand-in for RxUI's RxDialogWheelYearMonthDay: written from this app's calls.
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/** A date dialog: year, month and day wheels; the check box shows or hides the day wheel. */
public class RxDialogWheelYearMonthDay extends Dialog {

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final CheckBox checkBoxDay;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogWheelYearMonthDay(Context context, int beginYear, int endYear) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        year = picker(context, beginYear, endYear);
        month = picker(context, 1, 12);
        day = picker(context, 1, 31);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        checkBoxDay = new CheckBox(context);
        checkBoxDay.setText("日");
        checkBoxDay.setChecked(true);
        checkBoxDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                day.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(year, weight());
        wheels.addView(month, weight());
        wheels.addView(day, weight());
        LinearLayout buttons = new LinearLayout(context);
        sureView = RxDialogEditSureCancel.button(context, buttons, "确定", pad);
        cancelView = RxDialogEditSureCancel.button(context, buttons, "取消", pad);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(wheels);
        root.addView(checkBoxDay);
        root.addView(buttons);
        setContentView(root);
    }

    private static NumberPicker picker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancleView() {
        return cancelView;
    }

    public CheckBox getCheckBoxDay() {
        return checkBoxDay;
    }

    public int getSelectorYear() {
        return year.getValue();
    }

    public String getSelectorMonth() {
        return String.valueOf(month.getValue());
    }

    public String getSelectorDay() {
        return String.valueOf(day.getValue());
    }
}
