/*
 * Draws a bar that shrinks from both ends toward the center over a given number of seconds, as a
 * recording countdown. startProgress starts a worker thread that steps progress from 0 toward half
 * the width, requesting a redraw each step. onDraw paints the line from progress to width minus
 * progress. The volatile running flag is the only link from stopProgress to that worker, and on
 * stop or completion the view hides itself through a main-thread handler.
 */
package cn.com.pelrara.util.videorecoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制视频进度条
 */

public class VideoProgressView extends View {

    /**
     * Set in onMeasure; onDraw and the step count in startProgress both read them.
     */
    private int width, height;
    /**
     * Pixels trimmed from each end of the bar; written by the worker thread, read in onDraw.
     */
    private int progress = 0;
    private Paint paint;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Built on the first draw, so the stroke uses the height measured by then; a later height
     * change does not alter it.
     */
    private Paint getDefaultPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The line lies on y = height, so a stroke twice the height reaches height pixels
            // upward and covers the whole view.
            paint.setStrokeWidth(height * 2);
        }
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // 200 px when the parent sets no bound or a larger AT_MOST bound; an EXACTLY spec is taken
        // as is.
        int result = 200;
        switch (specMode) {
            case MeasureSpec.AT_MOST :
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY :
                result = specSize;
                break;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Same rule as the width, with a 50 px default.
        int result = 50;
        switch (specMode) {
            case MeasureSpec.AT_MOST :
                result = Math.min(specSize, result);
                break;
            case MeasureSpec.EXACTLY :
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(progress, height, width - progress, height, getDefaultPaint());
    }

    private Handler handler;
    private volatile boolean running;

    /**
     * 开启动画
     *
     * @param duration 动画时长
     */
    public void startProgress(final int duration) {
        running = true;
        setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int middle = width / 2;
                // Milliseconds per one-pixel step: width 200 and duration 10 give middle 100 and
                // interval 100 ms, so the bar closes in about 10 s.
                int interval = duration * 1000 / middle;
                for(int i = 0; i < middle; i++) {
                    // Both the final step and a stop hide the view through the main-thread
                    // handler, because the view must not be changed from this worker thread.
                    if(i == middle - 1 || !running) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    }
                    // progress is not reset when the loop ends; the next start steps it again from
                    // 0.
                    progress = i;
                    postInvalidate();
                    SystemClock.sleep(interval);
                }
            }
        }).start();
    }

    /**
     * 停止动画
     */
    public void stopProgress() {
        running = false;
    }
}
