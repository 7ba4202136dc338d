package eltavel.com.smkstudio.core.custom.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it is scrolled to the bottom. It fires once, then waits
 * until setLoadingState(false) says the new content has been added.
 */
public class InteractiveScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnBottomReachedListener mListener;
    private boolean mIsLoading = false;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(getChildCount() - 1);
        if (content == null || mListener == null || mIsLoading) return;

        // The content's bottom edge is inside the visible area
        if (content.getBottom() + getPaddingBottom() <= getHeight() + getScrollY()) {
            mIsLoading = true;
            mListener.onBottomReached();
        }
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.mListener = listener;
    }

    /**
     * Passing false lets the next bottom reach fire again.
     */
    public void setLoadingState(boolean isLoading) {
        this.mIsLoading = isLoading;
    }
}
