/*
 * A compound input view for bank card numbers: an inflated layout holding an EditText and a
 * right-hand clear icon. A text watcher regroups the digits into blocks of four as the user types
 * and keeps the cursor in place, and the clear icon is shown only while there is text. Two
 * listeners report to callers. The card-number listener gets the digits without spaces when focus
 * is lost, and the clear listener fires on the clear button, on delete key releases, and when a
 * number containing "****" is edited. Styled attributes are read before the layout is inflated
 * because view setup depends on them.
 */
package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;

import app.base.log.Logger;

import java.util.Objects;

public class BankCardNoEditTextView extends RelativeLayout {

    public Context mContext;
    public EditText mEditText;
    public ImageView mClearButton;
    public String mText = "";
    public OnClearListener mClearListener;
    public int mHintResId = -1;
    /**
     * Re-entry guard shared with the text watcher. The setText call inside onTextChanged re-enters
     * onTextChanged, and that nested call sees this flag, resets it and returns without
     * reformatting again.
     */
    public volatile boolean mTextChanging = false;
    public int mRightIconResId = -1;
    public int mHintTextColor;
    public int mTextColor;
    public String mHint = "";
    public boolean mHasFocus = false;
    public OnCardNoInputListener mInputListener = null;
    public boolean mEnabled = true;

    /**
     * The text seen by the previous non-skipped afterTextChanged call. It is compared against the
     * new text to detect edits to a masked number.
     */
    public String mLastText = "";

    public BankCardNoEditTextView(Context context) {
        this(context, null);
    }

    public BankCardNoEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankCardNoEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Must run before initViews, which reads the icon resource, colours and hint set here.
        setCustomAttributes(attrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bank_card_no_edit_text_view, this);
        mClearButton = view.findViewById(R.id.iv_clear);
        mClearButton.setVisibility(View.INVISIBLE);
        // -1 means the rightDeleteImage attribute was absent, so the layout's own icon is left
        // unchanged.
        if (mRightIconResId != -1) {
            mClearButton.setBackgroundResource(mRightIconResId);
            // The resource is first set as a background so that a Drawable is resolved from it.
            // That drawable is then scaled and moved into the image slot.
            mRightIconDrawable = mClearButton.getBackground();
            Drawable wrappedDrawable = scaleDrawable(mRightIconDrawable);
            mClearButton.setBackground(null);
            mClearButton.setImageDrawable(wrappedDrawable);
        }

        mEditText = findViewById(R.id.bank_card_no_et);

        mEditText.setHintTextColor(mHintTextColor);

        mEditText.setTextColor(mTextColor);

        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            // Toggled on every afterTextChanged call. The reformatting setText produces a nested
            // afterTextChanged before the outer one, so each edit arrives here twice. Starting
            // from false, the nested call is skipped and the outer call runs the masked-number
            // check.
            private boolean mSkipEvent = false;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextChanging) {
                    mTextChanging = false;
                    return;
                }
                mTextChanging = true;

                // Regroup the digits into blocks of four separated by spaces
                mText = "";
                String contents = s.toString().replace(" ", "");
                int length = contents.length();
                int index = 0;
                // Example: "1234567890" gives "1234 " and "5678 ", then the loop stops at index 8
                // and appends "90". The result is "1234 5678 90". Exactly eight digits give "1234
                // 5678" with no trailing space.
                while (index + 4 < length) {
                    mText += contents.substring(index, index + 4) + " ";
                    index += 4;
                }
                mText += contents.substring(index, contents.length());

                // Read before setText, which resets the selection. The value is an index into the
                // text as it was before regrouping.
                int curPost = getCursorPosition(mEditText);
                mEditText.setText(mText);
                try {
                    // An insertion whose cursor lands on 5, 10 or 15 sits where a separator
                    // belongs, so the cursor skips past it. Example: typing a fifth digit after
                    // "1234" gives cursor 5 and text "1234 5", so the cursor goes to 6. It is
                    // clamped to the text end.
                    if (curPost % 5 == 0 && before == 0) {
                        if (curPost + 1 <= mText.length()) {
                            mEditText.setSelection(curPost + 1);
                        } else {
                            mEditText.setSelection(mText.length());
                        }
                    } else { // 光标不适位置不做修改
                        // For a single-character delete or an insertion elsewhere, the old index
                        // is kept if it still fits the new text. Otherwise the cursor goes to the
                        // end.
                        if (before == 1 && curPost < mText.length()) {
                            mEditText.setSelection(curPost);
                        } else if (before == 0 && curPost < mText.length()) {
                            mEditText.setSelection(curPost);
                        } else {
                            mEditText.setSelection(mText.length());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // 处理修改卡号的监听
                if (mSkipEvent) {

                    Logger.l("ssx", "改变前:" + mLastText);

                    Logger.l("ssx", "改变后:" + s.toString());

                    // Only a previous value containing "****" counts. Changing such a number
                    // notifies the clear listener once per differing text.
                    if (!TextUtils.isEmpty(mLastText)) {
                        if (mLastText.contains("****")) {
                            if (!Objects.equals(s.toString(), mLastText)) {
                                Logger.l("ssx", "发生改变");
                                mLastText = s.toString();
                                if (mClearListener != null) {
                                    mClearListener.onClear();
                                }
                            }
                        }
                    }

                    mLastText = s.toString();
                }
                mSkipEvent = !mSkipEvent;
                // Spaces are ignored here. Passing false shows the icon, per the parameter rule of
                // setRightIconHidden.
                if (s.toString().replace(" ", "").length() > 0) {
                    setRightIconHidden(false);
                } else {
                    setRightIconHidden(true);
                }
            }

            private int getCursorPosition(EditText editText) {
                return editText.getSelectionStart();
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                mHasFocus = hasFocus;
                Logger.l("ssx", " 是否获得焦点:" + hasFocus);
                if (!mHasFocus) {
                    setRightIconHidden(true);
                    if (!TextUtils.isEmpty(mEditText.getText())) {
                        // Counts spaces too. Eleven digits format to "1234 5678 123", which is 13
                        // characters, so that is the shortest entry reported.
                        if (mEditText.getText().toString().length() >= 13) {
                            if (mInputListener != null) {
                                String cardNo = mEditText.getText().toString().trim().replace(" ", "");

                                mInputListener.onCardNoComplete(cardNo);
                            }
                        }
                    }

                } else {
                    // On regaining focus, a single character leaves the icon hidden, while
                    // afterTextChanged shows it for any digit.
                    if (mEditText.getText().length() > 1) {
                        setRightIconHidden(false);
                    }
                }

            }
        });

        // Re-enables the field before clearing. The empty setText runs the watcher, which hides
        // the icon, and then the listener is told.
        mClearButton.setOnClickListener(v -> {
            setEnabled(true);
            mEditText.setText("");
            if (mClearListener != null) {
                mClearListener.onClear();
            }
        });


        if (!mEditText.hasFocus()) {
            mClearButton.setVisibility(INVISIBLE);
        }
    }

    public Drawable mRightIconDrawable = null;

    /**
     * Renders the icon at its intrinsic size and returns a copy scaled by 2 on each axis, so a
     * 24x24 icon becomes 48x48. The crop size is read from mRightIconDrawable, which is the same
     * object as sourceDrawable at its only call.
     */
    private Drawable scaleDrawable(Drawable sourceDrawable) {

        Bitmap bitmap = drawableToBitmap(sourceDrawable);
        Matrix matrix = new Matrix();
        matrix.postScale(2, 2); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, mRightIconDrawable.getIntrinsicWidth(),
                mRightIconDrawable.getIntrinsicHeight(), matrix, false);

        return new BitmapDrawable(resizeBmp);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        // Missing attributes fall back to -1 or to the app's hint and text colours. The TypedArray
        // is recycled in finally even if reading fails.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.BankCardNoEditTextView);
        try {

            mRightIconResId = a.getResourceId(R.styleable.BankCardNoEditTextView_rightDeleteImage, -1);
            int hintResId = a.getResourceId(R.styleable.BankCardNoEditTextView_hint, -1);
            if (hintResId != -1) {
                mHint = getResources().getString(hintResId);
            }
            mHintTextColor = a.getColor(R.styleable.BankCardNoEditTextView_HintTextColor, getResources().getColor
                    (R.color.text_hint_color));
            mTextColor = a.getColor(R.styleable.BankCardNoEditTextView_EditextColor, getResources().getColor(R
                    .color.text_color_normal));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();

        Logger.l("lfp", "drawableToBitmap::with=" + width + ",height=" + height);
        // Opaque drawables use RGB_565 at two bytes per pixel. Anything with transparency uses
        // ARGB_8888 to keep alpha. createBitmap rejects zero or negative sizes, so the drawable
        // needs a positive intrinsic size.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config
                .RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);        // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    /**
     * -1 leaves the IME options unchanged, but the key and editor listeners are installed on every
     * call. Each call replaces the previous listeners.
     */
    public void setImeOptions(int imeOption) {
        if (imeOption != -1) {
            mEditText.setImeOptions(imeOption);
        }
        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Clearing focus runs the focus listener, which hides the icon and may report
                    // the card number. Returning true consumes the back key release.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 返回键的相应操作
                        mEditText.clearFocus();
                        return true;
                    }
                }
                // Only ACTION_UP calls onClear, so one press calls it once. The key is not
                // consumed, so the character is still deleted.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mClearListener != null) {
                        mClearListener.onClear();
                    }
                }
                return false;
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.l("lfp", "actionId=" + actionId);
                boolean bInput = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        bInput = false;
                        Logger.l("lfp", "IME_ACTION_NEXT");
                        break;
                    // Clearing focus runs the focus-loss path before the keyboard is hidden.
                    // Returning true consumes DONE, while NEXT returns false so the default focus
                    // move still happens.
                    case EditorInfo.IME_ACTION_DONE:
                        Logger.l("lfp", "IME_ACTION_DONE");
                        // 关闭键盘输入
                        mEditText.clearFocus();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        bInput = true;
                        break;
                    default:
                        break;
                }
                return bInput;
            }
        });

    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
        mEditText.setEnabled(enabled);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setBankCardInputListener(OnCardNoInputListener listener) {
        this.mInputListener = listener;
    }

    public void setClearInputListener(OnClearListener listener) {
        this.mClearListener = listener;
    }

    public interface OnClearListener {

        void onClear();
    }

    public interface OnCardNoInputListener {

        void onCardNoComplete(String cardNo);
    }

    /**
     * 输入时显示
     * 未输入或失去焦点时隐藏
     *
     * @param hidden true hides the icon, false shows it
     */
    public void setRightIconHidden(boolean hidden) {
        if (mClearButton != null) {
            int code = hidden ? View.INVISIBLE : View.VISIBLE;
            mClearButton.setVisibility(code);
        }
    }

    public void setText(CharSequence text) {
        // Groups the digits the same way as the watcher, which runs again on the result.
        String t = text.toString();

        String contents = t.replace(" ", "");
        int length = contents.length();
        int index = 0;
        // Only the local is assigned, so the field mText is not updated here. The text watcher
        // reformats again on setText.
        String formatted = "";
        while (index + 4 < length) {
            formatted += contents.substring(index, index + 4) + " ";
            index += 4;
        }
        formatted += contents.substring(index, contents.length());

        mEditText.setText(formatted);

        // afterTextChanged shows the icon for any non-empty text, so it is hidden again when the
        // field lacks focus.
        if (!mEditText.hasFocus()) {
            mClearButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Same grouping as setText, but the icon is left as the watcher set it, so it stays visible
     * for non-empty text even without focus.
     */
    public void setTextWithOutFocus(CharSequence text) {
        String t = text.toString();

        String contents = t.replace(" ", "");
        int length = contents.length();
        int index = 0;
        String formatted = "";
        while (index + 4 < length) {
            formatted += contents.substring(index, index + 4) + " ";
            index += 4;
        }
        formatted += contents.substring(index, contents.length());

        mEditText.setText(formatted);

    }

}
