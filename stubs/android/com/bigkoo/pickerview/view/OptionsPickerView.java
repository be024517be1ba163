// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served by a registry):
// up to three linked wheels (options1, options2 under the chosen options1, options3 under both).
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1, option2, option3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        if (isShowing()) {
            refresh();
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        if (isShowing()) {
            refresh();
        }
    }

    @Override
    protected void initWheels(LinearLayout wheels) {
        // This stub builds each wheel as an Android NumberPicker, whereas the library draws its
        // own WheelView (com.contrarywind.view.WheelView). All three wheels are always created,
        // and refresh hides any wheel that has no labels.
        wheel1 = newWheel(wheels, "options1");
        wheel2 = newWheel(wheels, "options2");
        wheel3 = newWheel(wheels, "options3");
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            option1 = newVal;
            option2 = 0;
            option3 = 0;
            refresh();
        });
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> {
            option2 = newVal;
            option3 = 0;
            refresh();
        });
        wheel3.setOnValueChangedListener((picker, oldVal, newVal) -> option3 = newVal);
        refresh();
    }

    private void refresh() {
        List<T> level2 = at(options2Items, option1);
        List<T> level3 = at(at(options3Items, option1), option2);
        setLabels(wheel1, labels(options1Items), option1);
        setLabels(wheel2, labels(level2), option2);
        setLabels(wheel3, labels(level3), option3);
        option1 = wheel1.getValue();
        option2 = wheel2.getValue();
        option3 = wheel3.getValue();
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private String[] labels(List<T> items) {
        String[] labels = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return labels;
    }

    @Override
    public void returnData() {
        if (wheel1 != null) {
            // the wheels as they stand (a value set on a wheel directly reports no change)
            option1 = wheel1.getValue();
            option2 = wheel2.getValue();
            option3 = wheel3.getValue();
        }
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, option3, clickView);
        }
    }
}
