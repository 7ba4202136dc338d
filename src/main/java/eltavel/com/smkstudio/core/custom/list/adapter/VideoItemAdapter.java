/*
 * Binds VideoModel items into plain RecyclerView rows, with optional playlist context. When built
 * with a playlist id, each row is bound with that id and name; otherwise it is bound with the item
 * alone. Row 0 may show an internal ad. Each row's click handler sets
 * Global.isClickFromRelatedOrPlaying from isReloadRelated, may trigger an interstitial on
 * configured click counts, and then gives the tapped item and the whole list to the shared
 * draggable panel. setShowAd takes effect at the next bind, and setReloadRelated at the next
 * click.
 */
package eltavel.com.smkstudio.core.custom.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.viewholder.VideoItemViewHolder;
import eltavel.com.smkstudio.core.models.VideoModel;

public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemViewHolder>{
    private ArrayList<VideoModel> listVideo;
    private String playlistId;
    private String playlistName;

    private boolean isShowAd = true;
    private boolean isAddedAd = false;

    /**
     * Read when a row is clicked, not when it is bound, so a change also affects rows already on
     * screen.
     */
    public void setReloadRelated(boolean reloadRelated) {
        isReloadRelated = reloadRelated;
    }

    /**
     * Defaults to true, which makes clicks set Global.isClickFromRelatedOrPlaying to false.
     */
    private boolean isReloadRelated = true;

    private VideoModel itemToLoadAd;

    public VideoItemAdapter(ArrayList<VideoModel> listVideo) {
        this.listVideo = listVideo;
    }

    public VideoItemAdapter(ArrayList<VideoModel> listVideo, String playlistId, String playlistName) {
        this.listVideo = listVideo;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }

    @Override
    public VideoItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.list_video_item, viewGroup, false);
        return new VideoItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoItemViewHolder vhItem, int i) {
        final VideoModel item = listVideo.get(i);
        // The internal ad shows only on row 0, and only if both this adapter's flag and remote
        // isShowOnListView are on. setShowAd(false) suppresses it for this list. A holder that
        // showed it is hidden again when it is reused for another row.
        if(i == 0 && isShowAd && (Boolean) UIConfig.getConfig("isShowOnListView", false)){
            vhItem.showInternalAd();
        } else {
            vhItem.hideInternalAd();
        }

        // A non-null playlistId, which only the three-argument constructor sets, selects the bind
        // that also takes the playlist id and name.
        if (playlistId != null) {
            vhItem.bindViewHolder(item,playlistId,playlistName);
        }
        else {
            vhItem.bindViewHolder(item);
        }
        vhItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.isClickFromRelatedOrPlaying = !isReloadRelated;
                // Same counting as in the parallax adapter: for example, numShowAd [2.0] shows an
                // interstitial on the second counted click.
                if (UIConfig.isShowAd && !Global.draggablePanel.isMaximized()) {
                    Global.mCountToShowAd++;
                    if(UIConfig.numShowAd.contains((double)Global.mCountToShowAd)){
                        Global.mAdManager.showInterstitialAd();
                    }
                }
                Global.draggablePanel.onVideoChange(item, listVideo);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return listVideo.size();
    }

    /**
     * Only affects the row 0 internal ad; interstitials on click follow UIConfig.isShowAd instead.
     */
    public void setShowAd(boolean showAd) {
        this.isShowAd = showAd;
    }
}
