// Stand-in for QMUI's QMUIProgressBar: a horizontal android.widget.ProgressBar that draws the text its QMUIProgressBarTextGenerator makes.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * In this stub the bar is always a horizontal ProgressBar: its limit comes from setMax, and
 * setProgress does not animate. In QMUI, QMUIProgressBar extends View, takes setMaxValue and can
 * be drawn as a circle.
 */
public class QMUIProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private QMUIProgressBarTextGenerator textGenerator;

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setQMUIProgressBarTextGenerator(QMUIProgressBarTextGenerator textGenerator) {
        this.textGenerator = textGenerator;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textGenerator != null) {
            String text = textGenerator.generateText(this, getProgress(), getMax());
            canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }

    public interface QMUIProgressBarTextGenerator {
        String generateText(QMUIProgressBar progressBar, int value, int maxValue);
    }
}
