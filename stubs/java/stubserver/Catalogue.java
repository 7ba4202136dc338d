package stubserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Stand-in data for the YouTube servers (not reachable here): the channels, playlists, categories
 * and videos that StubServer answers from, read from a JSON file such as stubs/catalogue.json.
 * Gson fills the public fields by their JSON names.
 */
public class Catalogue {
    public List<ChannelEntry> channels;
    public List<PlaylistEntry> playlists;
    public List<CategoryEntry> categories;
    public List<VideoEntry> videos;

    public static class ChannelEntry {
        public String id;
        public String title;
        public String description;
        /** The legacy user name that channels.list forUsername looks up, or null. */
        public String username;
    }

    public static class PlaylistEntry {
        public String id;
        public String title;
        public String channelId;
        /** Video ids in playlist order. */
        public List<String> videos;
    }

    public static class CategoryEntry {
        public String id;
        public String title;
        public boolean assignable;
    }

    public static class VideoEntry {
        public String id;
        public String title;
        public String channelId;
        public String categoryId;
        /** RFC 3339 time, e.g. 2024-06-20T15:00:00Z. */
        public String publishedAt;
        /** ISO 8601 duration, e.g. PT8M14S. */
        public String duration;
        public long views;
        public boolean embeddable;
    }

    public static Catalogue load(String file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return new Gson().fromJson(reader, Catalogue.class);
        } finally {
            reader.close();
        }
    }

    public ChannelEntry channel(String id) {
        for (ChannelEntry channel : channels) {
            if (channel.id.equals(id)) return channel;
        }
        return null;
    }

    public PlaylistEntry playlist(String id) {
        for (PlaylistEntry playlist : playlists) {
            if (playlist.id.equals(id)) return playlist;
        }
        return null;
    }

    public VideoEntry video(String id) {
        for (VideoEntry video : videos) {
            if (video.id.equals(id)) return video;
        }
        return null;
    }
}
