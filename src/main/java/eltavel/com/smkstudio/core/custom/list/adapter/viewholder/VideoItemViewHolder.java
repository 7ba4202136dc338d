/*
 * Binds one video into a list row and gives it a more-action popup menu. Either bindViewHolder
 * stores the video, and the three-argument form also stores the playlist the row belongs to. Then
 * populateData fills the title, channel, duration, views and thumbnail, and initEvent builds the
 * menu. Menu choices act through Global.database. Adding to a playlist instead puts the video in
 * Global.clipboardVideo and opens AddPlaylistDialog, which reads it from there. The holder also
 * keeps an insert-ad flag and shows or hides an embedded InternalAd view.
 */
package eltavel.com.smkstudio.core.custom.list.adapter.viewholder;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.ui.diaglog.AddPlaylistDialog;
import eltavel.com.smkstudio.core.custom.ui.internalad.InternalAd;
import eltavel.com.smkstudio.core.custom.ui.popupmenu.MoreActionPopupMenu;
import eltavel.com.smkstudio.core.models.VideoModel;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {

    private VideoModel item;

    private ImageView videoThumbnail;
    private TextView videoTitle;
    private TextView videoChannel;
    private TextView videoInfo;
    private ImageView moreActionButton;

    /**
     * initEvent creates a new menu on every bind, so the menu items match the playlist context of
     * the latest bind.
     */
    private MoreActionPopupMenu popupMenu;

    /**
     * Only the three-argument bind sets these. A non-null playlistId adds the remove option, and
     * the name fills the removal toast.
     */
    private String playlistId, playlistName;

    private boolean allowInsertAd;
    private InternalAd internalAd;

    public VideoItemViewHolder(View itemView) {
        super(itemView);

        //  param declaration
        allowInsertAd = false;

        //  variables declaration
        videoThumbnail = itemView.findViewById(R.id.img_video_thumbnail);
        videoTitle = itemView.findViewById(R.id.txt_video_title);
        videoChannel = itemView.findViewById(R.id.txt_video_channel);
        videoInfo = itemView.findViewById(R.id.txt_video_info);
        moreActionButton = itemView.findViewById(R.id.btn_more_action);

        internalAd = itemView.findViewById(R.id.internalAd);
    }

    public void bindViewHolder(VideoModel item) {

        this.item = item;

        populateData();

        initEvent();
    }

    /**
     * Used when the row is shown inside a playlist, so the menu can offer removal from that
     * playlist.
     */
    public void bindViewHolder(VideoModel item, String playlistId, String playlistName) {

        this.item = item;

        this.playlistId = playlistId;
        this.playlistName = playlistName;

        populateData();

        initEvent();
    }

    private void populateData() {
        videoTitle.setText(item.getTitle());
        videoChannel.setText(item.getChannelTitle());

        // An empty view count drops the whole segment. Otherwise the segment is " | " plus
        // text_views with {views} replaced. For duration "4:05" and count "1200" the line is "4:05
        // | " followed by that filled-in string. With count "" it is just "4:05".
        String textViews = (item.getViewCount().equals("") ? "" : " | " + itemView.getContext().getResources().getString(R.string.text_views).replace("{views}", item.getViewCount()));
        String textVideoInfo = item.getDurationString()
                + textViews;
        videoInfo.setText(textVideoInfo);

        Picasso.with(itemView.getContext())
                .load(item.getThumbUri())
                .into(videoThumbnail);
    }

    private void initEvent() {
        //  Initialize more action menu for each video item
        popupMenu = new MoreActionPopupMenu(itemView.getContext(), moreActionButton);

        //  if the video belongs to a playlist, add more option "Remove from playlist"
        if (playlistId != null) {
            // Only rows bound with a playlist get this extra item. The other menu ids handled
            // below come with MoreActionPopupMenu itself.
            popupMenu.addMenuItem(R.string.text_remove_from_playlist, R.id.remove_from_playlist);
        }

        moreActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener's parameter shadows the field item, so each case reaches the video
                // as VideoItemViewHolder.this.item.
                switch (item.getItemId()) {
                    case R.id.remove_from_playlist:

                        Global.database.removeVideoFromPlaylist(VideoItemViewHolder.this.item, playlistId);

                        String toastString = itemView.getContext().getResources().getString(R.string.toast_remove_video_from_playlist);
                        toastString = toastString.replace("{playlist_name}", playlistName);
                        Toast.makeText(itemView.getContext(), toastString, Toast.LENGTH_SHORT)
                                .show();

                        break;
                    case R.id.favourites:
                        Global.database.addToFavouritesList(VideoItemViewHolder.this.item);

                        Toast.makeText(itemView.getContext(), itemView.getContext().getResources().getString(R.string.toast_add_video_to_favourites), Toast.LENGTH_SHORT)
                                .show();

                        break;
                    case R.id.playlist:
                        // AddPlaylistDialog takes no video argument. It reads this global when the
                        // user picks a playlist and clears it after a successful add.
                        Global.clipboardVideo = VideoItemViewHolder.this.item;
                        AddPlaylistDialog dialog = new AddPlaylistDialog(itemView.getContext());
                        dialog.show();
                        break;
                }
                // Returns true for every menu id, handled or not, so the click always counts as
                // consumed.
                return true;
            }
        });
    }

    /**
     * This class only stores and returns the flag; nothing here reads it.
     */
    public boolean isAllowInsertAd() {
        return allowInsertAd;
    }

    public void setAllowInsertAd(boolean allowInsertAd) {
        this.allowInsertAd = allowInsertAd;
    }

    /**
     * GONE, unlike INVISIBLE, also gives up the ad view's layout space, so a row without an ad
     * collapses to the video content.
     */
    public void showInternalAd() {
        internalAd.setVisibility(View.VISIBLE);
    }

    public void hideInternalAd() {
        internalAd.setVisibility(View.GONE);
    }
}
