/*
 * Wraps the YouTube Data API client in callback-based calls that run each request on an AsyncTask
 * and deliver results on the UI thread through YoutubeCallback. Each public method builds a
 * request from one of the private init helpers, which share the YouTube client and add the API key
 * and a page size of 20. Search-based methods make two requests: a search to collect video ids,
 * then a videos.list call on those ids to get full details. Video lists pass through
 * filterVideoCannotEmbeddable before the callback sees them. Any failed request leaves the items
 * null, and then the callback is never called.
 */
package eltavel.com.smkstudio.core.utilities.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.settings.Constants;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;
import eltavel.com.smkstudio.core.utilities.http.AsynchronousUtils;

/**
 * Holds no per-call state beyond the client built in the constructor, so one instance can serve
 * many concurrent requests; every public method returns at once and reports through its callback.
 */
public class YoutubeUtils {
    /**
     * Android-compatible HTTP transport shared by the YouTube client built in initialize.
     */
    private HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    /**
     * Request initializer that leaves each request unchanged; authentication comes only from the
     * API key that every init helper sets with setKey, not from credentials.
     */
    private HttpRequestInitializer HTTP_CREDENTIAL = new HttpRequestInitializer() {
        @Override
        public void initialize(HttpRequest httpRequest) throws IOException {

        }
    };
    private HttpRequestFactory requestFactory = HTTP_TRANSPORT.createRequestFactory(HTTP_CREDENTIAL);
    /**
     * Built once by initialize; every init helper starts its request from this client, so it must
     * be set before any of them run.
     */
    private YouTube youtubeObj;

    public YoutubeUtils() {
        initialize();
    }

    private void initialize() {
        // Combines the shared transport, a Gson JSON parser and the no-op initializer, and tags
        // requests with the app name from Constants.
        youtubeObj = new YouTube.Builder(HTTP_TRANSPORT, new GsonFactory(), HTTP_CREDENTIAL)
                .setApplicationName(Constants.APP_NAME).build();
    }

    /**
     * Requests the snippet, contentDetails, statistics and status parts; status is needed later by
     * filterVideoCannotEmbeddable, which reads the embeddable flag. Region comes from
     * Global.DEVICE_LOCALE and at most 20 results are asked for.
     */
    private YouTube.Videos.List initYoutubeVideos(boolean isNeedChart) throws IOException {
        YouTube.Videos.List trendingObj = youtubeObj.videos()
                .list("snippet,contentDetails,statistics,status");
        trendingObj.setKey(Constants.YOUTUBE_API_KEY);
        trendingObj.setRegionCode(Global.DEVICE_LOCALE);
        trendingObj.setMaxResults(20l);
        // The mostPopular chart is set only for trending and category lists; lookups by id pass
        // false so the request filters by id alone.
        if (isNeedChart) {
            trendingObj.setChart("mostPopular");
        }
        return trendingObj;
    }

    /**
     * Search requests only return the snippet part and an id per result, which is why callers
     * follow each search with a videos.list call to get status and statistics.
     */
    private YouTube.Search.List initYoutubeSearch() throws IOException {
        YouTube.Search.List searchObj = youtubeObj.search().list("snippet");
        searchObj.setMaxResults(20l);
        searchObj.setKey(Constants.YOUTUBE_API_KEY);
        return searchObj;
    }

    /**
     * Used for lookups by channel id and by user name; asks for snippet, contentDetails and
     * brandingSettings.
     */
    private YouTube.Channels.List initYoutubeChannel() throws IOException {
        YouTube.Channels.List channelObj = youtubeObj.channels()
                .list("snippet,contentDetails,brandingSettings");
        channelObj.setMaxResults(20l);
        channelObj.setKey(Constants.YOUTUBE_API_KEY);
        return channelObj;
    }

    /**
     * Playlist metadata request with snippet only, capped at 20 results.
     */
    private YouTube.Playlists.List initYoutubePlaylist() throws IOException {
        YouTube.Playlists.List playlistObj = youtubeObj.playlists()
                .list("snippet");
        playlistObj.setKey(Constants.YOUTUBE_API_KEY);
        playlistObj.setMaxResults(20l);
        return playlistObj;
    }


    /**
     * Returns up to 20 playlist entries per page; each entry's snippet carries the resource id of
     * its video.
     */
    private YouTube.PlaylistItems.List initYoutubePlayListItem() throws IOException {
        YouTube.PlaylistItems.List playListItemObj = youtubeObj.playlistItems()
                .list("snippet");
        playListItemObj.setKey(Constants.YOUTUBE_API_KEY);
        playListItemObj.setMaxResults(20l);
        return playListItemObj;
    }

    /**
     * Category lookups set no result cap; region comes from the device locale.
     */
    private YouTube.VideoCategories.List initYoutubeVideoCategories() throws IOException {
        YouTube.VideoCategories.List videoCategoriesObj = youtubeObj.videoCategories()
                .list("snippet");
        videoCategoriesObj.setKey(Constants.YOUTUBE_API_KEY).setRegionCode(Global.DEVICE_LOCALE);
        // Trims the response to each item's id, title and assignable flag, so any other category
        // field will be null on the returned objects.
        videoCategoriesObj.setFields("items/id,items/snippet/title,items/snippet/assignable");
        return videoCategoriesObj;
    }

    /**
     * The id string may hold several comma-separated ids, as built by the list overload; the
     * callback receives only embeddable videos and no page token.
     */
    public void getVideoById(final String id, final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, VideoListResponse>() {
            @Override
            protected VideoListResponse doInBackground(String... params) {
                // Starts as an empty response whose items are null, so an IOException leads
                // onPostExecute to skip the callback rather than report an empty list.
                VideoListResponse resp = new VideoListResponse();
                try {
                    YouTube.Videos.List video = initYoutubeVideos(false);
                    video.setId(params[0]);
                    resp = video.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(VideoListResponse videoListResponse) {
                // Runs on the UI thread; the filter mutates the response's own item list before it
                // is handed to the callback.
                if (videoListResponse != null && videoListResponse.getItems() != null) {
                    filterVideoCannotEmbeddable(videoListResponse.getItems());
                    callback.call(videoListResponse.getItems());
                }
            }
        }.execute(id);
    }

    public void getVideoById(ArrayList<String> ids, final YoutubeCallback<List<Video>> callback) {
        // Joins ids with commas, e.g. ["a1", "b2"] becomes "a1,b2", matching the id format
        // videos.list accepts in one request.
        String id = TextUtils.join(",", ids);
        getVideoById(id, callback);
    }

    /**
     * Pass an empty string for the first page; the callback gets the filtered mostPopular page
     * plus the token for the next page, which may be null on the last page.
     */
    public void getTrendingVideos(final String pageToken, final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, VideoListResponse>() {
            @Override
            protected VideoListResponse doInBackground(String... params) {
                VideoListResponse responses = new VideoListResponse();
                try {
                    YouTube.Videos.List youtubeObject = initYoutubeVideos(true);
                    String currentPageToken = params[0];
                    // An empty token means first page, so no page token is sent; "".equals also
                    // treats a null token as non-empty and passes it through.
                    if (!"".equals(currentPageToken)) {
                        youtubeObject.setPageToken(currentPageToken);
                    }
                    responses = youtubeObject.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return responses;
            }

            @Override
            protected void onPostExecute(VideoListResponse videoListResponse) {
                if (videoListResponse != null && videoListResponse.getItems() != null) {
                    filterVideoCannotEmbeddable(videoListResponse.getItems());
                    // The page token is read after filtering, so the next page follows the
                    // server's paging even when some videos were removed here.
                    callback.call(videoListResponse.getItems(), videoListResponse.getNextPageToken());
                }
            }
        }.execute(pageToken);
    }

    /**
     * Finds trending videos by searching a localized query string rather than by chart, then
     * fetches the full details of the found ids in a second task.
     */
    public void getTrendingVideos(final String pageToken, final Context context, final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, SearchListResponse>() {
            @Override
            protected SearchListResponse doInBackground(String... strings) {
                SearchListResponse resp = new SearchListResponse();
                try {
                    YouTube.Search.List search = initYoutubeSearch();
                    // The query text comes from a string resource whose name is built from the
                    // locale; with DEVICE_LOCALE "US" the name is text_US_trending_karaoke, and
                    // that resource must exist for the lookup to work.
                    search.setQ(context.getString(CommonUtils.getResourceByName(context, "text_" + Global.DEVICE_LOCALE + "_trending_karaoke", "string"))).setRegionCode(Global.DEVICE_LOCALE).setType("video");
                    if (!"".equalsIgnoreCase(strings[0])) {
                        search.setPageToken(strings[0]);
                    }
                    resp = search.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final SearchListResponse resp) {
                // Collects the video id of each search hit in order, so the follow-up request
                // covers exactly this page of results.
                if (resp != null && resp.getItems() != null) {
                    List<SearchResult> results = resp.getItems();
                    ArrayList<String> videoids = new ArrayList<>();
                    for (SearchResult result : results) {
                        videoids.add(result.getId().getVideoId());
                    }
                    // Second task fetches snippet, statistics and status for the collected ids; it
                    // starts only after the search finished, so the two requests never overlap.
                    new AsyncTask<String, Void, VideoListResponse>() {
                        @Override
                        protected VideoListResponse doInBackground(String... strings) {
                            VideoListResponse resp = new VideoListResponse();
                            try {
                                YouTube.Videos.List videos = initYoutubeVideos(false);
                                videos.setId(strings[0]);
                                resp = videos.execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return resp;
                        }

                        @Override
                        protected void onPostExecute(VideoListResponse videoresp) {
                            if (videoresp != null && videoresp.getItems() != null) {
                                filterVideoCannotEmbeddable(videoresp.getItems());
                                // resp here is the outer search response captured by the enclosing
                                // method, so the token pages through search results, not through
                                // the video lookup.
                                callback.call(videoresp.getItems(), resp.getNextPageToken());
                            }
                        }
                    }.execute(TextUtils.join(",", videoids));
                }

            }
        }.execute(pageToken);
    }


    /**
     * Returns suggestion strings for a partial query, or an empty list if the request or parsing
     * throws; unlike the other methods it returns a value directly instead of using a callback.
     */
    public ArrayList<String> getSuggestionSearchQuery(final String searchQuery) {
        ArrayList<String> responses = new ArrayList<>();
        try {
            String URL = "http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&client=firefox&q={searchQuery}&ie=utf-8&oe=utf-8"
                    .replace("{searchQuery}", URLEncoder.encode(searchQuery, "UTF-8"));
            String response = (String) AsynchronousUtils.makeGetRequest(URL);
            // The body is parsed as a top-level JSON array; any other shape throws and ends in the
            // empty result.
            JSONArray jsonResults = new JSONArray(response);
            // Suggestion lists sit at the odd indices of the response array
            for (int i = 1; i < jsonResults.length(); i += 2) {
                // For an array of length 4 the loop reads indices 1 and 3 and appends every string
                // in each, keeping their order.
                JSONArray results = jsonResults.getJSONArray(i);
                for (int j = 0; j < results.length(); j++) {
                    responses.add(results.getString(j));
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so callers cannot tell a failed request from a query with
            // no suggestions.
            e.printStackTrace();
        }
        return responses;
    }

    /**
     * Two-step search: a video-typed search for the query, then a videos.list call on the hit ids;
     * the callback gets filtered videos and the search's next page token.
     */
    public void getSearchVideoResult(final String searchQuery, final String pageToken,
                                     final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, SearchListResponse>() {
            @Override
            protected SearchListResponse doInBackground(String... strings) {
                SearchListResponse responses = new SearchListResponse();
                try {
                    YouTube.Search.List searchObject = initYoutubeSearch();
                    String query = strings[0];
                    String currentPageToken = strings[1];
                    searchObject.setQ(query);
                    searchObject.setType("video");
                    // An empty token asks for the first page; the query and token travel to the
                    // background thread as the two execute arguments.
                    if (!"".equalsIgnoreCase(currentPageToken)) {
                        searchObject.setPageToken(currentPageToken);
                    }
                    responses = searchObject.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return responses;
            }

            @Override
            protected void onPostExecute(final SearchListResponse searchListResponse) {
                if (searchListResponse != null && searchListResponse.getItems() != null) {
                    List<SearchResult> results = searchListResponse.getItems();
                    ArrayList<String> listVideoId = new ArrayList<>();
                    for (SearchResult result : results) {
                        listVideoId.add(result.getId().getVideoId());
                    }
                    // Runs on the UI thread after the search completes and launches the detail
                    // lookup for the joined ids.
                    new AsyncTask<String, Void, VideoListResponse>() {
                        @Override
                        protected VideoListResponse doInBackground(String... strings) {
                            VideoListResponse resp = new VideoListResponse();
                            try {
                                YouTube.Videos.List videos = initYoutubeVideos(false);
                                videos.setId(strings[0]);
                                resp = videos.execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return resp;
                        }

                        @Override
                        protected void onPostExecute(VideoListResponse resp) {
                            if (resp != null && resp.getItems() != null) {
                                filterVideoCannotEmbeddable(resp.getItems());
                                // The token comes from the captured search response, so the caller
                                // pages the search, not the id lookup.
                                callback.call(resp.getItems(), searchListResponse.getNextPageToken());
                            }
                        }
                    }.execute(TextUtils.join(",", listVideoId));
                }
            }
        }.execute(searchQuery, pageToken);
    }

    /**
     * The list and array overloads both join their ids with commas and defer to the String
     * version, making one request for all of them.
     */
    public void getChannelInfo(final ArrayList<String> channelIds, YoutubeCallback<List<Channel>> callback) {
        String ids = TextUtils.join(",", channelIds);
        getChannelInfo(ids, callback);
    }

    public void getChannelInfo(final String[] channelIds, YoutubeCallback<List<Channel>> callback) {
        String ids = TextUtils.join(",", channelIds);
        getChannelInfo(ids, callback);
    }

    /**
     * Delivers the channel list unfiltered and without a page token; any exception in the request
     * is printed and the callback is skipped.
     */
    public void getChannelInfo(String ids, final YoutubeCallback<List<Channel>> callback) {
        new AsyncTask<String, Void, ChannelListResponse>() {
            @Override
            protected ChannelListResponse doInBackground(String... params) {
                ChannelListResponse response = new ChannelListResponse();
                try {
                    YouTube.Channels.List youtubeObject = initYoutubeChannel();
                    // The channel id filter takes the comma-separated ids as one value.
                    youtubeObject.setId(params[0]);
                    response = youtubeObject.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(ChannelListResponse response) {
                if (response != null && response.getItems() != null) {
                    callback.call(response.getItems());
                }
            }
        }.execute(ids);
    }

    /**
     * Sends one channel lookup per user name, each in its own task, so the callback fires once per
     * name that returned items; names whose request fails produce no call.
     */
    public void getListMostView(final String[] ids, final YoutubeCallback<List<Channel>> youtubeCallback) {
        for (int i = 0; i < ids.length; i++) {
            final String username = ids[i];
            // Copies the loop index and name into finals so each task's onPostExecute reports the
            // name and position it was started with.
            final int finalI = i;
            new AsyncTask<String, Void, ChannelListResponse>() {
                @Override
                protected ChannelListResponse doInBackground(String... strings) {
                    ChannelListResponse response = new ChannelListResponse();
                    try {
                        YouTube.Channels.List channels = initYoutubeChannel();
                        // Looks the channel up by its user name rather than by channel id.
                        channels.setForUsername(strings[0]);
                        response = channels.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(ChannelListResponse channelListResponse) {
                    if (channelListResponse != null && channelListResponse.getItems() != null) {
                        // "done" marks the response for the last requested user name
                        youtubeCallback.call(channelListResponse.getItems(), finalI == ids.length - 1 ? "done" : "", username);
                    }
                }
            }.execute(username);
        }
    }

    /**
     * Lists a channel's videos newest first through search, then fetches their details; pass an
     * empty page token for the first page.
     */
    public void getListVideoByChannelId(String channelId, String pageToken,
                                        final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, SearchListResponse>() {
            @Override
            protected SearchListResponse doInBackground(String... params) {
                SearchListResponse resp = new SearchListResponse();
                try {
                    YouTube.Search.List search = initYoutubeSearch();
                    search.setType("video");
                    // Orders search hits by date so each page holds the channel's newest uploads
                    // before older ones.
                    search.setOrder("date");
                    String channelId = params[0];
                    String pageToken = params[1];
                    search.setChannelId(channelId);
                    if (!"".equalsIgnoreCase(pageToken)) {
                        search.setPageToken(pageToken);
                    }
                    resp = search.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final SearchListResponse searchListResponse) {
                // Also requires at least one hit, so a channel with no videos gets no detail
                // request and no callback.
                if (searchListResponse != null && searchListResponse.getItems() != null
                        && searchListResponse.getItems().size() > 0) {
                    ArrayList<String> ids = new ArrayList<String>();
                    for (SearchResult item : searchListResponse.getItems()) {
                        ids.add(item.getId().getVideoId());
                    }
                    new AsyncTask<String, Void, VideoListResponse>() {
                        @Override
                        protected VideoListResponse doInBackground(String... strings) {
                            VideoListResponse resp = new VideoListResponse();
                            try {
                                YouTube.Videos.List videosObj = initYoutubeVideos(false);
                                videosObj.setId(strings[0]);
                                resp = videosObj.execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return resp;
                        }

                        @Override
                        protected void onPostExecute(VideoListResponse videoListResponse) {
                            if (videoListResponse != null && videoListResponse.getItems() != null) {
                                filterVideoCannotEmbeddable(videoListResponse.getItems());
                                // The page token again comes from the search response captured
                                // from the outer task.
                                callback.call(videoListResponse.getItems(), searchListResponse.getNextPageToken());
                            }

                        }
                    }.execute(TextUtils.join(",", ids));
                }
            }
        }.execute(channelId, pageToken);
    }

    /**
     * Searches for videos related to the given video id, then fetches their details in a second
     * task; the callback receives the filtered list and the search page token.
     */
    public void getRelatedVideo(String videoId, String pageToken, final YoutubeCallback<List<Video>> youtubeCallback) {
        new AsyncTask<String, Void, SearchListResponse>() {
            @Override
            protected SearchListResponse doInBackground(String... params) {
                SearchListResponse resp = new SearchListResponse();
                try {
                    YouTube.Search.List search = initYoutubeSearch();
                    search.setType("video");
                    String videoId = params[0];
                    String pageToken = params[1];
                    // The related-video filter takes a single video id, so the search covers one
                    // source video per call.
                    search.setRelatedToVideoId(videoId);
                    if (!"".equalsIgnoreCase(pageToken))
                        search.setPageToken(pageToken);
                    resp = search.execute();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(final SearchListResponse response) {
                // Skips the second request when the search returned no hits, so the callback is
                // not invoked for an empty result.
                if (response != null && response.getItems() != null && response.size() > 0
                        && response.getItems().size() > 0) {
                    ArrayList<String> ids = new ArrayList<String>();
                    for (SearchResult result : response.getItems()) {
                        ids.add(result.getId().getVideoId());
                    }
                    new AsyncTask<String, Void, VideoListResponse>() {
                        @Override
                        protected VideoListResponse doInBackground(String... strings) {
                            VideoListResponse resp = new VideoListResponse();
                            try {
                                YouTube.Videos.List video = initYoutubeVideos(false);
                                video.setId(strings[0]);
                                resp = video.execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return resp;
                        }

                        @Override
                        protected void onPostExecute(VideoListResponse videoListResponse) {
                            if (videoListResponse != null && videoListResponse.getItems() != null) {
                                filterVideoCannotEmbeddable(videoListResponse.getItems());
                                youtubeCallback.call(videoListResponse.getItems(), response.getNextPageToken());
                            }
                        }
                    }.execute(TextUtils.join(",", ids));

                }
            }
        }.execute(videoId, pageToken);
    }


    /**
     * Accepts a single id or a comma-separated list from the ArrayList overload, and returns
     * playlist metadata without a page token.
     */
    public void getPlaylistInfo(final String playlistId, final YoutubeCallback<List<Playlist>> callback) {
        new AsyncTask<String, Void, PlaylistListResponse>() {
            @Override
            protected PlaylistListResponse doInBackground(String... params) {
                PlaylistListResponse responses = new PlaylistListResponse();
                try {
                    YouTube.Playlists.List youtubeObj = initYoutubePlaylist();
                    String playlistId = params[0];
                    youtubeObj.setId(playlistId);
                    responses = youtubeObj.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return responses;
            }

            @Override
            protected void onPostExecute(PlaylistListResponse playlist) {
                if (playlist != null && playlist.getItems() != null) {
                    callback.call(playlist.getItems());
                }
            }
        }.execute(playlistId);
    }

    /**
     * Joins the ids with commas so all playlists are fetched in one request.
     */
    public void getPlaylistInfo(final ArrayList<String> playlistIds, final YoutubeCallback<List<Playlist>> callback) {
        String ids = TextUtils.join(",", playlistIds);

        getPlaylistInfo(ids, callback);

    }

    /**
     * Two-step lookup: one page of up to 20 playlist entries, then their full video details
     * through getVideoById; pageToken must not be null because it is compared with equals.
     */
    public void getPlaylistItem(final String playlistId, final String pageToken, final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, PlaylistItemListResponse>() {
            @Override
            protected PlaylistItemListResponse doInBackground(String... params) {
                PlaylistItemListResponse responses = new PlaylistItemListResponse();
                try {
                    YouTube.PlaylistItems.List youtubeObj = initYoutubePlayListItem();
                    String playlistId = params[0];
                    String pageToken = params[1];
                    // An empty token fetches the first page; the playlist id is set afterwards but
                    // still before the request is sent.
                    if (!pageToken.equals("")) {
                        youtubeObj.setPageToken(pageToken);
                    }
                    youtubeObj.setPlaylistId(playlistId);
                    responses = youtubeObj.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return responses;
            }

            @Override
            protected void onPostExecute(final PlaylistItemListResponse playlistItemListResponse) {
                if (playlistItemListResponse != null && playlistItemListResponse.getItems() != null) {
                    ArrayList<String> ids = new ArrayList<String>();
                    for (PlaylistItem playlistItem : playlistItemListResponse.getItems()) {
                        // Takes the video id from each entry's snippet resource id, which is why
                        // the playlist item request asks for the snippet part.
                        ids.add(playlistItem.getSnippet().getResourceId().getVideoId());
                    }
                    // Reuses getVideoById, which also drops non-embeddable videos, so a page may
                    // hold fewer videos than playlist entries.
                    getVideoById(ids, new YoutubeCallback<List<Video>>() {
                        @Override
                        public void call(List<Video> responses, String... responseString) {
                            if (responses != null) {
                                // getVideoById calls back without a token, so the playlist item
                                // page's next token is attached here instead.
                                callback.call(responses, playlistItemListResponse.getNextPageToken());
                            }
                        }
                    });
                }
            }
        }.execute(playlistId, pageToken);
    }


    /**
     * Fetches the category list for the device region, with titles localized by setHl; the
     * callback fires only when at least one category came back.
     */
    public void getVideoCategory(final YoutubeCallback<List<VideoCategory>> callback) {
        new AsyncTask<Void, Void, VideoCategoryListResponse>() {
            @Override
            protected VideoCategoryListResponse doInBackground(Void... voids) {
                VideoCategoryListResponse response = new VideoCategoryListResponse();
                try {
                    YouTube.VideoCategories.List youtubeObj = initYoutubeVideoCategories();
                    // Sets the language used for category titles from Global.DEVICE_LANG.
                    youtubeObj.setHl(Global.DEVICE_LANG);
                    response = youtubeObj.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(VideoCategoryListResponse response) {
                // Reads items without a null check on the response itself; this holds because
                // doInBackground starts from a new response object and returns it unchanged on
                // failure.
                if (response.getItems() != null && response.getItems().size() > 0) {
                    callback.call(response.getItems());
                }
            }
        }.execute();
    }

    /**
     * Lists the mostPopular chart for one category id; pass an empty, non-null page token for the
     * first page.
     */
    public void getVideoByCategory(final String categoryId, final String pageToken, final YoutubeCallback<List<Video>> callback) {
        new AsyncTask<String, Void, VideoListResponse>() {
            @Override
            protected VideoListResponse doInBackground(String... params) {
                VideoListResponse response = new VideoListResponse();
                try {
                    YouTube.Videos.List videoObj = initYoutubeVideos(true);
                    String videoCategoryId = params[0];
                    String pageToken = params[1];
                    // Narrows the popular chart to the given category; the page size and region
                    // repeat the values set by initYoutubeVideos.
                    videoObj.setVideoCategoryId(videoCategoryId);
                    videoObj.setMaxResults(20l);
                    videoObj.setRegionCode(Global.DEVICE_LOCALE);
                    if (!pageToken.equals("")) {
                        videoObj.setPageToken(pageToken);
                    }
                    response = videoObj.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(VideoListResponse response) {
                // Calls back only when the page holds at least one video, before filtering; after
                // filtering the list may be empty.
                if (response.getItems() != null && response.getItems().size() > 0) {
                    filterVideoCannotEmbeddable(response.getItems());
                    callback.call(response.getItems(), response.getNextPageToken());
                }
            }
        }.execute(categoryId, pageToken);
    }

    /**
     * Removes videos whose status says they cannot be embedded, in place, from the list the caller
     * passes in; removal goes through the iterator so the list can be changed while it is walked.
     */
    private void filterVideoCannotEmbeddable(List<Video> listVideo) {
        Iterator<Video> it = listVideo.iterator();
        while (it.hasNext()) {
            Video video = it.next();
            // Relies on the status part being in the video request; each video returned by
            // initYoutubeVideos requests it.
            if (!video.getStatus().getEmbeddable()) {
                it.remove();
            }
        }
    }
}
