// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (not served by a registry):
// wheels for the columns setType shows (year, month, day, hours, minutes, seconds), kept inside setRangDate.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        if (pickerOptions.date != null) {
            selected.setTimeInMillis(pickerOptions.date.getTimeInMillis());
        }
        clamp();
    }

    /** Selects this date (kept inside the range). */
    public void setDate(Calendar date) {
        selected.setTimeInMillis((date != null ? date : Calendar.getInstance()).getTimeInMillis());
        clamp();
        if (isShowing()) {
            refresh();
        }
    }

    @Override
    protected void initWheels(LinearLayout row) {
        for (int i = 0; i < 6; i++) {
            final int column = i;
            // The six columns are NumberPicker wheels here rather than the library's WheelView.
            // The type flags only show or hide a column, so a hidden column's field still sits in
            // selected and still takes part in the range checks.
            wheels[i] = newWheel(row, TAGS[i]);
            final String label = mPickerOptions.labels[i] == null ? "" : mPickerOptions.labels[i];
            final int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            wheels[i].setFormatter(value -> String.format("%02d", value + offset) + label);
            wheels[i].setVisibility(mPickerOptions.type[i] ? android.view.View.VISIBLE : android.view.View.GONE);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (FIELDS[column] != Calendar.DAY_OF_MONTH) {
                    // keep the day inside the new month
                    selected.set(Calendar.DAY_OF_MONTH, 1);
                    selected.set(FIELDS[column], newVal);
                    selected.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(),
                            selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else {
                    selected.set(Calendar.DAY_OF_MONTH, newVal);
                }
                clamp();
                refresh();
            });
        }
        refresh();
    }

    private void refresh() {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = selected.getActualMinimum(field);
            int max = selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start != null ? start.get(Calendar.YEAR) : 1900;
                max = end != null ? end.get(Calendar.YEAR) : 2100;
            } else {
                // the range limits a column only while the columns before it sit at the range's edge
                if (start != null && sameUpTo(selected, start, i)) {
                    min = Math.max(min, start.get(field));
                }
                if (end != null && sameUpTo(selected, end, i)) {
                    max = Math.min(max, end.get(field));
                }
            }
            wheels[i].setMinValue(min);
            wheels[i].setMaxValue(max);
            wheels[i].setValue(selected.get(field));
        }
    }

    private static boolean sameUpTo(Calendar a, Calendar b, int column) {
        for (int i = 0; i < column; i++) {
            if (a.get(FIELDS[i]) != b.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private void clamp() {
        if (mPickerOptions.startDate != null && selected.before(mPickerOptions.startDate)) {
            selected.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        }
        if (mPickerOptions.endDate != null && selected.after(mPickerOptions.endDate)) {
            selected.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        }
    }

    @Override
    public void returnData() {
        if (wheels[0] != null) {
            // the wheels as they stand (a value set on a wheel directly reports no change)
            selected.set(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < 6; i++) {
                if (FIELDS[i] != Calendar.DAY_OF_MONTH) {
                    selected.set(FIELDS[i], wheels[i].getValue());
                }
            }
            selected.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
            clamp();
        }
        if (mPickerOptions.timeSelectListener != null) {
            Date date = selected.getTime();
            mPickerOptions.timeSelectListener.onTimeSelect(date, clickView);
        }
    }
}
