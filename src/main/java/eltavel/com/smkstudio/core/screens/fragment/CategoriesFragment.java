/*
 * Builds a scrolling screen of category rows from two sources. The first source is the categories
 * listed in a locale-named JSON asset, with a native ad inserted before the third one. The second,
 * when enabled, is the assignable YouTube video categories fetched at runtime. Every row is a
 * CategoryView appended to the first child of the ScrollView that is the layout's first child.
 * Tapping an item in an asset row slides one shared ChannelFragment over the screen. Tapping an
 * item in a YouTube row instead hands the video to the global draggable panel and counts the tap
 * toward interstitial ads.
 */
package eltavel.com.smkstudio.core.screens.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.HorizontalItemAdapter;
import eltavel.com.smkstudio.core.custom.ui.view.category.CategoryView;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.screens.subfragment.ChannelFragment;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

/**
 * The type Categories fragment.
 */
public class CategoriesFragment extends BaseFragment {

    /**
     * True while mChannelFragment is attached. It is set when an item click adds the fragment and
     * cleared by its back-button listener, so a second tap cannot add the same fragment instance
     * again.
     */
    private boolean isShowChannelFragment = false;
    /**
     * One instance is created per initialize and reused for every channel shown; its content is
     * switched through onChannelChange rather than by creating a new fragment.
     */
    private ChannelFragment mChannelFragment;
    /**
     * Holds the child fragment manager, so the channel fragment is nested inside this fragment
     * rather than added to the activity.
     */
    private FragmentManager mFragmentManagerObject;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Selects the categories layout for the base class before delegating to its onCreateView.
        layoutFragment = R.layout.fragment_categories;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        // The fragment manager and channel fragment are set up first so that they exist before any
        // row's click listener can run. The asset rows are added synchronously here, while the
        // YouTube rows arrive later through a callback, so they end up below the asset rows.
        initFragmentManagement();
        renderListCategories(view);
        // The cast assumes the inflated root is a FrameLayout whose first child is the ScrollView.
        // Each render method then adds rows to that ScrollView's single child.
        renderYoutubeCategories(((FrameLayout) view).getChildAt(0));
    }


    private void initFragmentManagement() {
        mFragmentManagerObject = this.getChildFragmentManager();
        mChannelFragment = new ChannelFragment();
        // Removes the fragment with the same slide animations used to add it and clears the flag,
        // so the next item tap can show it again.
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
    }

    /**
     * Render list categories.
     *
     * @param view the view
     */
    private void renderListCategories(View view) {
        try {
            // The asset name is the device locale plus ".json" under data/; for example, a locale
            // of "en" reads data/en.json. A null result leaves the screen without asset
            // categories.
            JSONObject jsonData = CommonUtils.readJSONObjectFromAssets("data/", Global.DEVICE_LOCALE + ".json", getContext());
            boolean hasJSONFile = jsonData != null;
            if (hasJSONFile) {
                // get the categories field from json assets
                JSONArray jsonListCategories = jsonData.getJSONArray("categories");
                // A missing or non-array "categories" field makes getJSONArray throw
                // JSONException, which lands in the catch below and skips every asset row.
                if (jsonListCategories != null)
                    for (int i = 0; i < jsonListCategories.length(); i++) {

                        // Native ad after the first two categories
                        if (i == 2) {
                            // The ad is added before the third category. With five categories the
                            // order is category 0, category 1, the ad, then categories 2 to 4.
                            // With fewer than three categories no ad is added.
                            renderNativeAd(((FrameLayout) view).getChildAt(0));
                        }

                        // Inflate each category view
                        JSONObject category = jsonListCategories.getJSONObject(i);
                        String categoryTitle = category.getString("title");

                        // Use the localized title when a "text_<title>" string resource exists
                        int resourceStringId = CommonUtils.getResourceByName(getContext(), "text_" + categoryTitle, "string");
                        // A zero id keeps the raw JSON title. For example, a title of "pop" is
                        // shown as the text_pop string when that resource resolves, and as "pop"
                        // otherwise.
                        if (resourceStringId != 0)
                            categoryTitle = this.getString(resourceStringId);

                        // The "content" array supplies the ids the row hands to CategoryView. If
                        // it is missing, the method throws and the remaining categories are not
                        // rendered.
                        ArrayList<String> categoryIdData = CommonUtils.convertJSONArrayStringToArrayListString(category.getJSONArray("content"));
                        renderCategory(((FrameLayout) view).getChildAt(0), categoryTitle, categoryIdData);
                    }
            }
        } catch (JSONException e) {
            // A JSON error stops processing at the failing category; rows already added stay on
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * Render category to display in categories fragment
     *
     * @param parentView     the scroll view holding the list of categories
     * @param title          the title of category
     * @param categoryIdData the data of category
     */
    private void renderCategory(View parentView, String title, final ArrayList<String> categoryIdData) {

        // The ScrollView's single child is the container that receives each row in call order.
        View rootView = ((ScrollView) parentView).getChildAt(0);

        CategoryView categoryView = new CategoryView(getContext())
                .setCategoryTitle(title)
                .setCategoryContentId(categoryIdData)
                .setItemClickListener(new CategoryView.onHorizontalItemClick() {
                    @Override
                    public void onItemClick(ChannelModel channelModel, ArrayList<ChannelModel> listChannel) {
                        // The flag check prevents adding the already attached fragment a second
                        // time. The null checks skip clicks that arrive before the fields are set.
                        if (mFragmentManagerObject != null && mChannelFragment != null && !isShowChannelFragment) {

                            /*Show channel fragment on top of the categories*/
                            mFragmentManagerObject.beginTransaction()
                                    .setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right)
                                    .add(R.id.categories_main_wrapper, mChannelFragment).commit();
                            // Runs the pending add immediately, so the fragment is attached before
                            // onChannelChange is called on it instead of after the commit runs
                            // later.
                            mFragmentManagerObject.executePendingTransactions();
                            mChannelFragment.onChannelChange(channelModel);
                            isShowChannelFragment = true;
                        }
                    }
                })
                .init();
        ((ViewGroup) rootView).addView(categoryView);
    }


    private void renderNativeAd(View parentView) {

        // With ads disabled nothing is added, and the category list continues without a gap.
        if (UIConfig.isShowAd) {
            View view = ((ScrollView) parentView).getChildAt(0);

            NativeExpressAdView adView = new NativeExpressAdView(getContext());
            adView.setAdUnitId(getString(R.string.ad_native_ad_medium_unit_id));
            // The ad size is a fixed 340 by 150, given in dp as AdSize expects.
            adView.setAdSize(new AdSize(340, 150));
            ((ViewGroup) view).addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();

            // The request is sent after the view is already placed between the rows, so the ad
            // fills that spot once it loads.
            adView.loadAd(adRequest);
        }
    }

    private void renderYoutubeCategories(View parentView) {
        // rootView is resolved now, but rows are added only when the category list arrives
        // asynchronously.
        if (UIConfig.isRenderYoutubeCategories) {
            View rootView = ((ScrollView) parentView).getChildAt(0);

            /*Get list categories from youtube apis*/

            Global.youtube.getVideoCategory(new YoutubeCallback<List<VideoCategory>>() {
                @Override
                public void call(List<VideoCategory> categories, String... responseString) {
                    // The getActivity check stops the callback from building views after the
                    // fragment has been detached.
                    if (categories == null || categories.size() == 0 || getActivity() == null)
                        return;

                    for (final VideoCategory videoCategory : categories) {
                        // Only assignable categories become rows, and the category whose id is
                        // "25" is excluded. Each row loads its own videos through the render
                        // listener set below.
                        if (videoCategory.getSnippet().getAssignable() && !videoCategory.getId().equals("25")) {
                            final CategoryView categoryView = new CategoryView(getContext());
                            categoryView.setCategoryTitle(videoCategory.getSnippet().getTitle());
                            categoryView.setItemClickListener(new CategoryView.onHorizontalItemClick() {
                                @Override
                                public void onItemClick(ChannelModel channelModel, ArrayList<ChannelModel> listChannel) {
                                    // Taps are counted only while the player panel is not
                                    // maximized. The interstitial shows when the running count
                                    // equals a value in UIConfig.numShowAd; for example, with
                                    // values 3 and 8, the third and eighth counted taps show an
                                    // ad. The count is cast to double so that contains compares it
                                    // against the list's Double values.
                                    if (!Global.draggablePanel.isMaximized()) {
                                        Global.mCountToShowAd++;

                                        if (UIConfig.numShowAd.contains((double) Global.mCountToShowAd)) {
                                            Global.mAdManager.showInterstitialAd();
                                        }
                                    }
                                    // Whether or not an ad was shown, the tapped video and the
                                    // row's whole list are handed to the panel.
                                    Global.draggablePanel.onVideoChange(channelModel, listChannel);
                                }
                            });

                            categoryView.setRenderDataListener(new CategoryView.onRenderCategoryData() {
                                @Override
                                public void render(final ArrayList<ChannelModel> data, final HorizontalItemAdapter adapter, final ProgressBar indicator) {
                                    // Fetches this category's videos when the row asks for data.
                                    // An empty or null result, or a detached fragment, hides the
                                    // whole row instead of leaving it empty.
                                    Global.youtube.getVideoByCategory(videoCategory.getId(), "", new YoutubeCallback<List<Video>>() {
                                        @Override
                                        public void call(List<Video> videos, String... responseString) {
                                            if (videos == null || videos.size() == 0 || getActivity() == null) {
                                                categoryView.setVisibility(View.GONE);
                                                return;
                                            }
                                            for (Video video : videos) {
                                                ChannelModel channelModel = new ChannelModel(video);
                                                // Each video is also stored in the global map keyed
                                                // by its channel id. A later video with the same
                                                // channel id replaces the earlier map entry, while
                                                // both remain in this row's list.
                                                Global.listChannelModel.put(channelModel.getChannelId(), channelModel);

                                                data.add(channelModel);
                                            }

                                            // The row's progress indicator is hidden only on
                                            // success, after the videos have been appended to
                                            // data, and then the adapter is notified.
                                            indicator.setVisibility(View.GONE);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                }
                            });

                            View inflatedView = categoryView.init();
                            ((ViewGroup) rootView).addView(inflatedView);
                        }
                    }
                }
            });
        }
    }
}
