package com.peldeno.recyclerviewslideitem;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the swipeable RecyclerView row library (not served here). Each row is a container
 * holding a background layer (colour and drawable from the row's SwipeConfiguration) under the
 * caller's row view, which the caller inflates into the container. Swiping moves the row over the
 * layer and then calls onSwipe with -1 for left or 1 for right; the adapter never removes the row.
 */
public abstract class SwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Inflates the row into the container (attached) and returns a holder whose itemView is it. */
    public abstract RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup container, int viewType);

    public abstract void onBindSwipeViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract SwipeConfiguration onCreateSwipeConfiguration(Context context, int position);

    public abstract void onSwipe(int position, int direction);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The drawable sits at the end, where a row swiped left uncovers the layer
        FrameLayout background = new FrameLayout(context);
        background.setVisibility(View.INVISIBLE);
        ImageView icon = new ImageView(context);
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        iconParams.setMarginEnd(margin);
        background.addView(icon, iconParams);
        container.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return onCreateSwipeViewHolder(container, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SwipeConfiguration configuration = onCreateSwipeConfiguration(holder.itemView.getContext(), position);
        ViewGroup background = background(holder);
        background.setBackgroundColor(configuration.mLeftBackgroundColor);
        ((ImageView) background.getChildAt(0)).setImageResource(configuration.mDrawableResource);
        onBindSwipeViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                SwipeConfiguration configuration = onCreateSwipeConfiguration(recyclerView.getContext(),
                        holder.getAdapterPosition());
                int directions = 0;
                if (configuration.mLeftSwipeBehaviour != SwipeConfiguration.SwipeBehaviour.NO_SWIPE) {
                    directions |= ItemTouchHelper.LEFT;
                }
                if (configuration.mRightSwipeBehaviour != SwipeConfiguration.SwipeBehaviour.NO_SWIPE) {
                    directions |= ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(0, directions);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                onSwipe(position, direction == ItemTouchHelper.LEFT ? -1 : 1);
                // The helper keeps a swiped row off screen until the row is rebound or removed:
                // rebinding brings it back when the caller's data does not change
                notifyItemChanged(position);
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only the row moves; the layer under it stays in place
                row(holder).setTranslationX(dX);
                background(holder).setVisibility(dX == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                super.clearView(recyclerView, holder);
                row(holder).setTranslationX(0);
                background(holder).setVisibility(View.INVISIBLE);
            }
        }).attachToRecyclerView(recyclerView);
    }

    private static ViewGroup background(RecyclerView.ViewHolder holder) {
        return (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(0);
    }

    private static View row(RecyclerView.ViewHolder holder) {
        return ((ViewGroup) holder.itemView).getChildAt(1);
    }
}
