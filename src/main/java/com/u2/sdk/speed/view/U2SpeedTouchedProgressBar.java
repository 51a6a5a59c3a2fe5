package com.u2.sdk.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * A filled bar whose fill width is progress/max of the view width. Touching or dragging sets the
 * progress.
 */
public class U2SpeedTouchedProgressBar extends View {

    private Paint mPaint;
    private int progress;
    /**
     * Starts at 1 so drawing before setMax does not divide by zero.
     */
    private int max = 1;
    private int width;
    private int height;

    private ProgressChangeListener listener;

    public U2SpeedTouchedProgressBar(Context context) {
        this(context, null);
    }

    public U2SpeedTouchedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public U2SpeedTouchedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#cccccc"));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#A9E2FD"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // Example: width 600, progress 9, max 19 gives a 284 px fill.
        Rect rect = new Rect(0, 0, width * progress / max, height);
        canvas.drawRect(rect, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches outside the bar fall back to the default View handling.
                if (isInProgressBar(x, y)) {
                    updateProgress(calculateProgress(x));
                } else {
                    return super.onTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                return false;
        }

        return super.onTouchEvent(event);
    }

    private void updateProgress(int progress) {
        // The listener fires only on a change made by touch. setProgress never notifies it.
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
            if (listener != null) {
                listener.onProgressChange(this.progress);
            }
        }
    }

    private boolean isInProgressBar(float x, float y) {
        return 0 <= x && 0 <= y
                && x <= width
                && y <= height;
    }

    private int calculateProgress(float x) {
        Log.e("u2sdk"," x =  " + x);
        x = x > width ? width : x;
        x = x < 0 ? 0 : x;
        // Result is clamped to 0..max. Example: width 600, max 19, x 300 gives round(9.5) = 10.
        return Math.max(0, Math.min(Math.round(x * max / width), max));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public interface ProgressChangeListener {
        void onProgressChange(int value);
    }

    public void setListener(ProgressChangeListener listener) {
        this.listener = listener;
    }
}
