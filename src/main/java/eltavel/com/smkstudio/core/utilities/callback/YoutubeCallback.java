package eltavel.com.smkstudio.core.utilities.callback;

/**
 * Receives the result of a YouTube request.
 *
 * @param <T> the response type
 */
public interface YoutubeCallback<T> {
    /**
     * @param response the result
     * @param data extra values; for paged requests data[0] is the next page token
     */
    void call(T response, String... data);
}
