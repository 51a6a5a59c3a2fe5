package com.u2.sdk.speed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.u2.sdk.util.MResource;

import third.fastkv.FastKV;

public class U2SpeedFloat extends View {

    private final Handler mHandler = new Handler();

    /**
     * The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    private final Context mContext;

    private final String keyAlign = "DRAG_VIEW_ALIGN_RIGHT";// boolean
    private final String keyPosition = "DRAG_VIEW_POSITION_TOP";// int

    private final int size;

    private final FastKV mKV;

    private BitmapDrawable mBD;

    private Rect mRect;
    private int mScreenWidth;
    private int mScreenHeight;
    private static Paint paint = new Paint();


    private View.OnClickListener mClickListener;

    private Bitmap mBitmap;

    public U2SpeedFloat(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mKV = new FastKV.Builder(mContext, "u2_speed_float").build();

        ready();
        size = dp2px();
        mRect = new Rect(0, 0, size, size);

        paint = new Paint();

        // mScreenWidth stays 0 until onMeasure runs, and active() snaps against it. The first snap
        // therefore waits 500 ms, and the sleep is queued 3 s after that.
        mHandler.postDelayed(() -> {
            active();
            mHandler.postDelayed(mSleepRunnable, 3000);
        }, 500);

    }

    private int dp2px() {
        // Rounds to the nearest pixel. Example: density 3.0 gives 144.5, which becomes 144 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * 48.0f + 0.5);
    }

    private void ready() {
        mBD = (BitmapDrawable) mContext.getResources().getDrawable(
                MResource.getIdByName(mContext, "drawable", "u2_speed_action_float"));
    }

    private void active() {

        Rect old = null;
        try {
            // Draw a bitmap
            setBitmap(mBD.getBitmap());

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // Runs in finally, so the edge snap and the saved position still happen when loading
            // the bitmap throws.
            old = new Rect(mRect);

            // The icon's centre picks the edge, and a tie goes right. Example: width 1080, size
            // 144, left 460 gives centre 532 < 540, so it snaps left.
            if (mRect.left + size / 2 < mScreenWidth / 2) {

                mKV.putBoolean(keyAlign, false);
                // Only the top is stored. The left edge is rebuilt from the side flag in
                // onMeasure.
                mKV.putInt(keyPosition, mRect.top);

                mRect.left = 0;

                mRect.right = size;
            } else {

                mKV.putBoolean(keyAlign, true);
                mKV.putInt(keyPosition, mRect.top);

                mRect.left = mScreenWidth - size;

                mRect.right = mScreenWidth;
            }

            // Covers both the old and new positions, so the spot the icon left is repainted too.
            old.union(mRect);
            invalidate(old);
            // Cancels any pending half-hide, so a touch keeps the icon fully shown. ACTION_UP
            // queues it again.
            mHandler.removeCallbacks(mSleepRunnable);
        }

    }

    private final Runnable mSleepRunnable = this::sleep;

    /**
     * Draws the float icon, or a plain rect when no bitmap is set.
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (null != mBitmap) {

            Rect src = new Rect();
            src.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // The whole bitmap is scaled into mRect.
            canvas.drawBitmap(mBitmap, src, mRect, paint);

        } else {

            paint.setColor(Color.WHITE);
            canvas.drawRect(mRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measureWidth, measureHeight);

        // The measured size of this view is used as the screen bounds for snapping and clamping.
        mScreenWidth = measureWidth;
        mScreenHeight = measureHeight;

        boolean isRight = mKV.getBoolean(keyAlign, false);
        // With nothing saved, the icon sits on the left, a quarter of the way down. Each measure
        // rebuilds mRect from the last saved snap, not from a drag in progress.
        int topY = mKV.getInt(keyPosition, mScreenHeight / 4);

        int left = isRight ? mScreenWidth - size : 0;
        int right = isRight ? mScreenWidth : size;
        int bottom = topY + size;

        mRect = new Rect(left, topY, right, bottom);

    }

    private int mStartX;
    private int mStartY;

    private int deltaX;
    private int deltaY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        Rect old = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Returning false on DOWN means the rest of this gesture is not delivered here.
                if (!mRect.contains(x, y)) {
                    return false;
                }
                mStartX = x;
                mStartY = y;

                // Keeps the grab offset, so the icon moves with the finger instead of jumping its
                // corner under it.
                deltaX = x - mRect.left;
                deltaY = y - mRect.top;

                active();

                break;

            case MotionEvent.ACTION_MOVE:

                old = new Rect(mRect);

                mRect.left = x - deltaX;
                // Left and top are clamped first. The right and bottom checks then pull left and
                // top back, so the icon keeps its full size on screen.
                if (mRect.left < 0) mRect.left = 0;

                mRect.top = y - deltaY;
                if (mRect.top < 0) mRect.top = 0;

                // Right
                mRect.right = mRect.left + size;
                if (mRect.right > mScreenWidth) {

                    mRect.right = mScreenWidth;
                    mRect.left = mScreenWidth - size;
                }

                // Bottom
                mRect.bottom = mRect.top + size;
                if (mRect.bottom > mScreenHeight) {
                    mRect.bottom = mScreenHeight;
                    mRect.top = mScreenHeight - size;
                }

                old.union(mRect);
                invalidate(old);

                break;

            case MotionEvent.ACTION_UP:

                active();

                mHandler.postDelayed(mSleepRunnable, 3000);

                // Counts as a click only if the finger moved under 10 px on each axis since
                // ACTION_DOWN.
                if (10 > Math.abs(mStartX - x)
                        && 10 > Math.abs(y - mStartY)
                        && null != mClickListener) {

                    mClickListener.onClick(U2SpeedFloat.this);
                }

                break;

            default:
                break;
        }

        return true;
    }

    /**
     * @param bitmap Original Bitmap
     */
    public void setBitmap(Bitmap bitmap) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (w >= h) {//取高
            mBitmap = Bitmap.createBitmap(bitmap,
                    (w - h) / 2,
                    0,
                    size * h / size,
                    h);
        } else {//取宽
            mBitmap = Bitmap.createBitmap(bitmap,
                    0,
                    (h - w) / 2,
                    w,
                    size * w / size);
        }

        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Pushes half the icon past the nearer edge. With size 144, left becomes -72 and right 72. The
     * top is unchanged and nothing is saved.
     */
    public void sleep() {
        Rect old = new Rect(mRect);

        if (mRect.left + size / 2 < mScreenWidth / 2) {

            mRect.left = -size / 2;

            mRect.right = size / 2;
        } else {

            mRect.left = mScreenWidth - size / 2;

            mRect.right = mScreenWidth + size / 2;
        }

        old.union(mRect);
        invalidate(old);
    }

}
