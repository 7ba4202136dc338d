/*
 * Binds one playlist into a list row: bindData stores the Playlist, then populateData fills in the
 * title, a track count line and a thumbnail taken from the first video.
 */
package eltavel.com.smkstudio.core.custom.list.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;

public class PlaylistItemViewHolder extends RecyclerView.ViewHolder {

    private TextView txtPlaylistTitle;
    private TextView txtPlaylistInfo;
    private ImageView imgPlayListThumbnail;

    private Playlist item;

    public PlaylistItemViewHolder(View itemView) {
        super(itemView);

        //  variables declaration
        txtPlaylistTitle = itemView.findViewById(R.id.txt_playlist_name);
        txtPlaylistInfo = itemView.findViewById(R.id.txt_playlist_info);
        imgPlayListThumbnail = itemView.findViewById(R.id.img_playlist_thumbnail);
    }

    /**
     * The playlist is stored first because populateData and initEvent both read it from the item
     * field, not from a parameter.
     */
    public void bindData(Playlist playlist) {

        this.item = playlist;

        populateData();

        initEvent();
    }

    private void populateData() {

        txtPlaylistTitle.setText(item.getPlaylistName());
        // A playlist of 3 videos shows "3 " followed by the text_track string.
        String textNumberOfVideos = item.getListVideo().size() +" "+ itemView.getContext().getResources().getString(R.string.text_track);
        txtPlaylistInfo.setText(textNumberOfVideos);

        // An empty playlist has no thumbnail to load, so the image is set to plain black.
        // Otherwise Picasso fetches the first video's thumbnail URI.
        if (item.getListVideo().size() <= 0) {
            imgPlayListThumbnail.setImageResource(android.R.color.black);
        }
        else {
            Picasso.with(itemView.getContext())
                    .load(item.getListVideo().get(0).getVideoThumbURI())
                    .into(imgPlayListThumbnail);
        }
    }

    private void initEvent() {

    }

}
