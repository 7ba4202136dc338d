/**
 * Stand-in for the floating view library's manager (not served here): puts views in overlay
 * windows through the WindowManager. A view can be dragged; while it is dragged a trash icon shows
 * at the bottom centre of the screen, and dropping the view there removes it and finishes it.
 */
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class FloatingViewManager {
    /** Side of the square at the bottom centre of the screen that counts as the trash, in dp. */
    private static final int TRASH_AREA_DP = 96;

    /**
     * Settings for one floating view. The stand-in keeps them but draws no shape and animates
     * nothing.
     */
    public static class Options {
        public int overMargin;
        public float shape = 1.0f;
        public boolean animateInitialMove = true;
    }

    private Context mContext;
    private FloatingViewListener mListener;
    private WindowManager mWindowManager;
    private ImageView mTrashView;
    private int mFixedTrashIconId;
    private int mActionTrashIconId;
    private ArrayList<FloatingView> mFloatingViews = new ArrayList<>();

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mContext = context;
        mListener = listener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The trash image shown while a view is dragged. */
    public void setFixedTrashIconImage(int resId) {
        mFixedTrashIconId = resId;
    }

    /** The trash image shown while a dragged view is over the trash. */
    public void setActionTrashIconImage(int resId) {
        mActionTrashIconId = resId;
    }

    /**
     * Puts the view in its own overlay window at the top left of the screen.
     */
    public void addViewToWindow(View view, Options options) {
        if (mTrashView == null) {
            // The trash has its own window that takes no touches and stays hidden until a drag.
            mTrashView = new ImageView(mContext);
            mTrashView.setImageResource(mFixedTrashIconId);
            mTrashView.setVisibility(View.GONE);
            WindowManager.LayoutParams trashParams = newParams(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mWindowManager.addView(mTrashView, trashParams);
        }
        FloatingView floatingView = new FloatingView(mContext);
        floatingView.addView(view);
        mFloatingViews.add(floatingView);
        mWindowManager.addView(floatingView, newParams(0));
    }

    /**
     * Removes every floating view and the trash from the window.
     */
    public void removeAllViewToWindow() {
        for (FloatingView floatingView : mFloatingViews) {
            mWindowManager.removeViewImmediate(floatingView);
        }
        mFloatingViews.clear();
        if (mTrashView != null) {
            mWindowManager.removeViewImmediate(mTrashView);
            mTrashView = null;
        }
    }

    private WindowManager.LayoutParams newParams(int extraFlags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | extraFlags,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Whether a screen point lies in the trash area at the bottom centre of the screen.
     */
    private boolean isOverTrash(float rawX, float rawY) {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        float size = TRASH_AREA_DP * metrics.density;
        return rawY >= metrics.heightPixels - size
                && Math.abs(rawX - metrics.widthPixels / 2f) <= size / 2;
    }

    /**
     * The window root around one floating view: passes taps on to the content, and moves its
     * window when the touch is dragged further than the touch slop.
     */
    private class FloatingView extends FrameLayout {
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        FloatingView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            float dx = event.getRawX() - mDownX;
            float dy = event.getRawY() - mDownY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = params.x;
                    mStartY = params.y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        mDragging = true;
                        // The content sees the gesture cancelled, so a drag is never a click.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        mTrashView.setVisibility(View.VISIBLE);
                    }
                    if (mDragging) {
                        params.x = mStartX + (int) dx;
                        params.y = mStartY + (int) dy;
                        mWindowManager.updateViewLayout(this, params);
                        mTrashView.setImageResource(isOverTrash(event.getRawX(), event.getRawY())
                                ? mActionTrashIconId : mFixedTrashIconId);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasDragging = mDragging;
                    boolean isFinishing = wasDragging && isOverTrash(event.getRawX(), event.getRawY());
                    mDragging = false;
                    mTrashView.setVisibility(View.GONE);
                    mListener.onTouchFinished(isFinishing, params.x, params.y);
                    if (isFinishing) {
                        mFloatingViews.remove(this);
                        mWindowManager.removeViewImmediate(this);
                        mListener.onFinishFloatingView();
                    }
                    if (wasDragging) {
                        return true;
                    }
                    break;
            }
            super.dispatchTouchEvent(event);
            // Keeps the rest of the gesture coming here even when the content takes no touches.
            return true;
        }
    }
}
