package eltavel.com.smkstudio.core.custom.ui.list.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given size in pixels before every item but the first of a horizontal list.
 */
public class HorizontalDividerItem extends RecyclerView.ItemDecoration {
    private int mSpace;

    public HorizontalDividerItem(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mSpace;
        }
    }
}
