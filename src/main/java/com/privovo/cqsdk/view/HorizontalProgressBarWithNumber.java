/*
 * Extends the platform horizontal ProgressBar so that, after the bar itself is drawn, the integer
 * percentage is painted centred over it with a 12sp anti-aliased dark grey paint.
 */
package com.privovo.cqsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that draws its percentage in the middle of the bar.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.rgb(51, 51, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    private String getPercentText() {
        // Integer division truncates: progress 37 of max 120 gives 3700/120 = 30%; a max of zero
        // shows 0% rather than dividing by zero.
        return (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred on the middle line.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getPercentText(), getWidth() / 2f, y, textPaint);
    }
}
