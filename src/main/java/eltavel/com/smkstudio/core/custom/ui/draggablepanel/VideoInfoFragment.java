/*
 * Shows the details of the playing video above a tab pager, and hands video changes to the page in
 * view. Once the view is made, the header views are looked up and the pager is built from two
 * string arrays holding tab titles and fragment class names. onVideoChange stores the video,
 * fetches its channel through Global.youtube to fill the header, and forwards the video to the
 * current page. Switching tabs forwards the same stored video again, so the stored video and the
 * page position are shared between these two paths.
 */
package eltavel.com.smkstudio.core.custom.ui.draggablepanel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.services.youtube.model.Channel;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.ui.draggablepanel.playerfragment.BaseListVideoFragment;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.FragmentPagerItemAdapter;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItem;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItems;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;

public class VideoInfoFragment extends Fragment {
    private ChannelModel currentChannel;
    private FragmentPagerItemAdapter adapter;
    private CircleImageView profileImg;
    private TextView videoTitle;
    private TextView videoUploader;
    private TextView videoViewCount;
    private VideoModel mCurrentVideo;
    /**
     * Number of tab positions that clearDataWhenClose walks. It is the smaller of the two array
     * lengths and is set in initTabLayout.
     */
    private int numberOfChildFragment = 0;
    /**
     * Index of the page in view. It starts at 0 and only the pager's selection listener changes
     * it.
     */
    private int mCurrentPagePosition = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("VideoInfoFragment","onCreateView");
        return inflater.inflate(R.layout.fragment_player, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized(view);
    }

    private void initialized(View view) {
        initVideoInfoSegment(view);
        initTabLayout(view);
    }

    private void initVideoInfoSegment(View view){
        profileImg = (CircleImageView) view.findViewById(R.id.profile_image);
        videoTitle = (TextView) view.findViewById(R.id.txt_video_title);
        videoUploader = (TextView) view.findViewById(R.id.txt_video_uploader);
        videoViewCount = (TextView) view.findViewById(R.id.txt_video_views_count);
    }

    private void initTabLayout(View view) {
        String[] tabName = getResources().getStringArray(R.array.player_tab_name);
        String[] tabClass = getResources().getStringArray(R.array.player_tab_class);
        // Only as many tabs as both arrays cover count here: 3 names and 2 classes give 2.
        numberOfChildFragment = tabName.length < tabClass.length ? tabName.length : tabClass.length;
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        for (int i = 0 ; i < tabName.length;i++){
            try {
                // Each class name must name a Fragment subclass that can be loaded. A name that
                // can't be loaded is logged, and that tab is left out.
                pages.add(FragmentPagerItem.of(tabName[i], (Class<? extends Fragment>) Class.forName(tabClass[i])));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
         adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), pages);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.player_pager);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the visible one alive.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPagePosition = position;
                // Gives the newly shown tab the stored video, which is still null if no video has
                // been set yet.
                callVideoChangeToChildFragment(mCurrentVideo);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.player_tab);
        viewPagerTab.setViewPager(viewPager);
    }


    /**
     * A null video is ignored. The header is filled inside the channel callback, but the current
     * tab gets the video right after the request is made, without waiting for the channel.
     */
    public void onVideoChange(final VideoModel video){
        if (video != null) {
            mCurrentVideo = video;
            Global.youtube.getChannelInfo(video.getChannelId(), new YoutubeCallback<List<Channel>>() {
                @Override
                public void call(List<Channel> responses, String... nextPageToken) {
                    // A missing or empty reply leaves the header as it was; otherwise only the
                    // first channel is used.
                    if (responses == null || responses.size() == 0) return;
                    currentChannel = new ChannelModel(responses.get(0));
                    Picasso.with(getContext()).load(currentChannel.getChannelThumbnailURI()).into(profileImg);
                    videoTitle.setText(video.getTitle());
                    videoUploader.setText(currentChannel.getChannelTitle());
                    // An empty view count clears the text. Otherwise the count replaces {views} in
                    // the string resource and is prefixed with " | ", so "1200" becomes " | "
                    // followed by that string with 1200 in place of {views}.
                    String viewCount = video.getViewCount().equals("") ? "" :
                            " | " + getContext().getResources().getString(R.string.text_views).replace("{views}", video.getViewCount());
                    videoViewCount.setText(viewCount);
                }
            });
            callVideoChangeToChildFragment(video);
        }
    }

    /**
     * Does nothing before the pager exists. The page at the current position must be a
     * BaseListVideoFragment, or the cast throws.
     */
    public void callVideoChangeToChildFragment(VideoModel video){
        if (adapter == null) return;
        Fragment curPage = adapter.getPage(mCurrentPagePosition);
        if (curPage != null)
            ((BaseListVideoFragment)curPage).onVideoChange(video);
    }

    /**
     * Calls onDestroyView directly on each page the adapter returns for the first
     * numberOfChildFragment positions; the pages stay in the adapter. initTabLayout must have run
     * first, since adapter is used here.
     */
    public void clearDataWhenClose() {
        for (int i = 0 ; i < numberOfChildFragment;i++){
            Fragment f = adapter.getPage(i);
            if (f != null)
                f.onDestroyView();
        }
    }
}
