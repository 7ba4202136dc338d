package eltavel.com.smkstudio.core.custom.ui.floattingview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

import eltavel.com.smkstudio.core.R;

/**
 * Service that shows a draggable floating view through FloatingViewManager and stops itself once
 * that view is finished.
 */
public class YoutubePlayerService extends Service implements FloatingViewListener {
    private static final String TAG = YoutubePlayerService.class.getSimpleName();

    private FloatingViewManager mFloatingViewManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // get device size
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // inflate a new view
        final LinearLayout iconView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_floating_view, null, false);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expand the floating view to fill the window
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

                // The tapped view grows to fill its parent in both directions.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                iconView.setLayoutParams(layoutParams);

                // video player
                View content = iconView.getChildAt(0);
                // The first child gets full width and a fixed height of 600; LayoutParams sizes
                // are raw pixels, not dp.
                content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
            }
        });
        // The service is both the context and the listener, so onFinishFloatingView below is
        // called when the floating view is finished. One manager holds every view, so that
        // onDestroy removes them all.
        if (mFloatingViewManager == null)
            mFloatingViewManager = new FloatingViewManager(this, this);
        mFloatingViewManager.setFixedTrashIconImage(R.drawable.delete_white); // Setting delete icon
        mFloatingViewManager.setActionTrashIconImage(R.drawable.delete_white); // Setting delete icon on moved
        final FloatingViewManager.Options options = new FloatingViewManager.Options();
        options.overMargin = 0;
        options.shape = 1.4142f;
        options.animateInitialMove = false;
        // Each onStartCommand call adds another view. With START_REDELIVER_INTENT, a restarted
        // service gets the last intent again and comes back here.
        mFloatingViewManager.addViewToWindow(iconView, options);
        // return
        return START_REDELIVER_INTENT;
    }

    /**
     * Stopping the service leads to onDestroy, which removes the views from the window.
     */
    @Override
    public void onFinishFloatingView() {
        // stop self
        stopSelf();
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {

    }

    @Override
    public void onDestroy() {
        // destroy view
        destroyFloatingView();
        // call super
        super.onDestroy();
    }

    /**
     * Destroy floating view
     */
    private void destroyFloatingView() {
        // The null check lets destroy run twice, or run when onStartCommand never set the manager.
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }
}
