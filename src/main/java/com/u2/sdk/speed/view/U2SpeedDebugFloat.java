/*
 * Draws a draggable 48dp square button over a full-size view and snaps it to the nearer left or
 * right edge. A drag starts only when a touch lands inside the square. On release the button snaps
 * to an edge, its side and top are saved in a FastKV store, and the release counts as a click if
 * the finger moved less than 10 px on both axes. After 3 s without a touch, sleep slides the
 * button half off-screen until it is touched again. onMeasure restores the saved side and top,
 * using the measured size of the view as the screen bounds.
 */
package com.u2.sdk.speed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.u2.sdk.util.MResource;

import third.fastkv.FastKV;

/**
 * 悬浮窗
 **/
public class U2SpeedDebugFloat extends View {
    private final Context mContext;
    private View.OnClickListener mClickListener;
    private BitmapDrawable mBD;
    private Rect mRect;
    private final int size;
    /**
     * Static and replaced in each constructor, so all instances share the latest Paint.
     */
    private static Paint paint = new Paint();
    private int mStartX;
    private int mStartY;
    private final FastKV mKV;
    private Bitmap mBitmap;
    private int mScreenWidth;
    private int mScreenHeight;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A stored true means the button sits on the right edge.
     */
    private final String keyAlign = "DRAG_VIEW_ALIGN_RIGHT";
    /**
     * Stores the button's top in pixels.
     */
    private final String keyPosition = "DRAG_VIEW_POSITION_TOP";
    /**
     * The finger's offset inside the square, so dragging does not make the button jump under the
     * finger.
     */
    private int deltaX;
    private int deltaY;

    public U2SpeedDebugFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mKV = new FastKV.Builder(mContext, "u2_speed_debug_float").build();
        ready();
        // size must be set before mRect is built from it.
        size = dp2px();
        mRect = new Rect(0, 0, size, size);
        paint = new Paint();
        // The first active() runs after 500 ms. It cancels pending sleeps, so the 3 s sleep is
        // posted after it.
        mHandler.postDelayed(() -> {
            active();
            mHandler.postDelayed(mSleepRunnable, 3 * 1000);
        }, 500);
    }

    /**
     * The snap runs in finally, so it happens even if the bitmap fails. Example: width 1080, size
     * 144, left 500: the centre 572 is not below 540, so the button goes right with left 936. The
     * union of the old and new rect is invalidated so both spots repaint. Callers must post the
     * sleep again themselves.
     */
    private void active() {
        Rect rect = new Rect(mRect);
        try {
            setBitmap(mBD.getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mRect.left + size / 2 < mScreenWidth / 2) {
                mKV.putBoolean(keyAlign, false);
                mKV.putInt(keyPosition, mRect.top);
                mRect.left = 0;
                mRect.right = size;
            } else {
                mKV.putBoolean(keyAlign, true);
                mKV.putInt(keyPosition, mRect.top);
                mRect.left = mScreenWidth - size;
                mRect.right = mScreenWidth;
            }
            rect.union(mRect);
            invalidate(rect);
            mHandler.removeCallbacks(mSleepRunnable);
        }
    }

    private int dp2px() {
        // At density 3 this gives 144 + 0.5, which truncates to 144.
        return (int) (getContext().getResources().getDisplayMetrics().density * 48.0f + 0.5);
    }

    private void ready() {
        // The cast requires the drawable to be a BitmapDrawable.
        mBD = (BitmapDrawable) mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "u2_speed_action_float"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mBitmap) {
            Rect newRect = new Rect();
            newRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, newRect, mRect, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(mRect, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(x, y);

        mScreenWidth = x;
        mScreenHeight = y;

        boolean display_right = mKV.getBoolean(keyAlign, true);
        int position_top = mKV.getInt(keyPosition, mScreenHeight / 4);

        mRect = new Rect(display_right ? mScreenWidth - size : 0, position_top, display_right ? mScreenWidth : size, position_top + size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false lets touches outside the square reach the views beneath. Every
                // other event returns true.
                if (!mRect.contains(x, y)) {
                    return false;
                }
                mStartX = x;
                mStartY = y;
                deltaX = x - mRect.left;
                deltaY = y - mRect.top;
                active();
                break;
            case MotionEvent.ACTION_MOVE:
                Rect rect = new Rect(mRect);
                // Clamping example: width 1080, size 144, finger at 1070 with deltaX 20 gives left
                // 1050 and right 1194. That is past 1080, so right becomes 1080 and left 936.
                mRect.left = x - deltaX;
                if (mRect.left < 0) {
                    mRect.left = 0;
                }
                mRect.top = y - deltaY;
                if (mRect.top < 0) {
                    mRect.top = 0;
                }
                mRect.right = mRect.left + size;
                if (mRect.right > mScreenWidth) {
                    mRect.right = mScreenWidth;
                    mRect.left = mScreenWidth - size;
                }
                mRect.bottom = mRect.top + size;
                if (mRect.bottom > mScreenHeight) {
                    mRect.bottom = mScreenHeight;
                    mRect.top = mScreenHeight - size;
                }
                rect.union(mRect);
                invalidate(rect);
                break;
            case MotionEvent.ACTION_UP:
                active();
                mHandler.postDelayed(mSleepRunnable, 3 * 1000);
                if (FLOAT_VIEW_MOVE > Math.abs(mStartX - x) && FLOAT_VIEW_MOVE > Math.abs(y - mStartY)) {
                    if (null != mClickListener) {
                        mClickListener.onClick(this);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Crops a centred square. For example, a 200x100 bitmap gives x offset 50 and width 100,
     * because (size * height) / size equals height.
     */
    public void setBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (width >= height) {
            mBitmap = Bitmap.createBitmap(bmp, (width - height) / 2, 0, (size * height) / size, height);
        } else {
            mBitmap = Bitmap.createBitmap(bmp, 0, (height - width) / 2, width, (size * width) / size);
        }
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Example: size 144 on the right of a 1080-wide screen gives left 1008 and right 1152, so half
     * the button is off-screen.
     */
    public void sleep() {
        Rect rect = new Rect(mRect);
        if (mRect.left + size / 2 < mScreenWidth / 2) {
            mRect.left = -size / 2;
            mRect.right = size / 2;
        } else {
            mRect.left = mScreenWidth - size / 2;
            mRect.right = mScreenWidth + size / 2;
        }
        rect.union(mRect);
        invalidate(rect);
    }

    /**
     * One fixed Runnable instance, so removeCallbacks can match the one that was posted.
     */
    private final Runnable mSleepRunnable = this::sleep;

    private final static int FLOAT_VIEW_MOVE = 10;

}
