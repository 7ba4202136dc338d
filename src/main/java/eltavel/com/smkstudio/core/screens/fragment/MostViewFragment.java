/*
 * Builds a home screen that stacks asset-defined channel rows above an endlessly paged list of
 * trending videos and a native ad. The rows come from the "home" array of the locale JSON asset.
 * Tapping one of their items slides a shared ChannelFragment over the screen; the fragment is
 * removed again by its back button or when this fragment pauses. The trending list loads its first
 * page in initialize and requests the next page each time the InteractiveScrollView reports
 * reaching the bottom. onDestroyView nulls the fields so that late callbacks fail their null
 * checks and stop.
 */
package eltavel.com.smkstudio.core.screens.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.VideoItemAdapter;
import eltavel.com.smkstudio.core.custom.ui.view.category.CategoryView;
import eltavel.com.smkstudio.core.custom.ui.view.scrollview.InteractiveScrollView;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.screens.subfragment.ChannelFragment;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

public class MostViewFragment extends BaseFragment {

    /**
     * Holds the token of the last page received. It starts empty for the first request and is
     * replaced by each new next-page token.
     */
    private String mPageToken;
    private VideoItemAdapter mTrendingAdapter;
    private ArrayList<VideoModel> mTrendingVideo;
    private InteractiveScrollView mScrollView;
    /**
     * True while mChannelFragment is attached. It guards against adding the same instance twice
     * and is cleared by the back button and by onPause.
     */
    private boolean isShowChannelFragment = false;
    private ChannelFragment mChannelFragment;
    private FragmentManager mFragmentManagerObject;

    public MostViewFragment() {
        this.mPageToken = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutFragment = R.layout.fragment_mostview;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        mScrollView = (InteractiveScrollView) view.findViewById(R.id.scroll_views);
        // Each bottom-reached event requests another page with the current token; the callback
        // drops a page whose token was already seen.
        mScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                populateTrendingData();
            }
        });

        mFragmentManagerObject = this.getChildFragmentManager();
        mChannelFragment = new ChannelFragment();
        mChannelFragment.setOnBackButtonPressedListener(new ChannelFragment.OnBackButtonPressedListener() {
            @Override
            public void onBackButtonPressed() {
                mFragmentManagerObject
                        .beginTransaction()
                        .setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right)
                        .remove(mChannelFragment).commit();
                isShowChannelFragment = false;
            }
        });

        // The asset is the device locale plus ".json" under data/; a null result skips the rows
        // but not the trending list or the ad.
        JSONObject jsonData = CommonUtils.readJSONObjectFromAssets("data/", Global.DEVICE_LOCALE + ".json", getContext());
        boolean hasJSONFile = jsonData != null;

        if (hasJSONFile) {
            try {
                // A missing "home" array throws and skips all rows. The trending list and ad below
                // are still set up because they sit outside the try.
                JSONArray jsonHomeData = jsonData.getJSONArray("home");
                View customLayoutArea = view.findViewById(R.id.custom_layout_area);

                for (int i = 0; i < jsonHomeData.length(); i++) {
                    JSONObject jsonObject = jsonHomeData.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    // With no "text_<title>" string resource, the raw JSON title is shown as is.
                    int resourceStringId = CommonUtils.getResourceByName(getContext(), "text_" + title, "string");

                    if (resourceStringId != 0)
                        title = this.getString(resourceStringId);

                    ArrayList<String> listIds = CommonUtils.convertJSONArrayStringToArrayListString(jsonObject.getJSONArray("content"));

                    // Rows are appended to custom_layout_area in the order they appear in the
                    // JSON.
                    initHorizontalView(customLayoutArea, title, listIds);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        initListTrending(view);
        initAd(view);
        initSuggestionAd(view, hasJSONFile);
    }

    private void initHorizontalView(View parent, String title, ArrayList<String> listIds) {
        CategoryView categoryView = new CategoryView(getContext())
                .setCategoryContentId(listIds)
                .setCategoryTitle(title)
                .setItemClickListener(new CategoryView.onHorizontalItemClick() {
                    @Override
                    public void onItemClick(final ChannelModel channelModel, ArrayList<ChannelModel> listChannel) {

                        if (mFragmentManagerObject != null && mChannelFragment != null && !isShowChannelFragment) {

                            /*Show channel fragment on top of the current view*/
                            mFragmentManagerObject.beginTransaction()
                                    .setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right)
                                    .add(R.id.most_view_fragment, mChannelFragment).commit();
                            // Attaches the fragment immediately so that onChannelChange runs on an
                            // added fragment.
                            mFragmentManagerObject.executePendingTransactions();
                            mChannelFragment.onChannelChange(channelModel);
                            isShowChannelFragment = true;
                        }
                    }
                }).init();
        ((ViewGroup) parent).addView(categoryView);
    }

    private void initListTrending(View view) {
        RecyclerView listTrending = (RecyclerView) view.findViewById(R.id.list_trending);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listTrending.setLayoutManager(linearLayoutManager);

        // Keeps 10 item views cached. Disabling nested scrolling leaves all scrolling to the outer
        // InteractiveScrollView, whose bottom event drives paging.
        listTrending.setItemViewCacheSize(10);
        listTrending.setHasFixedSize(true);
        listTrending.setDrawingCacheEnabled(true);
        listTrending.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        listTrending.setNestedScrollingEnabled(false);

        mTrendingVideo = new ArrayList<>();
        mTrendingAdapter = new VideoItemAdapter(mTrendingVideo);
        // Turns off ads inside the trending list itself.
        mTrendingAdapter.setShowAd(false);
        listTrending.setAdapter(mTrendingAdapter);

        // Requests the first page using the empty initial token.
        populateTrendingData();
    }

    @Override
    public void onPause() {
        // Removes the channel fragment and resets the flag, so returning to this screen shows the
        // home rows rather than a channel left open.
        mFragmentManagerObject
                .beginTransaction()
                .remove(mChannelFragment).commit();
        isShowChannelFragment = false;
        super.onPause();
    }

    private void populateTrendingData() {

        // Whether the string "text_<locale>_trending_karaoke" resolves decides which
        // getTrendingVideos overload is called. For example, for locale "vi" the lookup is
        // text_vi_trending_karaoke; if it exists, the context is passed as well.
        int trendingTextId = CommonUtils.getResourceByName(getContext(), "text_" + Global.DEVICE_LOCALE + "_trending_karaoke", "string");

        YoutubeCallback<List<Video>> callback =
                new YoutubeCallback<List<Video>>() {
                    @Override
                    public void call(List<Video> videos, String... responseString) {

                        // The null field checks drop any response that arrives after onDestroyView
                        // has cleared the fields.
                        if (videos == null || videos.size() == 0 || responseString == null || mTrendingVideo == null || mTrendingAdapter == null || mScrollView == null)
                            return;

                        // The first response string is taken as the next page token.
                        String nextPageToken = responseString[0];
                        if (nextPageToken != null) {
                            // A token equal to the stored one means this page was already
                            // appended. For example, two bottom events sent with the same token
                            // both return the same next token, and the second one is discarded
                            // before its videos are added.
                            if (nextPageToken.equals(mPageToken)) {
                                return;
                            } else {
                                mPageToken = nextPageToken;
                            }
                        }

                        for (Video video : videos) {
                            VideoModel videoModel = new VideoModel(video);
                            mTrendingVideo.add(videoModel);
                        }

                        // Notifies the adapter of the whole list after the new videos are appended
                        // at the end.
                        mTrendingAdapter.notifyDataSetChanged();
                        // No next token: the last page, so the bottom is not reported again
                        mScrollView.setLoadingState(nextPageToken == null);
                    }
                };

        if (trendingTextId == 0) {
            Global.youtube.getTrendingVideos(mPageToken, callback);
        } else {
            Global.youtube.getTrendingVideos(mPageToken, getContext(), callback);
        }
    }

    private void initAd(View view) {
        final NativeExpressAdView adView = (NativeExpressAdView) view.findViewById(R.id.native_ad_medium);

        // With ads disabled, the view is hidden and no listener or request is set up.
        if (!UIConfig.isShowAd) {
            adView.setVisibility(View.GONE);
            return;
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hides the ad's FrameLayout parent on failure, so no empty frame stays on screen.
                super.onAdFailedToLoad(errorCode);
                ((FrameLayout) adView.getParent()).setVisibility(View.GONE);
            }
        });

        AdRequest request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adView.setDrawingCacheEnabled(true);
        adView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        adView.loadAd(request);
    }

    private void initSuggestionAd(View view, boolean hasJSONFile) {
    }

    @Override
    public void onDestroyView() {
        // Nulling these fields makes pending trending callbacks return early through their null
        // checks.
        mTrendingAdapter = null;
        mTrendingVideo = null;
        mPageToken = null;
        mScrollView = null;
        mFragmentManagerObject = null;
        mChannelFragment = null;
        super.onDestroyView();
    }
}
