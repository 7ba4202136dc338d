/*
 * Shows a caller-owned list of Playlist rows in a RecyclerView: each row is inflated from
 * list_playlist_item and filled by PlaylistItemViewHolder.bindData. The adapter keeps the caller's
 * list rather than a copy, so the caller changes the list and then notifies the adapter. The
 * listener is read when a row is tapped, so one set after binding still takes effect.
 */
package eltavel.com.smkstudio.core.custom.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.custom.list.adapter.viewholder.PlaylistItemViewHolder;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;

/**
 * Plain playlist rows; tapping a row hands its playlist to the click listener.
 */
public class PlaylistItemAdapter extends RecyclerView.Adapter<PlaylistItemViewHolder> {

    public interface OnPlaylistItemClickListener {
        void onClick(Playlist item);
    }

    private ArrayList<Playlist> mListPlaylist;
    private OnPlaylistItemClickListener mListener;

    public PlaylistItemAdapter(ArrayList<Playlist> listPlaylist) {
        mListPlaylist = listPlaylist;
    }

    @Override
    public PlaylistItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_playlist_item, parent, false);
        return new PlaylistItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistItemViewHolder holder, int position) {
        // The item is captured when the row is bound, and every bind sets a new click listener, so
        // a tap on a recycled row reports the playlist last bound to it.
        final Playlist item = mListPlaylist.get(position);
        holder.bindData(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (mListener != null) {
                    mListener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so its size must match what the caller last notified.
        return mListPlaylist.size();
    }

    public void setOnPlaylistItemClickListener(OnPlaylistItemClickListener listener) {
        mListener = listener;
    }
}
