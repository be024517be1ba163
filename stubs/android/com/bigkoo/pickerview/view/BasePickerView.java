// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView (not served by a registry):
// a dialog with a bar (cancel, title, confirm) over a row of wheels (android.widget.NumberPicker).
// The views carry the real library's ids as tags: btnCancel, tvTitle, btnSubmit, and one per wheel.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected Dialog mDialog;
    protected LinearLayout wheelsView;
    protected View clickView;

    protected BasePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
    }

    /** Fills the row of wheels from the current data and selection. */
    protected abstract void initWheels(LinearLayout wheels);

    /** Hands the selection to the select listener, as the confirm button does. */
    public abstract void returnData();

    public void show() {
        if (mDialog == null) {
            Context context = mPickerOptions.context;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setTag("btnCancel");
            cancel.setOnClickListener(v -> dismiss());
            TextView title = new TextView(context);
            title.setText(mPickerOptions.textContentTitle);
            title.setTag("tvTitle");
            title.setGravity(Gravity.CENTER);
            Button submit = new Button(context);
            submit.setText("确定");
            submit.setTag("btnSubmit");
            submit.setOnClickListener(v -> {
                clickView = v;
                returnData();
                dismiss();
            });
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submit);
            wheelsView = new LinearLayout(context);
            wheelsView.setGravity(Gravity.CENTER);
            root.addView(bar);
            root.addView(wheelsView);
            mDialog = new Dialog(context);
            mDialog.setContentView(root);
        }
        wheelsView.removeAllViews();
        initWheels(wheelsView);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /** A wheel over the given labels, tagged with the real library's id for it. */
    protected NumberPicker newWheel(LinearLayout wheels, String tag) {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        wheel.setTag(tag);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows labels on a wheel (hidden when there are none) and selects index, clamped. */
    protected static void setLabels(NumberPicker wheel, String[] labels, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length > 0 ? labels : new String[] {""});
        wheel.setValue(Math.max(0, Math.min(index, labels.length - 1)));
        wheel.setVisibility(labels.length > 0 ? View.VISIBLE : View.GONE);
    }
}
