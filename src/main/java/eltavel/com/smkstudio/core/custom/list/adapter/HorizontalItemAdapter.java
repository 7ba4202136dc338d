package eltavel.com.smkstudio.core.custom.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;

/**
 * Adapter for a horizontal row of items, each an image with a title. Subclasses bind the item and
 * handle taps. The list is shared with the caller, who adds to it and notifies this adapter.
 */
public abstract class HorizontalItemAdapter<T> extends RecyclerView.Adapter<HorizontalItemAdapter.ViewHolder> {
    private ArrayList<T> mItems;

    public HorizontalItemAdapter(ArrayList<T> items) {
        this.mItems = items;
    }

    /**
     * Called when a row item is tapped.
     */
    public abstract void onItemClick(T item);

    /**
     * Fills the holder's views with the item.
     */
    public abstract void bindViewHolder(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_horizontal_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final T item = mItems.get(position);
        bindViewHolder(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtTitle;
        private ImageView mImgPreview;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) itemView.findViewById(R.id.txt_horizontal_item_title);
            mImgPreview = (ImageView) itemView.findViewById(R.id.img_horizontal_item_preview);
        }

        public TextView getTxtTitle() {
            return mTxtTitle;
        }

        public ImageView getImgPreview() {
            return mImgPreview;
        }
    }
}
