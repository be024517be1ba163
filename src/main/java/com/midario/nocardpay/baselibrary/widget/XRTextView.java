/*
 * Draws the text itself whenever a layout exists instead of calling TextView's drawing, using the
 * view's current text colour and drawable state. Each layout line is placed at its baseline offset
 * by the top and left padding. Lines that end a paragraph are drawn whole, and the rest are drawn
 * character by character with an equal extra gap.
 */
package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text justified on both sides: every line but a paragraph's last is stretched to the full width,
 * the spare room shared out between its characters.
 */
public class XRTextView extends TextView {

    /**
     * textSize in pixels; paddings in pixels.
     */
    public XRTextView(Context context, float textSize, int textColor, int paddingLeft, int paddingRight,
                      int paddingTop, int paddingBottom) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before a layout exists there are no line breaks to work from, so the plain TextView
        // drawing is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            // The newline test runs before the newline is stripped, and the last line also counts
            // as a paragraph end.
            boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            float x = getCompoundPaddingLeft();
            float y = getExtendedPaddingTop() + layout.getLineBaseline(i);
            if (paragraphEnd || line.length() < 2) {
                canvas.drawText(line, x, y, paint);
                continue;
            }
            // Spare width is shared between the n - 1 gaps. For width 300 and a 10-character line
            // measuring 255, gap = 45 / 9 = 5, so the last character ends at the right edge. Lines
            // under 2 characters are drawn whole, which also avoids dividing by zero.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            for (int j = 0; j < line.length(); j++) {
                String c = String.valueOf(line.charAt(j));
                canvas.drawText(c, x, y, paint);
                x += paint.measureText(c) + gap;
            }
        }
    }
}
