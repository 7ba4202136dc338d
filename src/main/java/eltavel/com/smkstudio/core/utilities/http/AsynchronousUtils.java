package eltavel.com.smkstudio.core.utilities.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Plain HTTP GET requests.
 */
public class AsynchronousUtils {
    /** Connect and read timeout of one request, and the longest wait for a worker request. */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Fetches the URL on the calling thread.
     *
     * @return the response body as a String
     * @throws IOException when the request fails or the server answers with an error status
     */
    public static Object makeGetRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getInputStream throws for error statuses such as 404.
            InputStream in = connection.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return body;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches the URL, optionally on a worker thread, so it is safe to call from the main thread.
     *
     * @param inBackground true to run the request on a worker thread and wait for it
     * @return the response body as a String
     * @throws IOException when the request fails or does not finish in time
     */
    public static Object makeGetRequest(final String url, boolean inBackground) throws IOException {
        if (!inBackground) {
            return makeGetRequest(url);
        }
        FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws IOException {
                return makeGetRequest(url);
            }
        });
        new Thread(task).start();
        try {
            return task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.getCause());
        } catch (InterruptedException | TimeoutException e) {
            task.cancel(true);
            throw new IOException(e);
        }
    }
}
