package eltavel.com.smkstudio.core.custom.ui.draggablepanel.playerfragment;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.models.VideoModel;

/**
 * The "playing" tab: the list the current video was picked from (Global.listPlayingVideo).
 */
public class PlayingVideoFragment extends BaseListVideoFragment {

    @Override
    protected void showVideo(VideoModel video) {
        mVideos.clear();
        if (Global.listPlayingVideo != null)
            mVideos.addAll(Global.listPlayingVideo);
        mAdapter.notifyDataSetChanged();
    }
}
