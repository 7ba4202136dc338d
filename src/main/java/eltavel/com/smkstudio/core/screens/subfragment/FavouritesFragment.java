/*
 * Lists the favourite videos stored in Global.database. initialize wires a RecyclerView to an
 * adapter over mVideoList and fills it once through loadData. onFavouritesListChange empties the
 * list, shows the progress bar and fills it again, and loadData hides the bar once the rows are
 * in. onDestroyView nulls the list, adapter and bar, and both load paths return early on those
 * nulls, so a reload after the view is gone does nothing.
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

public class FavouritesFragment extends BaseFragment {
    private VideoItemAdapter mVideoAdapter;
    private ArrayList<VideoModel> mVideoList;
    private ProgressBar mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id goes into layoutFragment before the base onCreateView is called, and the
        // view that call returns becomes this fragment's view.
        layoutFragment = R.layout.fragment_favourites;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        RecyclerView listVideo = (RecyclerView) view.findViewById(R.id.list_video);
        // Keeps up to 100 off-screen rows bound before recycling them.
        listVideo.setItemViewCacheSize(100);
        listVideo.setDrawingCacheEnabled(true);
        listVideo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        listVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        mVideoList = new ArrayList<>();
        mVideoAdapter = new VideoItemAdapter(mVideoList,"playlist_favourites",getContext().getResources().getString(R.string.text_favourites));
        mIndicator = (ProgressBar) view.findViewById(R.id.indicator);
        listVideo.setAdapter(mVideoAdapter);
        loadData();
    }

    public void onFavouritesListChange() {
        if (mVideoList == null || mIndicator == null) return;
        // loadData appends with addAll, so the old rows must go first: with 3 favourites,
        // reloading without this clear would show 6.
        mVideoList.clear();
        mIndicator.setVisibility(View.VISIBLE);
        loadData();
    }
    private void loadData() {
        if (mVideoList == null || mVideoAdapter == null || mIndicator==null) return;
        // The read is synchronous, so the bar is hidden right after the rows are added. An empty
        // result leaves an empty list with the bar hidden.
        ArrayList<VideoModel> favourites = Global.database.getFavouritesVideos();
        mVideoList.addAll(favourites);
        mVideoAdapter.notifyDataSetChanged();
        mIndicator.setVisibility(View.GONE);
    }
    private void initAd(View view) {
        AdView mAdView = (AdView) view.findViewById(R.id.ad_banner);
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
        mVideoList = null;
        mVideoAdapter = null;
        mIndicator = null;
        super.onDestroyView();
    }
}
