package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row: its label (android:text) on the left, the content on the right.
 */
public class CustomTextView extends LinearLayout {

    public TextView labelText;
    public TextView contentText;
    public TextView dotView;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelText = new TextView(context);
        contentText = new TextView(context);
        contentText.setGravity(Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        labelText.setText(a.getText(0));
        a.recycle();
        addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dotView = new TextView(context);
        dotView.setText("●");
        dotView.setTextColor(0xFFE53935);
        dotView.setVisibility(GONE);
        addView(dotView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The same as setContentText. */
    public void setValue(String content, String hint) {
        setContentText(content, hint);
    }

    /** The small red dot at the end of the row (e.g. unread notices). */
    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The same as setContentText, without an icon. */
    public void setText(String content, String hint) {
        setContentText(content, hint);
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** The content with an icon after it (e.g. "new version"). */
    public void setTextWithIcon(String content, String hint, int iconRes) {
        setContentText(content, hint);
        contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /** The content, or hint when it is empty. */
    public void setContentText(String content, String hint) {
        contentText.setText(TextUtils.isEmpty(content) ? hint : content);
    }
}
