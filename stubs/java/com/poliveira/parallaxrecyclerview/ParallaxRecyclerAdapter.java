/**
 * Stand-in for the parallax RecyclerView adapter library (not served here): a RecyclerView adapter
 * whose row 0 is a header view that moves at half the scroll speed, with the subclass's data rows
 * after it.
 */
package com.poliveira.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = -1;

    private View mHeader;
    /**
     * Row 0's view. It clips the header, which is shifted down inside it while scrolling.
     */
    private FrameLayout mHeaderContainer;

    /**
     * The subclass keeps and counts its own list (getItemCountImpl).
     */
    public ParallaxRecyclerAdapter(List<T> data) {
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int viewType);

    /**
     * @param position the position in the data list (the header row is not counted)
     */
    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int position);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    /**
     * Makes the header row 0 of the list and moves it at half the list's scroll speed.
     */
    public void setParallaxHeader(View header, final RecyclerView view) {
        mHeader = header;
        mHeaderContainer = new FrameLayout(header.getContext());
        mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContainer.addView(header);

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only while the header row is on screen; off screen it needs no update
                if (mHeaderContainer.getParent() == recyclerView) {
                    mHeader.setTranslationY(-mHeaderContainer.getTop() / 2f);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return (mHeader != null && position == 0) ? VIEW_TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderContainer) {
            };
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeader == null) {
            onBindViewHolderImpl(holder, this, position);
        } else if (position > 0) {
            onBindViewHolderImpl(holder, this, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + (mHeader == null ? 0 : 1);
    }
}
