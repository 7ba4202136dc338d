/*
 * Shows Playlist rows in a swipeable RecyclerView adapter and forwards user actions to two
 * optional listeners. Each bound row gets a click handler on its parent_layout view that passes
 * the Playlist to the click listener. onCreateSwipeConfiguration enables only left swipes, and
 * onSwipe passes the Playlist at the swiped index to the swipe listener. Both listeners are set
 * through setters and may be null, in which case the action is dropped.
 */
package eltavel.com.smkstudio.core.custom.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeno.recyclerviewslideitem.SwipeAdapter;
import com.peldeno.recyclerviewslideitem.SwipeConfiguration;

import java.util.List;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.custom.list.adapter.viewholder.PlaylistItemViewHolder;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;

public class SwipeablePlaylistItemAdapter extends SwipeAdapter implements View.OnClickListener {
    private List<Playlist> listPlayList;
    private OnPlaylistItemClickListener listener;
    private OnItemSwipeListener swipeListener;

    @Override
    public void onClick(View v) {

    }

    public interface OnPlaylistItemClickListener  {
        void onClick(Playlist item);
    }

    public interface OnItemSwipeListener  {
        void onSwipeLeft(Playlist item, int position);
    }

    public SwipeablePlaylistItemAdapter(List<Playlist> listPlayList) {
        this.listPlayList = listPlayList;
    }

    @Override
    public PlaylistItemViewHolder onCreateSwipeViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.list_playlist_item,viewGroup,true);
        return new PlaylistItemViewHolder(v);
    }

    @Override
    public void onBindSwipeViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PlaylistItemViewHolder vhItem = (PlaylistItemViewHolder) viewHolder;
        final Playlist item =  listPlayList.get(i);
        vhItem.bindData(item);
        // The handler sits on the parent_layout child rather than on itemView, so only taps inside
        // that view reach the listener.
        vhItem.itemView.findViewById(R.id.parent_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listPlayList.size();
    }

    @Override
    public SwipeConfiguration onCreateSwipeConfiguration(Context context, int position) {
        // Left swipes get the delete colour and the white delete drawable with white text; right
        // swipes are set to NO_SWIPE.
        return new SwipeConfiguration.Builder(context)
                .setLeftBackgroundColorResource(R.color.color_delete)
                .setDrawableResource(R.drawable.delete_white)
                .setDescriptionTextColorResource(android.R.color.white)
                .setLeftSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NORMAL_SWIPE)
                .setRightSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.NO_SWIPE)
                .build();
    }

    @Override
    public void onSwipe(int position, int direction) {
        // a direction of -1 is a left swipe
        if(swipeListener != null && direction == -1){
            // Nothing is removed from listPlayList here; the listener receives the Playlist and
            // its index.
            swipeListener.onSwipeLeft(listPlayList.get(position), position);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void setOnPlaylistItemClickListener(OnPlaylistItemClickListener listener){
        this.listener = listener;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener){
        this.swipeListener = listener;
    }
}
