package eltavel.com.smkstudio.core.custom.ui.view.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scroll view that tells its listener when it is scrolled to the bottom. It fires once, then waits
 * until setLoadingState(false) says the new content has been added. A NestedScrollView, since it
 * lets a list inside it take its full height (a plain ScrollView cuts it to the screen's rest).
 */
public class InteractiveScrollView extends NestedScrollView {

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
