/*
 * Answers YouTube Data API v3 list requests from an in-memory catalogue. answer checks the path
 * and key, then hands the call to one builder per call name. Each builder picks catalogue entries,
 * fills in only the requested parts, and serialises the client library's model objects with Gson.
 * Search, mostPopular videos and playlistItems share page, which slices the results by an offset
 * carried in the page token. The only state is the catalogue passed to the constructor.
 */
package stubserver;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelBrandingSettings;
import com.google.api.services.youtube.model.ChannelContentDetails;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ChannelSnippet;
import com.google.api.services.youtube.model.ImageSettings;
import com.google.api.services.youtube.model.PageInfo;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistContentDetails;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.google.api.services.youtube.model.VideoCategorySnippet;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.google.api.services.youtube.model.VideoStatus;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Catalogue.CategoryEntry;
import stubserver.Catalogue.ChannelEntry;
import stubserver.Catalogue.PlaylistEntry;
import stubserver.Catalogue.VideoEntry;

/**
 * Stand-in for the YouTube Data API v3 (not reachable here): answers the list calls the app makes
 * (videos, search, channels, playlists, playlistItems, videoCategories) from the catalogue, built
 * from the client library's own model classes so the real client parses them.
 */
public class YoutubeApi {
    /** Path prefix of every call, as in https://www.googleapis.com/youtube/v3/videos. */
    public static final String BASE_PATH = "/youtube/v3/";
    private static final JsonFactory JSON = new GsonFactory();
    private static final String NO_FILTER = "No filter selected.";
    private static final List<String> CALLS = Arrays.asList(
            "videos", "search", "channels", "playlists", "playlistItems", "videoCategories");

    private final Catalogue mCatalogue;

    public YoutubeApi(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    public Catalogue getCatalogue() {
        return mCatalogue;
    }

    /** An API error, written as the API's error JSON with its HTTP status. */
    public static class ApiError extends Exception {
        private final int mCode;
        private final String mReason;

        public ApiError(int code, String reason, String message) {
            super(message);
            mCode = code;
            mReason = reason;
        }

        public int getCode() {
            return mCode;
        }

        public String toJson() {
            GenericJson item = new GenericJson().set("message", getMessage())
                    .set("domain", "global").set("reason", mReason);
            GenericJson error = new GenericJson().set("code", mCode).set("message", getMessage())
                    .set("errors", Collections.singletonList(item));
            return toJsonString(new GenericJson().set("error", error));
        }
    }

    /**
     * Answers one call: path is the request path on the API host, params its decoded query.
     * Returns the response JSON or throws the error the API would give.
     */
    public String answer(String path, Map<String, String> params) throws ApiError {
        String call = path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : "";
        if (!CALLS.contains(call)) throw new ApiError(404, "notFound", "Not Found");
        String key = params.get("key");
        // Any non-empty key is accepted here, whereas the real API also rejects keys it does not
        // recognise with a 400 keyInvalid error.
        if (key == null || key.length() == 0) {
            throw new ApiError(400, "badRequest", "The request is missing a valid API key.");
        }
        // A missing part gives items with only kind and id here, whereas the real API requires
        // part and answers 400 when it is absent.
        List<String> parts = split(params.get("part"));
        GenericJson response;
        if ("videos".equals(call)) {
            response = videos(params, parts);
        } else if ("search".equals(call)) {
            response = search(params, parts);
        } else if ("channels".equals(call)) {
            response = channels(params, parts);
        } else if ("playlists".equals(call)) {
            response = playlists(params, parts);
        } else if ("playlistItems".equals(call)) {
            response = playlistItems(params);
        } else {
            response = videoCategories();
        }
        return toJsonString(response);
    }

    private VideoListResponse videos(Map<String, String> params, List<String> parts) throws ApiError {
        VideoListResponse response = new VideoListResponse().setKind("youtube#videoListResponse");
        List<VideoEntry> found = new ArrayList<>();
        if (params.get("id") != null) {
            // Request order, unknown ids skipped, no paging
            for (String id : split(params.get("id"))) {
                VideoEntry video = mCatalogue.video(id);
                if (video != null) found.add(video);
            }
        } else if ("mostPopular".equals(params.get("chart"))) {
            String category = params.get("videoCategoryId");
            for (VideoEntry video : byViews()) {
                if (category == null || category.equals(video.categoryId)) found.add(video);
            }
            found = page(found, params, response);
        } else {
            throw new ApiError(400, "missingRequiredParameter", NO_FILTER);
        }
        List<Video> items = new ArrayList<>();
        for (VideoEntry entry : found) {
            items.add(video(entry, parts));
        }
        return response.setItems(items);
    }

    private Video video(VideoEntry entry, List<String> parts) {
        Video video = new Video().setKind("youtube#video").setId(entry.id);
        // The description repeats the title, and the definition, privacy status, upload status and
        // live broadcast content below are fixed values, whereas the real API reports each video's
        // own.
        if (parts.contains("snippet")) {
            video.setSnippet(new VideoSnippet().setTitle(entry.title).setDescription(entry.title)
                    .setChannelId(entry.channelId).setChannelTitle(channelTitle(entry.channelId))
                    .setCategoryId(entry.categoryId).setPublishedAt(DateTime.parseRfc3339(entry.publishedAt))
                    .setThumbnails(thumbnails("vi/" + entry.id)).setLiveBroadcastContent("none"));
        }
        if (parts.contains("contentDetails")) {
            video.setContentDetails(new VideoContentDetails().setDuration(entry.duration).setDefinition("hd"));
        }
        if (parts.contains("statistics")) {
            video.setStatistics(new VideoStatistics().setViewCount(BigInteger.valueOf(entry.views)));
        }
        if (parts.contains("status")) {
            video.setStatus(new VideoStatus().setEmbeddable(entry.embeddable)
                    .setPrivacyStatus("public").setUploadStatus("processed"));
        }
        return video;
    }

    /**
     * Video search. Filters combine: channelId, relatedToVideoId (same category or channel, not
     * the video itself) and q (videos whose title holds any of its words, most words first).
     * Otherwise the order is by views, or newest first with order=date.
     */
    private SearchListResponse search(Map<String, String> params, List<String> parts) throws ApiError {
        SearchListResponse response = new SearchListResponse().setKind("youtube#searchListResponse");
        // Only videos are ever returned here, whereas the real search also returns channels and
        // playlists unless type=video is given.
        List<VideoEntry> found = byViews();
        String channelId = params.get("channelId");
        String relatedId = params.get("relatedToVideoId");
        String query = params.get("q");
        if (channelId != null || relatedId != null) {
            VideoEntry related = relatedId == null ? null : mCatalogue.video(relatedId);
            List<VideoEntry> kept = new ArrayList<>();
            for (VideoEntry video : found) {
                boolean isRelated = related != null && video != related
                        && (video.categoryId.equals(related.categoryId) || video.channelId.equals(related.channelId));
                if ((channelId == null || channelId.equals(video.channelId)) && (relatedId == null || isRelated)) {
                    kept.add(video);
                }
            }
            found = kept;
        }
        if (query != null) {
            List<String> words = words(query);
            final Map<VideoEntry, Integer> score = new HashMap<>();
            for (VideoEntry video : found) {
                int count = 0;
                List<String> titleWords = words(video.title);
                for (String word : words) {
                    if (titleWords.contains(word)) count++;
                }
                if (count > 0) score.put(video, count);
            }
            found.retainAll(score.keySet());
            // A stable sort, so equal scores keep the view order
            Collections.sort(found, new Comparator<VideoEntry>() {
                @Override
                public int compare(VideoEntry a, VideoEntry b) {
                    return score.get(b) - score.get(a);
                }
            });
        }
        if ("date".equals(params.get("order"))) {
            found = newestFirst(found);
        }
        List<SearchResult> items = new ArrayList<>();
        for (VideoEntry entry : found) {
            SearchResult result = new SearchResult().setKind("youtube#searchResult")
                    .setId(new ResourceId().setKind("youtube#video").setVideoId(entry.id));
            if (parts.contains("snippet")) {
                result.setSnippet(new SearchResultSnippet().setTitle(entry.title).setDescription(entry.title)
                        .setChannelId(entry.channelId).setChannelTitle(channelTitle(entry.channelId))
                        .setPublishedAt(DateTime.parseRfc3339(entry.publishedAt))
                        .setThumbnails(thumbnails("vi/" + entry.id)).setLiveBroadcastContent("none"));
            }
            items.add(result);
        }
        return response.setRegionCode(params.get("regionCode")).setItems(page(items, params, response));
    }

    private ChannelListResponse channels(Map<String, String> params, List<String> parts) throws ApiError {
        List<ChannelEntry> found = new ArrayList<>();
        if (params.get("id") != null) {
            for (String id : split(params.get("id"))) {
                ChannelEntry channel = mCatalogue.channel(id);
                if (channel != null) found.add(channel);
            }
        } else if (params.get("forUsername") != null) {
            for (ChannelEntry channel : mCatalogue.channels) {
                if (params.get("forUsername").equalsIgnoreCase(channel.username)) found.add(channel);
            }
        } else {
            throw new ApiError(400, "missingRequiredParameter", NO_FILTER);
        }
        List<Channel> items = new ArrayList<>();
        for (ChannelEntry entry : found) {
            Channel channel = new Channel().setKind("youtube#channel").setId(entry.id);
            if (parts.contains("snippet")) {
                channel.setSnippet(new ChannelSnippet().setTitle(entry.title).setDescription(entry.description)
                        .setThumbnails(thumbnails("ch/" + entry.id)));
            }
            if (parts.contains("contentDetails")) {
                channel.setContentDetails(new ChannelContentDetails().setRelatedPlaylists(
                        new ChannelContentDetails.RelatedPlaylists().setUploads(uploadsId(entry.id))));
            }
            if (parts.contains("brandingSettings")) {
                channel.setBrandingSettings(new ChannelBrandingSettings().setImage(new ImageSettings()
                        .setBannerMobileExtraHdImageUrl(imageUrl("ch/" + entry.id + "/banner.jpg"))));
            }
            items.add(channel);
        }
        return new ChannelListResponse().setKind("youtube#channelListResponse")
                .setPageInfo(new PageInfo().setTotalResults(items.size()).setResultsPerPage(items.size()))
                .setItems(items);
    }

    private PlaylistListResponse playlists(Map<String, String> params, List<String> parts) throws ApiError {
        if (params.get("id") == null) throw new ApiError(400, "missingRequiredParameter", NO_FILTER);
        List<Playlist> items = new ArrayList<>();
        for (String id : split(params.get("id"))) {
            PlaylistEntry entry = mCatalogue.playlist(id);
            if (entry == null) continue;
            Playlist playlist = new Playlist().setKind("youtube#playlist").setId(entry.id);
            if (parts.contains("snippet")) {
                // A playlist shows the thumbnail of its first video
                playlist.setSnippet(new PlaylistSnippet().setTitle(entry.title).setChannelId(entry.channelId)
                        .setChannelTitle(channelTitle(entry.channelId)).setThumbnails(thumbnails("vi/" + entry.videos.get(0))));
            }
            if (parts.contains("contentDetails")) {
                playlist.setContentDetails(new PlaylistContentDetails().setItemCount((long) entry.videos.size()));
            }
            items.add(playlist);
        }
        return new PlaylistListResponse().setKind("youtube#playlistListResponse").setItems(items);
    }

    /** Items of a catalogue playlist, or of a channel's uploads playlist (its newest first). */
    private PlaylistItemListResponse playlistItems(Map<String, String> params) throws ApiError {
        String playlistId = params.get("playlistId");
        PlaylistEntry entry = playlistId == null ? null : mCatalogue.playlist(playlistId);
        List<String> videoIds = new ArrayList<>();
        String channelId = null;
        if (entry != null) {
            videoIds = entry.videos;
            channelId = entry.channelId;
        } else {
            for (ChannelEntry channel : mCatalogue.channels) {
                if (uploadsId(channel.id).equals(playlistId)) channelId = channel.id;
            }
            if (channelId == null) {
                throw new ApiError(404, "playlistNotFound",
                        "The playlist identified with the request's playlistId parameter cannot be found.");
            }
            for (VideoEntry video : newestFirst(mCatalogue.videos)) {
                if (video.channelId.equals(channelId)) videoIds.add(video.id);
            }
        }
        List<PlaylistItem> items = new ArrayList<>();
        for (int i = 0; i < videoIds.size(); i++) {
            VideoEntry video = mCatalogue.video(videoIds.get(i));
            items.add(new PlaylistItem().setKind("youtube#playlistItem").setId(playlistId + "." + i)
                    .setSnippet(new PlaylistItemSnippet().setPlaylistId(playlistId).setPosition((long) i)
                            .setTitle(video.title).setChannelId(channelId).setChannelTitle(channelTitle(channelId))
                            .setPublishedAt(DateTime.parseRfc3339(video.publishedAt))
                            .setThumbnails(thumbnails("vi/" + video.id))
                            .setResourceId(new ResourceId().setKind("youtube#video").setVideoId(video.id))));
        }
        PlaylistItemListResponse response = new PlaylistItemListResponse().setKind("youtube#playlistItemListResponse");
        return response.setItems(page(items, params, response));
    }

    /**
     * Every catalogue category is returned and all parameters are ignored here, whereas the real
     * API requires an id or regionCode filter.
     */
    private VideoCategoryListResponse videoCategories() {
        List<VideoCategory> items = new ArrayList<>();
        for (CategoryEntry entry : mCatalogue.categories) {
            items.add(new VideoCategory().setKind("youtube#videoCategory").setId(entry.id)
                    .setSnippet(new VideoCategorySnippet().setTitle(entry.title).setAssignable(entry.assignable)));
        }
        return new VideoCategoryListResponse().setKind("youtube#videoCategoryListResponse").setItems(items);
    }

    /**
     * Cuts the page that pageToken (default the first) and maxResults (default 5) ask for out of
     * all results, and sets the response's pageInfo and nextPageToken (absent on the last page).
     */
    private static <T> List<T> page(List<T> all, Map<String, String> params, GenericJson response) throws ApiError {
        String token = params.get("pageToken");
        int from = 0;
        if (token != null && token.length() > 0) {
            // Tokens here are P followed by the result offset, so the second page of five is P5,
            // whereas the real API issues opaque tokens.
            if (!token.matches("P[0-9]+") || Integer.parseInt(token.substring(1)) > all.size()) {
                throw new ApiError(400, "invalidPageToken", "The request specifies an invalid page token.");
            }
            from = Integer.parseInt(token.substring(1));
        }
        // maxResults has no range check here, and a non-numeric value throws NumberFormatException
        // instead of an ApiError, whereas the real API rejects values above 50 with a 400 error.
        int size = params.get("maxResults") == null ? 5 : Integer.parseInt(params.get("maxResults"));
        int to = Math.min(all.size(), from + size);
        response.set("pageInfo", new PageInfo().setTotalResults(all.size()).setResultsPerPage(size));
        if (to < all.size()) {
            response.set("nextPageToken", "P" + to);
        }
        return new ArrayList<>(all.subList(from, to));
    }

    /** All videos, most viewed first. */
    private List<VideoEntry> byViews() {
        List<VideoEntry> videos = new ArrayList<>(mCatalogue.videos);
        Collections.sort(videos, new Comparator<VideoEntry>() {
            @Override
            public int compare(VideoEntry a, VideoEntry b) {
                return Long.compare(b.views, a.views);
            }
        });
        return videos;
    }

    /** The given videos, newest first. */
    private static List<VideoEntry> newestFirst(List<VideoEntry> videos) {
        List<VideoEntry> sorted = new ArrayList<>(videos);
        Collections.sort(sorted, new Comparator<VideoEntry>() {
            @Override
            public int compare(VideoEntry a, VideoEntry b) {
                return Long.compare(DateTime.parseRfc3339(b.publishedAt).getValue(),
                        DateTime.parseRfc3339(a.publishedAt).getValue());
            }
        });
        return sorted;
    }

    private String channelTitle(String channelId) {
        ChannelEntry channel = mCatalogue.channel(channelId);
        return channel == null ? null : channel.title;
    }

    /** A channel's uploads playlist id: UC... becomes UU.... */
    private static String uploadsId(String channelId) {
        return "UU" + channelId.substring(2);
    }

    private static String imageUrl(String path) {
        return "https://" + StubServer.THUMBNAIL_HOST + "/" + path;
    }

    private static ThumbnailDetails thumbnails(String folder) {
        return new ThumbnailDetails()
                .setDefault(new Thumbnail().setUrl(imageUrl(folder + "/default.jpg")).setWidth(120L).setHeight(90L))
                .setHigh(new Thumbnail().setUrl(imageUrl(folder + "/hqdefault.jpg")).setWidth(480L).setHeight(360L));
    }

    /** Comma-separated values, e.g. "snippet,status" or a list of ids. */
    private static List<String> split(String value) {
        return value == null ? Collections.<String>emptyList() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    /** Lower-case words of a text, split at anything but letters and digits. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0) words.add(word);
        }
        return words;
    }

    private static String toJsonString(Object data) {
        try {
            return JSON.toString(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
