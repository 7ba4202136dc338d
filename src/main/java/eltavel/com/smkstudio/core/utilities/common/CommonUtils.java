package eltavel.com.smkstudio.core.utilities.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.database.model.Video;

/**
 * Small static helpers shared by the screens.
 */
public class CommonUtils {
    /** One number and its unit in an ISO 8601 duration, e.g. "4M" in "PT4M5S". */
    private static final Pattern DURATION_PART = Pattern.compile("(\\d+)([DHMS])");

    /**
     * Tells whether the text parses as a JSON object.
     */
    public static boolean isJSONObjectString(String text) {
        if (text == null) return false;
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Runs the runnable on the main looper after the delay.
     */
    public static void setTimeOut(Runnable runnable, int ms) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
    }

    /**
     * Runs the runnable on the activity's UI thread after the delay; callable from any thread.
     */
    public static void setTimeoutRunUI(final Runnable runnable, int ms, final Activity activity) {
        setTimeOut(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(runnable);
            }
        }, ms);
    }

    /**
     * Tells whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Looks a resource id up by name, e.g. ("text_us_trending_karaoke", "string").
     *
     * @return the id, or 0 when there is no such resource
     */
    public static int getResourceByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Reads an assets file as a JSON object, e.g. ("data/", "us.json").
     *
     * @return the object, or null when the file is absent or not a JSON object
     */
    public static JSONObject readJSONObjectFromAssets(String folder, String file, Context context) {
        try {
            InputStream in = context.getAssets().open(folder + file);
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String text = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies a JSON array of strings into a list.
     */
    public static ArrayList<String> convertJSONArrayStringToArrayListString(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Loads an image URL into the view, cropped to fill it.
     */
    public static void loadImage(Context context, String uri, ImageView imageView) {
        loadImage(context, uri, imageView, true);
    }

    /**
     * Loads an image URL into the view; an empty or null URL just clears the view.
     *
     * @param isFit true to scale and crop the image to fill the view, false to show it as it is
     */
    public static void loadImage(Context context, String uri, ImageView imageView, boolean isFit) {
        RequestCreator request = Picasso.with(context).load(TextUtils.isEmpty(uri) ? null : uri);
        if (isFit) {
            request.fit().centerCrop();
        }
        request.into(imageView);
    }

    /**
     * Sends a screen view hit for the named screen.
     */
    public static void setupGoogleAnalyticTracker(String screenName) {
        Global.mTracker.setScreenName(screenName);
        Global.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Makes a list model from a stored video.
     */
    public static VideoModel initVideoModel(Video video) {
        return new VideoModel(video.getVideoChannelId(), video.getVideoThumbURI(), video.getVideoChannelTitle(),
                video.getVideoDuration(), video.getVideoId(), video.getVideoName(), video.getVideoViewCount());
    }

    /**
     * Turns an ISO 8601 duration into clock text: PT4M5S gives "4:05", PT1H2M3S gives "1:02:03".
     */
    public static String parseDuration(String iso8601) {
        if (iso8601 == null) return "";
        long seconds = 0;
        Matcher matcher = DURATION_PART.matcher(iso8601);
        while (matcher.find()) {
            long value = Long.parseLong(matcher.group(1));
            switch (matcher.group(2).charAt(0)) {
                case 'D':
                    value *= 24 * 60 * 60;
                    break;
                case 'H':
                    value *= 60 * 60;
                    break;
                case 'M':
                    value *= 60;
                    break;
                default:
                    break;
            }
            seconds += value;
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Groups the digits, e.g. 1234567 gives "1,234,567".
     */
    public static String parseNumber(long number) {
        return String.format(Locale.US, "%,d", number);
    }
}
