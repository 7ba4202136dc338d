package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import stubserver.Catalogue.VideoEntry;

/**
 * Stand-in for the servers the app talks to, none of which can be reached here: the YouTube Data
 * API v3, search suggestions, the remote UI settings and the thumbnail host. One HTTP server on
 * 127.0.0.1 answers them all from stubs/catalogue.json and stubs/ui-config/ (paths relative to the
 * working directory, the project root). The app's URLs stay as they are: start() installs a URL
 * stream handler factory that sends http and https requests for those hosts to the server as
 * http://127.0.0.1:PORT/{original host}{path}?{query}.
 */
public class StubServer {
    /** System property holding the port once the server runs; it outlives sandbox class loaders. */
    public static final String PORT_PROPERTY = "stubserver.port";
    public static final String CATALOGUE_FILE = "stubs/catalogue.json";
    public static final String UI_CONFIG_DIR = "stubs/ui-config/";
    public static final String API_HOST = "www.googleapis.com";
    public static final String SUGGEST_HOST = "suggestqueries.google.com";
    public static final String UI_CONFIG_HOST = "ui-config.example";
    public static final String THUMBNAIL_HOST = "i.ytimg.com";
    /** Every host the server answers. */
    public static final List<String> HOSTS = Arrays.asList(
            API_HOST, "youtube.googleapis.com", SUGGEST_HOST, UI_CONFIG_HOST, THUMBNAIL_HOST);

    private static final int MAX_SUGGESTIONS = 10;

    /**
     * Starts the server and the routing once per JVM and returns the port; later calls, also from
     * another class loader, return the same port.
     */
    public static synchronized int start() {
        String running = System.getProperty(PORT_PROPERTY);
        if (running != null) return Integer.parseInt(running);
        try {
            final YoutubeApi api = new YoutubeApi(Catalogue.load(CATALOGUE_FILE));
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange, api);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server,
            // so a daemon thread starts it and the server never keeps the JVM alive.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            int port = server.getAddress().getPort();
            installRouting();
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            return port;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends http and https URLs of the served hosts to the server; other hosts go to the JDK's own
     * handlers. The factory can be set once per JVM: if it is already set (by an earlier class
     * loader's StubServer), that one already routes here, since it reads the port at connect time.
     */
    private static void installRouting() throws MalformedURLException {
        // Made before the factory is set, so they keep the JDK's handlers; a URL built against a
        // context of the same protocol reuses the context's handler.
        final URL httpContext = new URL("http://127.0.0.1/");
        final URL httpsContext = new URL("https://127.0.0.1/");
        final URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return target(url).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                // The proxy applies only to hosts that are not routed to the local server
                URL target = target(url);
                return target.getHost().equals(url.getHost()) ? target.openConnection(proxy) : target.openConnection();
            }

            private URL target(URL url) throws MalformedURLException {
                String host = url.getHost().toLowerCase(Locale.US);
                if (HOSTS.contains(host)) {
                    return new URL(httpContext, "http://127.0.0.1:" + System.getProperty(PORT_PROPERTY)
                            + "/" + host + url.getFile());
                }
                return new URL("https".equals(url.getProtocol()) ? httpsContext : httpContext, url.toString());
            }
        };
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "http".equals(protocol) || "https".equals(protocol) ? handler : null;
                }
            });
        } catch (Error alreadySet) {
            // Set earlier in this JVM
        }
    }

    /** Answers one request by its original host, taken from the first path segment. */
    private static void answer(HttpExchange exchange, YoutubeApi api) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String hostPath = slash < 0 ? "/" : path.substring(slash);
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());

        if (host.endsWith("googleapis.com")) {
            try {
                send(exchange, 200, "application/json; charset=UTF-8", api.answer(hostPath, params).getBytes("UTF-8"));
            } catch (YoutubeApi.ApiError e) {
                send(exchange, e.getCode(), "application/json; charset=UTF-8", e.toJson().getBytes("UTF-8"));
            }
        } else if (host.equals(SUGGEST_HOST) && hostPath.equals("/complete/search")) {
            send(exchange, 200, "text/javascript; charset=UTF-8", suggestions(api, params.get("q")).getBytes("UTF-8"));
        } else if (host.equals(UI_CONFIG_HOST) && hostPath.matches("/[^/]+\\.json")) {
            File file = new File(UI_CONFIG_DIR + hostPath.substring(1));
            if (file.isFile()) {
                send(exchange, 200, "application/json; charset=UTF-8", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
            }
        } else if (host.equals(THUMBNAIL_HOST)) {
            boolean isJpeg = hostPath.endsWith(".jpg") || hostPath.endsWith(".jpeg");
            send(exchange, 200, isJpeg ? "image/jpeg" : "image/png", image(hostPath, isJpeg ? "jpg" : "png"));
        } else {
            send(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
        }
    }

    /** ["text", [titles holding the text, ignoring case, at most 10]]. */
    private static String suggestions(YoutubeApi api, String text) {
        String query = text == null ? "" : text;
        List<String> found = new ArrayList<>();
        for (VideoEntry video : api.getCatalogue().videos) {
            if (found.size() < MAX_SUGGESTIONS
                    && video.title.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US))) {
                found.add(video.title);
            }
        }
        return new Gson().toJson(Arrays.asList(query, found));
    }

    /** A solid 120x90 image whose colour follows the path, so different images tell apart. */
    private static byte[] image(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
