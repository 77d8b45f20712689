// Stand-in of the app's venue web API, for the Robolectric tests and the start session (not the real server).
// VenueServer: starts one local HTTP server per JVM (class loader) and routes the GET paths; answers come from
// /venue-data.json and the query. Also answers /api/regions/list, /api/search/init, /api/stats/log and /images/**.
package stub.venueapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves fixed data from one loopback server per class loader, started lazily by start(). Each GET
 * is parsed into a Req and routed to Search or Profile, and a Req.Fail becomes its status with an
 * {"error": message} body.
 */
public final class VenueServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final List<Map<String, String>> STATS = new ArrayList<>();
    private static String base;
    private static HttpServer server;

    private final Data data;
    private final Search search;
    private final Profile profile;
    private final byte[] placeholder;

    private VenueServer() throws IOException {
        data = new Data();
        search = new Search(data);
        profile = new Profile(data);
        try (InputStream in = VenueServer.class.getResourceAsStream("/placeholder.png")) {
            if (in == null) throw new IllegalStateException("resource /placeholder.png not on the classpath");
            placeholder = in.readAllBytes();
        }
    }

    /** Starts the server once (later calls return the same base) and returns "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (base != null) return base;
        try {
            VenueServer api = new VenueServer();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", api::handle);
            s.setExecutor(Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "venue-api");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts it: start it from a daemon
            // thread so the server never keeps the JVM alive.
            Thread starter = new Thread(s::start, "venue-api-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            base = "http://127.0.0.1:" + s.getAddress().getPort();
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("venue API stand-in could not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the venue API stand-in", e);
        }
    }

    /** The query maps /api/stats/log received so far, in order (a copy). */
    public static List<Map<String, String>> statsLog() {
        synchronized (STATS) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> m : STATS) copy.add(new LinkedHashMap<>(m));
            return copy;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, error("only GET"));
                return;
            }
            // Every path under /images/ gets the same placeholder PNG, whatever image the path
            // names.
            if (path.startsWith("/images/")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, placeholder.length);
                ex.getResponseBody().write(placeholder);
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex.getRequestURI().getRawQuery(), host == null ? "127.0.0.1:" + server.getAddress().getPort() : host);
            JsonObject answer = route(path, r);
            if (answer == null) send(ex, 404, error("unknown path " + path));
            else send(ex, 200, answer);
        } catch (Req.Fail f) {
            send(ex, f.status, error(f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String path, Req r) {
        switch (path) {
            case "/api/regions/list": {
                JsonObject o = new JsonObject();
                o.add("regions", data.root.getAsJsonArray("regions"));
                return o;
            }
            case "/api/search/init": {
                JsonArray n = data.root.getAsJsonObject("neighborhoods").getAsJsonArray(r.region());
                JsonObject o = new JsonObject();
                o.add("neighborhoods", n == null ? new JsonArray() : n);
                return o;
            }
            // Stats calls are only recorded for statsLog() and printed, and nothing else here
            // reads them.
            case "/api/stats/log": {
                synchronized (STATS) {
                    STATS.add(r.query);
                }
                System.out.println("[venue-api] stats/log " + r.query);
                JsonObject o = new JsonObject();
                o.addProperty("logged", true);
                return o;
            }
            case "/api/search/dining": return search.venues("dining", r);
            case "/api/search/nightlife": return search.venues("nightlife", r);
            case "/api/search/events": return search.events(r);
            case "/api/venues/get": return profile.venue(r);
            case "/api/venues/week": return profile.week(r);
            case "/api/photos/list": return profile.photos(r);
            case "/api/events/upcoming": return profile.upcoming(r);
            case "/api/events/get": return profile.event(r);
            default: return null;
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
