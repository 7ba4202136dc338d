/*
 * Shows a titled, horizontally scrolling list of channel and playlist items and fills it. Callers
 * chain the setters and then call init(), which inflates the layout, builds an adapter over
 * mCategoryData and then loads data. Loading is either handed to a render listener or done here:
 * ids already in Global.listChannelModel are shown at once, and the rest are fetched through
 * Global.youtube. Each fetch callback appends its results to the shared list, caches them, hides
 * the progress indicator and refreshes the adapter.
 */
package eltavel.com.smkstudio.core.custom.ui.view.category;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;

import java.util.ArrayList;
import java.util.List;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.list.adapter.HorizontalItemAdapter;
import eltavel.com.smkstudio.core.custom.ui.list.divider.HorizontalDividerItem;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

public class CategoryView extends LinearLayout {
    private HorizontalItemAdapter mRecycleViewAdapter;
    /**
     * Created in initView; the adapter, the click and render listeners and getCategoryData all
     * work on this one list, and it stays null until init() runs.
     */
    private ArrayList<ChannelModel> mCategoryData;
    private ArrayList<String> mCategoryContentId;
    private String mCategoryTitle = "";
    private onHorizontalItemClick mItemClickListener;
    private onBindViewHolderItem mBindViewHolderListener;
    private onRenderCategoryData mRenderDataListener;

    public CategoryView(Context context) {
        super(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Title, content ids and the render listener are read only once, during this call, so they
     * must be set before it; the click and bind listeners are read on every click or bind and may
     * be set later. Each call inflates the layout again into this view.
     */
    public CategoryView init() {
        initialize();
        return this;
    }

    private void initialize() {
        // initView must run first: initData uses mCategoryData, mRecycleViewAdapter and the
        // indicator view, which all exist only after inflation.
        initView();
        initData();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views as children of this LinearLayout.
        inflate(getContext(), R.layout.layout_horizontal_list_view, this);
        TextView mCategoryTitleTextView = (TextView) findViewById(R.id.horizontal_list_title);
        RecyclerView mCategoryContentRecycleView = (RecyclerView) findViewById(R.id.horizontal_list_item);

        mCategoryTitleTextView.setText(mCategoryTitle);
        mCategoryContentRecycleView.setHasFixedSize(true);

        final HorizontalDividerItem dividerItem = new HorizontalDividerItem(15);
        mCategoryContentRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryContentRecycleView.addItemDecoration(dividerItem);
        mCategoryContentRecycleView.setHasFixedSize(true);
        mCategoryContentRecycleView.setDrawingCacheEnabled(true);
        mCategoryContentRecycleView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter is built over this list; later code appends to it and calls
        // notifyDataSetChanged so new items appear.
        mCategoryData = new ArrayList<>();
        mRecycleViewAdapter = new HorizontalItemAdapter<ChannelModel>(mCategoryData) {
            @Override
            public void onItemClick(ChannelModel item) {
                // The listener gets the clicked item together with the whole backing list.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(item, mCategoryData);
                }
            }

            @Override
            public void bindViewHolder(ViewHolder holder, ChannelModel item) {
                // A bind listener replaces the default binding completely, so it must set both
                // title and image itself.
                if (mBindViewHolderListener != null) {
                    mBindViewHolderListener.onBindViewHolderItem(holder, item);
                } else {
                    holder.getTxtTitle().setText(item.getChannelTitle());
                    CommonUtils.loadImage(CategoryView.this.getContext(), item.getChannelThumbnailURI(), holder.getImgPreview());
                }
            }
        };

        mCategoryContentRecycleView.setAdapter(mRecycleViewAdapter);
    }

    private void initData() {
        final ProgressBar indicator = (ProgressBar) findViewById(R.id.horizontal_indicator);
        // With a render listener, the content ids and the cache are ignored; the listener must
        // fill the list, notify the adapter and hide the indicator itself.
        if (mRenderDataListener != null) {
            mRenderDataListener.render(mCategoryData, mRecycleViewAdapter, indicator);
        } else {
            // Without ids, nothing is loaded and the indicator keeps whatever visibility the
            // layout gives it.
            if (mCategoryContentId == null) {
                return;
            }

            ArrayList<String> channelIds = new ArrayList<>();
            ArrayList<String> playlistIds = new ArrayList<>();
            // Ids already in Global.listChannelModel are shown at once. Any other id that starts
            // with "UC" is requested as a channel; everything else is requested as a playlist.
            for (String categoryId : mCategoryContentId) {
                // Cached items are added right away, so they come first, followed by each fetch's
                // results in callback order. For example, ids [A (cached), UCx, PLy] show A at
                // once, send UCx in the channel request and PLy in the playlist request.
                ChannelModel channel = Global.listChannelModel.get(categoryId);
                if (channel != null) {
                    mCategoryData.add(channel);
                } else if (categoryId.startsWith("UC")) {
                    channelIds.add(categoryId);
                } else {
                    playlistIds.add(categoryId);
                }
            }

            // The indicator is hidden here only when nothing needs fetching; otherwise each
            // callback hides it, so with both requests pending the first callback to return hides
            // it.
            if (playlistIds.size() == 0 && channelIds.size() == 0) {
                // Hide indicator
                indicator.setVisibility(View.GONE);
            }

            if (channelIds.size() > 0) {
                // Find channel info by id
                Global.youtube.getChannelInfo(channelIds, new YoutubeCallback<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels, String... data) {
                        // A null or empty response hides the indicator and leaves the list as it
                        // is.
                        if (channels == null || channels.size() == 0
                                || mRecycleViewAdapter == null || mCategoryData == null) {
                            indicator.setVisibility(View.GONE);
                            return;
                        }

                        for (Channel channel : channels) {
                            ChannelModel channelModel = new ChannelModel(channel);
                            mCategoryData.add(channelModel);
                            // Caching under the model's id lets later category views that list the
                            // same id skip the request.
                            Global.listChannelModel.put(channelModel.getChannelId(), channelModel);
                        }

                        // Hide indicator
                        indicator.setVisibility(View.GONE);

                        mRecycleViewAdapter.notifyDataSetChanged();
                    }
                });
            }

            if (playlistIds.size() > 0) {
                // Find playlist info by id
                Global.youtube.getPlaylistInfo(playlistIds, new YoutubeCallback<List<Playlist>>() {
                    @Override
                    public void call(List<Playlist> responses, String... pageToken) {
                        // Same handling as the channel callback: an empty response only hides the
                        // indicator.
                        if (responses == null || responses.size() == 0
                                || mRecycleViewAdapter == null || mCategoryData == null) {
                            indicator.setVisibility(View.GONE);
                            return;
                        }

                        for (Playlist response : responses) {
                            // The Playlist constructor marks the model as a playlist.
                            ChannelModel channelModel = new ChannelModel(response);
                            mCategoryData.add(channelModel);
                            Global.listChannelModel.put(channelModel.getChannelId(), channelModel);
                        }

                        // Hide indicator
                        indicator.setVisibility(View.GONE);

                        mRecycleViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public CategoryView setCategoryTitle(String categoryTitle) {
        this.mCategoryTitle = categoryTitle;
        return this;
    }

    public CategoryView setCategoryContentId(ArrayList<String> categoryContentId) {
        // The list is kept by reference and read only during init().
        this.mCategoryContentId = categoryContentId;
        return this;
    }

    public CategoryView setItemClickListener(onHorizontalItemClick mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
        return this;
    }

    public CategoryView setBindViewHolderListener(onBindViewHolderItem mBindViewHolderListener) {
        this.mBindViewHolderListener = mBindViewHolderListener;
        return this;
    }

    public CategoryView setRenderDataListener(onRenderCategoryData mRenderDataListener) {
        this.mRenderDataListener = mRenderDataListener;
        return this;
    }

    /**
     * Returns the live backing list, or null before init().
     */
    public ArrayList<ChannelModel> getCategoryData() {
        return mCategoryData;
    }

    public interface onHorizontalItemClick {
        void onItemClick(ChannelModel item, ArrayList<ChannelModel> data);
    }

    public interface onBindViewHolderItem {
        void onBindViewHolderItem(HorizontalItemAdapter.ViewHolder holder, ChannelModel item);
    }

    /**
     * Receives the backing list, the adapter and the indicator so a custom loader can fill the
     * list and update the view.
     */
    public interface onRenderCategoryData {
        void render(ArrayList<ChannelModel> categoryData, HorizontalItemAdapter recycleViewAdapter, ProgressBar indicator);
    }
}
