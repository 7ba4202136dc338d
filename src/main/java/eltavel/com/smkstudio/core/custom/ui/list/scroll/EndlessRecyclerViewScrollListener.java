package eltavel.com.smkstudio.core.custom.ui.list.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last items of the list come into view. After a request it waits
 * until the list has grown before asking again, and it starts over when the list shrinks (a new
 * query).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /**
     * How close to the end, in items, the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager mLayoutManager;
    private int mCurrentPage = 0;
    private int mPreviousTotal = 0;
    /**
     * True while waiting for the list to grow after a request (or for the first items).
     */
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

        // The list was cleared or replaced: start counting pages again
        if (totalItemCount < mPreviousTotal) {
            mCurrentPage = 0;
            mPreviousTotal = totalItemCount;
            mLoading = totalItemCount == 0;
        }

        // The requested page has arrived
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }

        if (!mLoading && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount) {
            mCurrentPage++;
            mLoading = true;
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    /**
     * Called once for each new page.
     *
     * @param page            the page number, counted from 1
     * @param totalItemsCount the number of items in the list now
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
