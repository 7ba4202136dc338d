/*
 * Binds a list of VideoModel items into rows of a parallax-header RecyclerView adapter, one
 * VideoItemViewHolder per row. Binding decides whether row 0 shows the internal ad. It also
 * attaches a click handler that may trigger an interstitial and then hands the tapped item and the
 * whole list to the shared draggable panel in Global.
 */
package eltavel.com.smkstudio.core.custom.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.viewholder.VideoItemViewHolder;
import eltavel.com.smkstudio.core.models.VideoModel;

public class ParallaxVideoItemAdapter extends ParallaxRecyclerAdapter<VideoModel> {
    private ArrayList<VideoModel> listVideo;

    public ParallaxVideoItemAdapter(ArrayList<VideoModel> listVideo) {
        // The list reference is also kept in this field, and the row lookups and the item count
        // below read it.
        super(listVideo);
        this.listVideo = listVideo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<VideoModel> parallaxRecyclerAdapter, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.list_video_item, viewGroup, false);
        return new VideoItemViewHolder(v);
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<VideoModel> parallaxRecyclerAdapter, int i) {
        VideoItemViewHolder vhItem = (VideoItemViewHolder) viewHolder;
        final VideoModel item =  listVideo.get(i);
        // Only the first row can show the internal ad. The cast expects the remote value to be a
        // Boolean. A holder that showed it is hidden again when it is reused for another row.
        if(i == 0 && (Boolean) UIConfig.getConfig("isShowOnListView", false)){
            vhItem.showInternalAd();
        } else {
            vhItem.hideInternalAd();
        }

        vhItem.bindViewHolder(item);
        vhItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always false here, unlike VideoItemAdapter, which derives it from
                // isReloadRelated.
                Global.isClickFromRelatedOrPlaying = false;

                // Clicks are counted only while ads are on and the panel is not maximized.
                // numShowAd holds Doubles, so the count is cast to double before contains. With
                // numShowAd [3.0, 7.0], the third and seventh counted clicks show an interstitial.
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
    public int getItemCountImpl(ParallaxRecyclerAdapter<VideoModel> parallaxRecyclerAdapter) {
        return listVideo.size();
    }
}
