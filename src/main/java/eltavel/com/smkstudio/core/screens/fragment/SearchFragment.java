/*
 * Searches YouTube for a typed or suggested query and shows the videos page by page in a list that
 * loads more as it scrolls. A query starts from a suggestion click or from the keyboard's search
 * action. Both reset the list, the page token and isLoading, then call searchVideo, which the
 * endless scroll listener also calls for the later pages. searchVideo adds the locale's search
 * suffix to the query and sends it with the current page token. Its callback appends the videos to
 * mListVideo and stores the next token. onDestroyView nulls the fields, and the handlers and the
 * callback check for null before using them.
 */
package eltavel.com.smkstudio.core.screens.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.List;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.VideoItemAdapter;
import eltavel.com.smkstudio.core.custom.list.layoutmanager.LinearLayoutManager;
import eltavel.com.smkstudio.core.custom.ui.list.scroll.EndlessRecyclerViewScrollListener;
import eltavel.com.smkstudio.core.custom.ui.textview.autocomplete.AutoCompleteAdapter;
import eltavel.com.smkstudio.core.custom.ui.textview.autocomplete.DelayAutoCompleteTextView;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.admanager.AdManager;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

public class SearchFragment extends BaseFragment {
    private ArrayList<VideoModel>  mListVideo;
    /**
     * An empty mPageToken asks for the first page; after a response it holds the token that
     * response gave for the next page.
     */
    private String                 mPageToken = "", mSearchQueryString;
    private RecyclerView           mListSearchVideoView;
    private VideoItemAdapter       mVideoAdapter;
    private DelayAutoCompleteTextView txtSearch;
    private ProgressBar mIndicator;
    /**
     * Set while a request is in flight, and after the last page, so scrolling does not start a
     * second request for the same page. A new query clears it.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutFragment = R.layout.fragment_search;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        initSearchInput(view);
        initListVideoSearch(view);
        initAd(view);
    }

    private void initSearchInput(View view) {
        txtSearch = view.findViewById(R.id.txt_search_bar);
        txtSearch.setLoadingIndicator((ProgressBar)view.findViewById(R.id.pb_loading_indicator));
        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(getContext(), android.R.layout.simple_dropdown_item_1line);
        txtSearch.setAdapter(autoCompleteAdapter);
        txtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideOnScreenKeyboard(txtSearch.getWindowToken());

                // onDestroyView nulls these, so a click arriving after the view is gone does
                // nothing.
                if ((mListSearchVideoView == null) || (mListVideo == null) || (mIndicator == null)) return;
                mListSearchVideoView.requestFocus();
                mListVideo.clear();
                // The empty token makes the next request ask for the first page of the new query.
                mPageToken = "";
                // Cleared so the new query can start even while a request for the old one is
                // pending; the callback drops that old result by comparing queries.
                isLoading = false;
                // The chosen suggestion text becomes the query.
                mSearchQueryString = (String) adapterView.getItemAtPosition(i);

                // Start search
                mIndicator.setVisibility(View.VISIBLE);
                searchVideo();
            }
        });

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideOnScreenKeyboard(txtSearch.getWindowToken());

                    // Returning false when the views are gone leaves the action to default
                    // handling.
                    if ((mListSearchVideoView == null) || (mListVideo == null) || (mIndicator == null)) return false;
                    mListSearchVideoView.requestFocus();
                    mListVideo.clear();
                    mPageToken = "";
                    isLoading = false;
                    mSearchQueryString = textView.getText().toString();

                    // Start search
                    mIndicator.setVisibility(View.VISIBLE);
                    searchVideo();
                    // True marks the search action as handled.
                    return true;
                }
                return false;
            }
        });

        // Picks the starting search icon; the listener set in initAd swaps it when the ad
        // publisher changes.
        if (Global.mAdManager.isAdmobPublisher()) {
            txtSearch.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.search_2_25), null, null, null);
        }

        txtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    hideOnScreenKeyboard(txtSearch.getWindowToken());
                }
            }
        });

        mListVideo = new ArrayList<>();
        mVideoAdapter = new VideoItemAdapter(mListVideo);
    }

    private void initListVideoSearch(View view) {
        mListSearchVideoView = view.findViewById(R.id.list_search);
        mListSearchVideoView.setHasFixedSize(true);
        mListSearchVideoView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListSearchVideoView.setItemViewCacheSize(100);
        mListSearchVideoView.setDrawingCacheEnabled(true);
        mListSearchVideoView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The cast works because the manager set just above is the project's LinearLayoutManager.
        // Each onLoadMore calls searchVideo, whose isLoading guard drops calls made while a page
        // is loading or after the last page.
        mListSearchVideoView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager)mListSearchVideoView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                searchVideo();
            }
        });

        // This runs after initSearchInput, and the list and adapter made here are the ones
        // attached to the view and filled by searchVideo.
        mListVideo = new ArrayList<>();
        mVideoAdapter = new VideoItemAdapter(mListVideo);
        mVideoAdapter.setShowAd(true);
        mListSearchVideoView.setAdapter(mVideoAdapter);
        mListSearchVideoView.requestFocus();

        mIndicator = view.findViewById(R.id.indicator);
    }

    private void searchVideo() {
        // Also returns while isLoading is set, which covers a request in flight and a query whose
        // last page has arrived.
        if((mListSearchVideoView == null) || (mVideoAdapter == null) || (mIndicator == null) || (isLoading)) return;

        isLoading = true;
        // Searching; the suffix goes on the query sent, so each page sends the same query
        final String searchQueryString = mSearchQueryString;
        String query = searchQueryString;
        // Looks up a string whose name is built from the device locale; for locale "us" the name
        // would be "text_us_search_karaoke". An id of 0 means there is no such string, and the
        // query goes out unchanged.
        int searchTextId = CommonUtils.getResourceByName(getContext(), "text_" + Global.DEVICE_LOCALE + "_search_karaoke", "string");
        if (searchTextId != 0) {
            query += getString(searchTextId);
        }

        Global.youtube.getSearchVideoResult(query, mPageToken, new YoutubeCallback<List<Video>>() {
            @Override
            public void call(List<Video> response, String ... params) {
                // The response can arrive after onDestroyView has nulled these fields, or after a
                // new query was searched, and it is dropped then.
                if ((mListVideo == null) || (mVideoAdapter == null) || (mPageToken == null) || (mIndicator == null)
                        || !TextUtils.equals(searchQueryString, mSearchQueryString)) return;

                // The indicator is hidden even when the response is empty.
                mIndicator.setVisibility(View.GONE);
                // An empty page or a missing token parameter returns here and leaves isLoading
                // set, so no further page is requested for this query.
                if (response.size() == 0 || params.length == 0) return;

                String nextPageToken = params[0];
                if (nextPageToken != null) {
                    // A token equal to the current one means the same page came back; it is
                    // ignored and isLoading stays set.
                    if(nextPageToken.equals(mPageToken)) return;
                    mPageToken = nextPageToken;
                }

                for(Video v : response) {
                    mListVideo.add(new VideoModel(v));
                }
                // Cleared only after results are added, so the next scroll can request the
                // following page; the last page (no next token) keeps it set.
                isLoading = nextPageToken == null;
                // Redraws the whole list, as rows were appended at its end.
                mVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void hideOnScreenKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initAd(View view) {
        final AdView mAdView = view.findViewById(R.id.ad_banner);

        if (!UIConfig.isShowAd) {
            mAdView.setVisibility(View.GONE);
        } else {
            // isMOG true selects search_32 and false selects search_2_25, the same icon
            // initSearchInput uses for an AdMob publisher.
            Global.mAdManager.setAdChangePublisherListener(new AdManager.AdChangePublisherListener() {
                @Override
                public void onAdChangePublisher(boolean isMOG) {
                    Drawable img = ContextCompat.getDrawable(getContext(), isMOG ? R.drawable.search_32 : R.drawable.search_2_25);
                    txtSearch.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                }
            });

            // The request marks the listed device as a test device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B6B2B35CBE44590870063D2589EF8AE0")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling these makes pending callbacks and later handler calls return early through their
        // null checks.
        mIndicator = null;
        mListSearchVideoView = null;
        mListVideo = null;
        // A null token also fails the callback's checks, so a late response is dropped.
        mPageToken = null;
        mSearchQueryString = null;
        mVideoAdapter = null;
        super.onDestroyView();
    }
}
