package ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more than one decimal point or more than the given number of
 * digits after it.
 */
public class DecimalInputFilter implements InputFilter {
    public int decimals;

    public DecimalInputFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > decimals)) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
