package eltavel.com.smkstudio.core.settings;

/**
 * App-wide constants.
 */
public class Constants {
    /** Application name sent with YouTube Data API requests. */
    public static final String APP_NAME = "SMK Studio";

    /** YouTube Data API key; MainActivity sets it from R.string.youtube_api_key. */
    public static String YOUTUBE_API_KEY = "";
}
