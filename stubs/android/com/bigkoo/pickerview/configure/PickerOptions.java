// Stand-in for Android-PickerView's com.bigkoo.pickerview.configure.PickerOptions (not served by a registry):
// the settings a builder collects and hands to its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textContentTitle = "";
    public int dividerColor;
    public int textColorCenter;
    public int textSizeContent = 18;
    public ViewGroup decorView;
    /** year, month, day, hours, minutes, seconds */
    public boolean[] type = new boolean[] {true, true, true, false, false, false};
    public String[] labels = new String[] {"", "", "", "", "", ""};
    public boolean isCenterLabel = true;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
