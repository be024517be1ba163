/*
 * EditText with an optional right-hand clear icon, character filtering, a length cap and a blocked
 * Enter key, configured from XML attributes. readAttributes fills the fields and init then sets up
 * the icon and installs one InputFilter that checks every insertion against those fields. It also
 * installs a key listener that consumes Enter. The view is its own focus listener and text
 * watcher: the icon appears only while the field is focused and not empty. onTouchEvent clears the
 * text when a tap lands on the icon. disableInput turns the field into a read-only display.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.midario.nocardpay.baselibrary.R;

import app.base.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class QualificationEditView extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public Drawable clearIcon = null;

    /**
     * Resource id of the clear icon; -1, the default when the attribute is absent, means the field
     * has no clear icon at all.
     */
    public int rightIconRes = -1;

    public boolean allowChinese = true;

    public boolean allowEnglish = true;

    public boolean allowNumber = true;

    public boolean allowSpecialCharacters = true;

    /**
     * -1 means no length cap.
     */
    public int maxLength = -1;

    public QualificationEditView(Context context) {
        this(context, null);
        init();
    }

    public QualificationEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        readAttributes(context, attrs);
        init();
    }

    public QualificationEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init();
    }

    private void setClearIconBounds() {

        try {

            // Without an icon resource, clearIcon stays null and setClearIconVisible becomes a
            // no-op.
            if (rightIconRes == -1) {
                return;
            }

            // Index 2 is the right compound drawable; one already set on the view is preferred
            // over loading rightIconRes.
            clearIcon = getCompoundDrawables()[2];

            if (clearIcon == null) {
                clearIcon = getResources().getDrawable(rightIconRes);

            }

            // The icon is drawn at two thirds of its natural size; a 48x48 drawable gets bounds of
            // 32x32.
            Double intrinsicWidth = clearIcon.getIntrinsicWidth() / 1.5;

            Double intrinsicHeight = clearIcon.getIntrinsicHeight() / 1.5;

            clearIcon.setBounds(0, 0, intrinsicWidth.intValue(), intrinsicHeight.intValue());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Attributes that are not set keep the defaults passed below: -1 for the icon and length,
        // and true for every character class.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QualificationEditView);

        if (a != null) {

            try {
                rightIconRes = a.getResourceId(R.styleable.QualificationEditView_rightDeleteIcon, -1);

                allowChinese = a.getBoolean(R.styleable.QualificationEditView_isAllowChinese, true);

                allowEnglish = a.getBoolean(R.styleable.QualificationEditView_isAllowEnglish, true);

                allowNumber = a.getBoolean(R.styleable.QualificationEditView_isAllowNumber, true);

                allowSpecialCharacters = a.getBoolean(R.styleable.QualificationEditView_isAllowSpecialCharacters, true);

                maxLength = a.getInteger(R.styleable.QualificationEditView_allowMaxLenght, -1);

                Logger.log("lfp", "allowMaxLenght:" + maxLength);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // recycle runs in finally so the TypedArray is released even if reading an
                // attribute throws.
                a.recycle();
            }
        }
    }

    private void init() {
        setClearIconBounds();
        // The icon starts hidden and is shown only by the focus and text callbacks below.
        setClearIconVisible(false);
        setOnFocusChangeListener(QualificationEditView.this);
        addTextChangedListener(QualificationEditView.this);

        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // The length after the edit is inserted length plus current length minus replaced
                // length; with maxLength 10, a 10-character text where 2 characters are replaced
                // by 3 would reach 11, so the insertion is rejected.
                if (maxLength != -1) {
                    if (end - start + dest.length() - (dend - dstart) > maxLength) {
                        // Returning "" drops the whole insertion, not just the extra characters.
                        return "";
                    }
                }


                // One disallowed character rejects the whole insertion; pasting "ab1" with numbers
                // disallowed inserts nothing.
                for (int i = start; i < end; i++) {
                    if (!allowChinese) {
                        if (isChineseChar(source.charAt(i))) {
                            return "";
                        }
                    }

                    if (!allowEnglish) {
                        if (isEnglishLetter(source.charAt(i))) {
                            return "";
                        }
                    }

                    if (!allowNumber) {
                        if (isDigitChar(source.charAt(i))) {
                            return "";
                        }
                    }

                    if (!allowSpecialCharacters) {
                        // This checks the whole inserted text rather than the current character.
                        if (containsSpecialChars(source.toString())) {
                            return "";
                        }
                    }

                }

                // Returning null accepts the insertion unchanged.
                return null;
            }
        }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of Enter are consumed, so the key never adds a line
                // or reaches the default key handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    private boolean containsSpecialChars(String source) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(source);

        // A source that is exactly one space counts as special, so a single typed space is
        // rejected. A space inside a longer insertion such as "a b" is not matched by the pattern.
        if (" ".equals(source)) {
            return true;
        }

        if (matcher.find()) {
            return true;
        }

        return false;
    }

    private boolean isEnglishLetter(char source) {

        // True only for ASCII 'A' to 'Z' and 'a' to 'z'; the characters between 'Z' and 'a' are
        // excluded by the second check.
        if (source < 'A') {
            return false;
        }

        if (source > 'Z' && source < 'a') {
            return false;
        }

        if (source > 'z') {
            return false;
        }

        return true;
    }

    private boolean isDigitChar(char source) {

        // True only for ASCII '0' to '9', so full-width digits are not treated as digits here.
        if (source < '0') {
            return false;
        }

        if (source > '9') {
            return false;
        }

        return true;

    }

    /**
     * Because punctuation and full-width form blocks are included, turning off Chinese input also
     * blocks characters such as full-width commas and general punctuation.
     */
    public boolean isChineseChar(char source) {
        // 获取字符所属的Unicode块
        Character.UnicodeBlock blockType = Character.UnicodeBlock.of(source);

        // 将Unicode块与中文常用的Unicode块进行比对
        return blockType == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || blockType == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || blockType == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || blockType == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || blockType == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || blockType == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept so that onTextChanged shows the icon only while this field has focus.
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused does not show the icon.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The hit test runs only while a right drawable is showing, which
                // setClearIconVisible limits to when the field is focused and not empty.
                if (getCompoundDrawables()[2] != null) {
                    boolean isInnerWidth;
                    boolean isInnerHeight;
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    int dHeight = getCompoundDrawables()[2].getBounds().height();

                    int startY = (getHeight() - dHeight) / 2;

                    // The tap must fall between the left edge of the icon area and the inner right
                    // padding; with width 400, total right padding 60 and right padding 12, that
                    // means 340 < x < 388.
                    isInnerWidth = x > (getWidth() - getTotalPaddingRight()) && x
                            < (getWidth() - getPaddingRight());
                    // The icon is assumed to be centred vertically; with height 100 and an icon
                    // height of 32, startY is 34 and y must lie between 34 and 66.
                    isInnerHeight = y > startY && y < (startY + dHeight);
                    if (isInnerWidth && isInnerHeight) {
                        setText("");
                    }
                }
                break;
        }
        // The superclass still handles the event, so the tap also moves the cursor or focus as
        // usual.
        return super.onTouchEvent(event);
    }

    public void disableInput() {

        // Clearing focus first lets onFocusChange hide the icon before the field becomes
        // non-focusable and disabled.
        clearFocus();

        setClearIconVisible(false);
        setFocusable(false);

        setEnabled(false);

    }

    public void setClearIconVisible(boolean visible) {

        if (clearIcon == null) {
            return;
        }

        Drawable right = visible ? clearIcon : null;
        // Only the right drawable changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    public void setRightIcon(int res) {
        // Only records the id; the icon is loaded from it in setClearIconBounds, which runs from
        // init.
        this.rightIconRes = res;
    }

    public boolean focused;
}
