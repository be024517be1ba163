/*
 * A view that holds a text code and draws it spread across its width over four random grey lines,
 * then compares typed input with it. The code is built from a fixed alphabet with SecureRandom,
 * and setCode replaces it and redraws.
 */
package com.midario.nocardpay.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.security.SecureRandom;

/**
 * An image code (captcha): draws its code over a few noise lines. It starts with a new 4-character
 * code; the typed text matches it regardless of case.
 */
public class VerificationCodeView extends View {
    public static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    public static final SecureRandom RANDOM = new SecureRandom();

    public String code;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setFakeBoldText(true);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2f);
        code = createCode(4);
    }

    public static String createCode(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public String getCodeString() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        invalidate();
    }

    public boolean checkCode(String input) {
        // Input is trimmed before the case-insensitive compare, so code "AB3K" matches " ab3k ".
        // Null input or a null code gives false.
        return code != null && code.equalsIgnoreCase(input == null ? null : input.trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The lines are re-randomised on every draw, so each redraw shows new noise; nextInt(w +
        // 1) keeps the endpoints within 0..w and 0..h.
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(RANDOM.nextInt(w + 1), RANDOM.nextInt(h + 1), RANDOM.nextInt(w + 1), RANDOM.nextInt(h + 1), linePaint);
        }
        if (code == null || code.isEmpty()) {
            return;
        }
        textPaint.setTextSize(h * 0.6f);
        // The width is split into length + 1 steps and character i is drawn at step × (i + 0.6).
        // For width 200 and 4 characters, step is 50 and x = 30, 80, 130, 180. The baseline sits
        // at 70% of the height and the text size is 60%.
        float step = (float) w / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.6f), h * 0.7f, textPaint);
        }
    }
}
