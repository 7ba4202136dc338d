/*
 * Lists the videos that Global.database.getRecentVideos() returns. initialize sets up the
 * RecyclerView, its adapter over mVideoItemList and the progress bar, then loads once.
 * onRecentListChange clears the list, shows the bar and loads again, and loadData hides the bar
 * after the rows are added. The fields are nulled in onDestroyView before the base teardown, so
 * later reload calls stop at their null checks.
 */
package eltavel.com.smkstudio.core.screens.subfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.VideoItemAdapter;
import eltavel.com.smkstudio.core.custom.list.layoutmanager.LinearLayoutManager;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.screens.fragment.BaseFragment;

public class RecentFragment extends BaseFragment {
    private VideoItemAdapter mVideoItemAdapter;
    private ArrayList<VideoModel> mVideoItemList;
    private ProgressBar mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutFragment = R.layout.fragment_recent;
        // Sets this screen's layout id in layoutFragment before delegating to the base
        // onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        RecyclerView listVideo = (RecyclerView) view.findViewById(R.id.list_video);
        listVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        listVideo.setItemViewCacheSize(100);
        listVideo.setDrawingCacheEnabled(true);
        listVideo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mVideoItemList = new ArrayList<>();
        // The adapter receives the key playlist_recent and the localized recents title along with
        // the list.
        mVideoItemAdapter = new VideoItemAdapter(mVideoItemList,"playlist_recent",getContext().getResources().getString(R.string.text_recents));
        listVideo.setAdapter(mVideoItemAdapter);
        // The indicator is found before loadData runs; if it were still null, loadData's guard
        // would return without filling the list.
        mIndicator = (ProgressBar) view.findViewById(R.id.indicator);
        loadData();
    }

    public void onRecentListChange() {
        if (mVideoItemList == null || mIndicator == null) return;
        // Clearing first keeps addAll in loadData from duplicating rows: 5 recent videos reloaded
        // without it would show 10.
        mVideoItemList.clear();
        mIndicator.setVisibility(View.VISIBLE);
        loadData();
    }
    private void loadData() {
        if (mVideoItemList == null || mVideoItemAdapter == null || mIndicator==null) return;

        ArrayList<VideoModel> recentVideos = Global.database.getRecentVideos();
        mVideoItemList.addAll(recentVideos);
        mVideoItemAdapter.notifyDataSetChanged();
        mIndicator.setVisibility(View.GONE);
    }
    private void initAd(View view) {
        AdView mAdView = (AdView) view.findViewById(R.id.ad_banner);
        // With UIConfig.isShowAd false the banner is hidden and no request is built.
        if (!UIConfig.isShowAd) mAdView.setVisibility(View.GONE);
        else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        mVideoItemAdapter = null;
        mVideoItemList = null;
        mIndicator = null;
        super.onDestroyView();
    }
}
