// Stand-in of the app's venue web API, for the Robolectric tests and the start session (not the real server).
// Req: one GET request's query (parsed by name, last value wins), the host for image URLs, and typed getters.
package stub.venueapi;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    /** Thrown to answer with an HTTP error status and {"error": message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private static final DateTimeFormatter DATE_IN = DateTimeFormatter.ofPattern("u-M-d").withResolverStyle(ResolverStyle.STRICT);

    final Map<String, String> query;
    final String base;              // "http://" + Host, for absolute image URLs
    final LocalDate today = LocalDate.now();
    final LocalDateTime now = LocalDateTime.now();

    Req(String rawQuery, String host) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                try {
                    k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                    v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    throw new Fail(400, "bad query encoding: " + part);
                }
                q.remove(k);          // keep the order of the last occurrence
                q.put(k, v);
            }
        }
        query = Collections.unmodifiableMap(q);
        base = "http://" + host;
    }

    /** The value, or null when absent or empty. */
    String str(String name) {
        String v = query.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    int integer(String name, int dflt) {
        String v = str(name);
        if (v == null) return dflt;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad number for " + name + ": " + v);
        }
    }

    int required(String name) {
        if (str(name) == null) throw new Fail(400, "missing " + name);
        return integer(name, 0);
    }

    int page() {
        int p = integer("page", 0);
        if (p < 0) throw new Fail(400, "bad page: " + p);
        return p;
    }

    /** The date asked for ("yyyy-MM-dd", unpadded accepted), default today. */
    LocalDate date() {
        String v = str("date");
        if (v == null) return today;
        try {
            return LocalDate.parse(v, DATE_IN);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "bad date: " + v);
        }
    }

    /** {lat, lng} from location_lat/location_lng, or null when either is absent. */
    double[] location() {
        String lat = str("location_lat"), lng = str("location_lng");
        if (lat == null || lng == null) return null;
        return new double[] {coordinate("location_lat", lat), coordinate("location_lng", lng)};
    }

    private static double coordinate(String name, String v) {
        try {
            double d = Double.parseDouble(v);
            if (Double.isFinite(d)) return d;
        } catch (NumberFormatException e) {
            // fall through
        }
        throw new Fail(400, "bad number for " + name + ": " + v);
    }

    String user() { return str("connect_user_id"); }

    String region() {
        String r = str("region_id");
        return r == null ? "1" : r;
    }
}
