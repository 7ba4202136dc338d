/*
 * Holds back each filter request by posting it as a message to a main-thread Handler. A newer
 * keystroke replaces the pending message, so only the last one within the delay runs the parent's
 * real filtering. The indicator is shown when a request is queued and hidden in onFilterComplete,
 * so it stays visible through both the pause and the fetch.
 */
package eltavel.com.smkstudio.core.custom.ui.textview.autocomplete;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * AutoCompleteTextView that filters only once typing has paused, so a suggestion request is not
 * sent for every keystroke. An optional indicator shows while suggestions are on their way.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Marks the pending filter message so that removeMessages can drop it.
     */
    private static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * Milliseconds of no typing before filtering starts: for example, keys typed at 0 and 500 ms
     * lead to a single filter, at 1250 ms.
     */
    private static final int AUTOCOMPLETE_DELAY = 750;

    private ProgressBar mLoadingIndicator;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Calls the superclass directly, because this class's own performFiltering would only
            // queue another message; msg.obj carries the text and arg1 the key code.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context) {
        super(context);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.mLoadingIndicator = progressBar;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Each keystroke restarts the delay
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTOCOMPLETE_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
