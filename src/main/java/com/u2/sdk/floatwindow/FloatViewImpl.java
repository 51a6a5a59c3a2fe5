/*
 * Shows a draggable, semi-transparent floating button in its own window through WindowManager, and
 * opens the WindowHomePage panel when the button is tapped. getInstance builds the single
 * instance, which sets up LayoutParams, inflates u2_float_layout, adds it to the window and wires
 * the touch listener. The static methods then act on the view, params and WindowManager held in
 * static fields; ShowFloat, CloseFloat and removeFloat skip their work while the layout is still
 * null. While dragging, the window follows the finger, and on release near a side edge it snaps to
 * that edge with a side image. web detaches the button while the panel is open and gives the panel
 * a callback that adds it back.
 */
package com.u2.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.u2.sdk.sideview.WindowHomePage;
import com.u2.sdk.util.SizeUtils;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;

public class FloatViewImpl {

    /**
     * 悬浮按钮图标
     */
    private ImageView mFloatView;

    /**
     * 浮动窗口布局
     */
    private static RelativeLayout mFloatLayout;

    protected static final String TAG = "FloatView";

    /**
     * LayoutParams对象，配置悬浮窗属性
     */
    private static WindowManager.LayoutParams wmParams;

    /**
     * WindowManager对象，实现悬浮窗跟随手指移动
     */
    private static WindowManager mWindowManager;

    /**
     * 上下文
     */
    private Context mContext;

    private LayoutInflater inflater;

    private Handler handler;

    private Runnable runnable;

    /**
     * Holds the edge the latest touch event was nearest: "LEFT" or "RIGHT" when the raw x lies
     * within a sixth of the screen width of that side, otherwise "other". ACTION_UP reads it to
     * choose a snap.
     */
    private String flag = "other";

    private final int state = 0;
    /**
     * 单例模式
     */
    private static FloatViewImpl instance;

    boolean isOne = true;

    /**
     * Private, so instances come only from getInstance, which swallows any exception thrown while
     * the window is built.
     */
    private FloatViewImpl(Context context) {
        init(context);
    }

    /**
     * 初始化View
     */
    protected void init(Context context) {
        mContext = context;
        createFloatView();
    }

    /**
     * 创建悬浮窗
     */
    private void createFloatView() {
        // One params object is shared by every later add and update call, so positions set while
        // dragging carry over when web removes and re-adds the layout.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Log.e(TAG, "mWindowManager--->" + mWindowManager);


        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath while the button still
        // receives touches.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, which the drag
        // arithmetic relies on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;                                 //设置初始位置距离屏幕左上角的x坐标
        wmParams.y = 400;                                 //设置初始位置距离屏幕左上角的y坐标
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mFloatLayout = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "u2_float_layout"), null);

        LinearLayout inflate = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_server"), null);
        // Adding the layout here makes the button appear as soon as the first getInstance call
        // returns.
        mWindowManager.addView(mFloatLayout, wmParams);

        // Saved once and subtracted from raw y coordinates, which include the status bar, so the
        // window's y lines up with the finger.
        heightst = getStatusBarHeight();
        init();
    }

    /**
     * Although this is declared below createFloatView, its initializer runs before the constructor
     * body, so the value stored during construction is not overwritten.
     */
    private int heightst = 0;

    /**
     * 获取单例
     */
    public static synchronized FloatViewImpl getInstance(Context context) {
        // Only the first call's context is used, and later calls return the same object until
        // removeFloat clears it. If construction throws, instance stays null and null is returned.
        if (instance == null) {
            try {
                instance = new FloatViewImpl(context);
            } catch (Exception e) {

            }
        }
        return instance;
    }

    /**
     * 显示悬浮窗
     */
    public static void ShowFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭悬浮窗
     */
    public static void CloseFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 移除悬浮窗
     */
    public static void removeFloat() {
        // Hides the panel first, then detaches the button; instance is cleared only when a layout
        // exists, so the next getInstance builds a new window.
        if (WindowHomePage.instance != null) {
            WindowHomePage.GoneView();
        }
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            instance = null;
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hidFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        if (WindowHomePage.instance != null) {
            WindowHomePage.GoneView();
            mWindowManager.addView(mFloatLayout, wmParams);
        }
    }

    /**
     * 初始化显示的内容
     */
    private void init() {

        mFloatView = mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
        // 125 of 255 gives the resting, half-faded look; a press raises it to 255 and a snap to an
        // edge lowers it again.
        mFloatView.setImageAlpha(125);
        // Measuring with UNSPECIFIED specs gives the button its natural size, so getMeasuredWidth
        // and getMeasuredHeight are usable for centering from the first touch event onward.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 设置监听浮动窗口的触摸移动
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // These record the ACTION_DOWN position and time so that ACTION_UP can decide whether
            // the gesture was a tap.
            private int lastX, lastY;
            private long last;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wmParams.alpha = 10;
                // Every event, DOWN and UP included, recenters the window under the finger: raw
                // (500, 600), a 100x100 icon and a 60-pixel status bar give x = 450, y = 490.
                wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - heightst;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                // Edge test on a 1080-pixel-wide screen uses a threshold of 180: raw x 950 leaves
                // 130 to the right edge, giving RIGHT; raw x 100 gives LEFT; raw x 540 stays
                // other.
                double left = SizeUtils.getScreenWidth(mContext) - event.getRawX();
                flag = "other";
                if (left < SizeUtils.getScreenWidth(mContext) / 6.0) {
                    flag = "RIGHT";
                }
                if (event.getRawX() < SizeUtils.getScreenWidth(mContext) / 6f) {
                    flag = "LEFT";
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        last = System.currentTimeMillis();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_fload"));
                        mFloatView.setImageAlpha(255);
                        break;
                    case MotionEvent.ACTION_UP: // 重置按钮位置
                        // A tap means under 300 ms between down and up and under 20 pixels of
                        // movement on each axis. For example, down at (100, 500) and up 200 ms
                        // later at (110, 505) opens the panel.
                        if (System.currentTimeMillis() - last < 300 && Math.abs(event.getRawY() - lastY) < 20
                                && Math.abs(event.getRawX() - lastX) < 20) {
                            Logger.msg("click web ...");
                            web();
                        }
                        mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_fload"));
                        if ("LEFT".equals(flag)) {
                            // A negative x pushes the window partly past the left edge, leaving
                            // only part of the icon showing.
                            wmParams.x = -25;
                            wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - heightst;
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_fload_left"));
                            mFloatView.setImageAlpha(125);
                        } else if ("RIGHT".equals(flag)) {
                            wmParams.x = SizeUtils.getScreenWidth(mContext);
                            wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - heightst;
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                            mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "u2_fload_right"));
                            mFloatView.setImageAlpha(125);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click handling still receive it and reach the listeners set below.
                return false;
            }
        });
        mFloatView.setOnClickListener(onclick);
        // Returning true consumes long presses, so a long press does not also count as a click.
        mFloatView.setOnLongClickListener(view -> true);
    }


    private final View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mFloatView.getId()) {
                web();
            }

        }
    };

    public void web() {

        // The panel is requested first and then the button window is detached. The callback
        // re-adds it with the same wmParams when WindowHomePage invokes it.
        WindowHomePage.getInstance(mContext, b -> {
            mWindowManager.addView(mFloatLayout, wmParams);
        });
        mWindowManager.removeView(mFloatLayout);
    }

    /**
     * 获取当前状态栏的高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension status_bar_height by name; if the identifier is 0 (not
        // found), the height stays 0 and drag positions get no vertical offset.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
