// Stand-in of the app's venue web API, for the Robolectric tests and the start session (not the real server).
// Data: reads /venue-data.json from the classpath and builds the VENUE, venue_day and EVENT records of the answers.
package stub.venueapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Every key of a venue_day answer, in order. */
    private static final String[] DAY_KEYS = {"closed", "hours_text", "themes", "food_specials", "bar_specials",
        "dining_description", "nightlife_description", "cover_charge", "women_cover_charge", "start", "end",
        "dining_start", "dining_end", "breakfast_start", "breakfast_end", "brunch_start", "brunch_end",
        "lunch_start", "lunch_end", "dinner_start", "dinner_end", "latenight_start", "atmosphere"};

    final JsonObject root;
    final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    final Map<Integer, JsonObject> events = new LinkedHashMap<>();

    Data() {
        try (InputStream in = Data.class.getResourceAsStream("/venue-data.json")) {
            if (in == null) throw new IllegalStateException("resource /venue-data.json not on the classpath");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /venue-data.json", e);
        }
        for (JsonElement v : root.getAsJsonArray("venues")) venues.put(v.getAsJsonObject().get("id").getAsInt(), v.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("events")) events.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    // ---- lookups

    /** A filter table, e.g. table("dining", "cuisines"). */
    JsonArray table(String section, String name) {
        return root.getAsJsonObject("filters").getAsJsonObject(section).getAsJsonArray(name);
    }

    /** The name of id in a filter table, or null. */
    String filterName(String section, String name, int id) {
        for (JsonElement f : table(section, name)) {
            if (f.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) return f.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    JsonObject venue(int id) {
        JsonObject v = venues.get(id);
        if (v == null) throw new Req.Fail(404, "no venue " + id);
        return v;
    }

    static boolean hasKind(JsonObject v, String kind) { return contains(v.getAsJsonArray("kinds"), kind); }

    static boolean contains(JsonArray a, String s) {
        if (a == null || s == null) return false;
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(s)) return true;
        return false;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean nonEmpty(JsonObject o, String key) {
        String s = text(o, key);
        return s != null && !s.trim().isEmpty();
    }

    static int weekday(LocalDate d) { return d.getDayOfWeek().getValue() - 1; }   // 0 = Monday

    LocalDate eventDate(JsonObject e, Req r) { return r.today.plusDays(e.get("day_offset").getAsInt()); }

    /** Events of a venue on one date (date == null: from today on), by date then start time. */
    List<JsonObject> venueEvents(int venueId, LocalDate date, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events.values()) {
            if (e.get("venue_id").getAsInt() != venueId) continue;
            LocalDate d = eventDate(e, r);
            if (date != null ? d.equals(date) : !d.isBefore(r.today)) out.add(e);
        }
        out.sort(Comparator.comparing((JsonObject e) -> eventDate(e, r)).thenComparing(BY_START));
        return out;
    }

    /** Start time ascending, null last, then id. */
    static final Comparator<JsonObject> BY_START = Comparator
        .comparing((JsonObject e) -> text(e, "start"), Comparator.nullsLast(Comparator.<String>naturalOrder()))
        .thenComparingInt(e -> e.get("id").getAsInt());

    // ---- computed values

    /** Miles from the asked location (haversine), rounded to 2 decimals; 0 without a location. */
    static double distance(double[] loc, double lat, double lng) {
        if (loc == null) return 0;
        double p1 = Math.toRadians(loc[0]), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - loc[1]);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        double miles = 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
        return Math.round(miles * 100) / 100.0;
    }

    static double distance(double[] loc, JsonObject v) {
        return distance(loc, v.get("latitude").getAsDouble(), v.get("longitude").getAsDouble());
    }

    static boolean isGoing(JsonObject v, Req r) { return contains(v.getAsJsonArray("going_users"), r.user()); }

    String absolute(JsonObject o, String key, Req r) {
        String path = text(o, key);
        return path == null || path.isEmpty() ? null : r.base + path;
    }

    /** The full venue_day of a date: the venue's day with that weekday's overrides, or the closed day. */
    JsonObject venueDay(JsonObject v, LocalDate date) {
        int wd = weekday(date);
        JsonObject merged = new JsonObject();
        if (contains(v.getAsJsonArray("closed_days"), String.valueOf(wd))) {
            merged = root.getAsJsonObject("closed_day");
        } else {
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("day").entrySet()) merged.add(e.getKey(), e.getValue());
            JsonObject over = v.getAsJsonObject("week_overrides").getAsJsonObject(String.valueOf(wd));
            if (over != null) for (Map.Entry<String, JsonElement> e : over.entrySet()) merged.add(e.getKey(), e.getValue());
        }
        JsonObject day = new JsonObject();
        for (String k : DAY_KEYS) {
            JsonElement val = merged.get(k);
            if (val == null || val.isJsonNull()) {
                val = k.equals("closed") ? new JsonPrimitive(false)
                    : k.equals("themes") ? new JsonArray()
                    : k.equals("hours_text") ? new JsonPrimitive("") : JsonNull.INSTANCE;
            }
            day.add(k, val.deepCopy());
        }
        return day;
    }

    /** {"body","timestamp"} or null; an array in the data (e.g. []) is sent as it is. */
    static JsonElement announcement(JsonObject v, Req r) {
        JsonElement a = v.get("announcement");
        if (a == null || a.isJsonNull()) return JsonNull.INSTANCE;
        if (a.isJsonArray()) return a.deepCopy();
        JsonObject o = new JsonObject();
        o.addProperty("body", text(a.getAsJsonObject(), "body"));
        o.addProperty("timestamp", r.now.minusHours(a.getAsJsonObject().get("hours_ago").getAsLong()).format(STAMP));
        return o;
    }

    /** The venue's dining specials (weekday < 0: all), as answered. The data may hold one special alone. */
    static JsonArray diningSpecials(JsonObject v, int weekday) {
        JsonArray out = new JsonArray();
        JsonElement given = v.get("dining_specials");
        JsonArray all = given instanceof JsonObject ? new JsonArray() : (JsonArray) given;
        if (given instanceof JsonObject) all.add(given);
        if (all == null) return out;
        for (JsonElement e : all) {
            JsonObject s = e.getAsJsonObject();
            if (weekday >= 0 && !contains(s.getAsJsonArray("days"), String.valueOf(weekday))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "name", "price", "description", "available", "photo"}) o.add(k, s.get(k).deepCopy());
            out.add(o);
        }
        return out;
    }

    static JsonObject connect(boolean going) {
        JsonObject c = new JsonObject();
        c.addProperty("is_going", going);
        return c;
    }

    /**
     * A VENUE record for a date. kind "dining" or "nightlife" for the search lists (only that kind's cuisines/scenes,
     * features and, for dining, the dining specials); null for /api/venues/get (everything, plus address and counts).
     */
    JsonObject venueRecord(JsonObject v, String kind, LocalDate date, Req r) {
        double[] loc = r.location();
        boolean dining = kind == null ? hasKind(v, "dining") : kind.equals("dining");
        boolean nightlife = kind == null ? hasKind(v, "nightlife") : kind.equals("nightlife");
        JsonObject o = new JsonObject();
        o.add("id", v.get("id"));
        o.add("name", v.get("name"));
        o.addProperty("logo", absolute(v, "logo", r));
        o.add("latitude", v.get("latitude"));
        o.add("longitude", v.get("longitude"));
        o.addProperty("distance", distance(loc, v));
        if (kind == null) for (String k : new String[] {"address_1", "city", "state", "postal_code"}) o.add(k, v.get(k));
        o.add("description", v.get("description"));
        o.add("headline", v.get("headline"));
        o.addProperty("last_touched", r.now.minusHours(v.get("last_active_hours_ago").getAsLong()).format(STAMP));
        o.add("permanently_closed", v.get("permanently_closed"));
        o.add("accept_reservations", v.get("accept_reservations"));
        if (dining) o.add("cuisines", v.getAsJsonArray("cuisines").deepCopy());
        if (nightlife) o.add("scenes", v.getAsJsonArray("scenes").deepCopy());
        o.add("venue_day", venueDay(v, date));
        o.add("announcement", announcement(v, r));
        JsonObject details = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("detail_descriptions").entrySet()) {
            if (kind == null || filterId(table(kind, "features"), e.getKey()) != null) details.add(e.getKey(), e.getValue().deepCopy());
        }
        o.add("detail_descriptions", details.size() == 0 ? new JsonArray() : details);
        // a special given alone in the data is answered alone, not in an array, as some venues are
        if (dining) o.add("dining_specials", v.get("dining_specials") instanceof JsonObject ? diningSpecials(v, -1).get(0) : diningSpecials(v, -1));
        JsonArray evs = new JsonArray();
        for (JsonObject e : venueEvents(v.get("id").getAsInt(), date, r)) evs.add(eventRecord(e, r));
        o.add("events", evs);
        JsonObject c = connect(isGoing(v, r));
        if (kind == null) {
            o.addProperty("photos_count", v.getAsJsonArray("photos").size());
            c.add("going", v.get("going"));
            c.addProperty("is_fan", false);
            c.add("fans", v.get("fans"));
        }
        o.add("connect", c);
        return o;
    }

    private static String filterId(JsonArray table, String name) {
        for (JsonElement f : table) if (f.getAsJsonObject().get("name").getAsString().equals(name)) return f.getAsJsonObject().get("id").getAsString();
        return null;
    }

    /** An EVENT record. */
    JsonObject eventRecord(JsonObject e, Req r) {
        JsonObject v = venue(e.get("venue_id").getAsInt());
        double lat = v.get("latitude").getAsDouble(), lng = v.get("longitude").getAsDouble();
        JsonObject o = new JsonObject();
        o.add("id", e.get("id"));
        o.add("venue_id", e.get("venue_id"));
        o.add("title", e.get("title"));
        o.add("description", e.get("description"));
        o.addProperty("date", eventDate(e, r).toString());
        o.add("start", e.get("start"));
        o.add("end", e.get("end"));
        o.addProperty("photo", absolute(e, "photo", r));
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        JsonArray themes = new JsonArray();
        for (JsonElement t : e.getAsJsonArray("themes")) {
            JsonObject th = new JsonObject();
            th.addProperty("id", t.getAsString());
            th.addProperty("name", filterName("events", "themes", Integer.parseInt(t.getAsString())));
            themes.add(th);
        }
        o.add("themes", themes);
        JsonObject ven = new JsonObject();
        ven.add("id", v.get("id"));
        ven.add("name", v.get("name"));
        ven.add("city", v.get("city"));
        ven.addProperty("distance", distance(r.location(), lat, lng));
        ven.addProperty("latitude", lat);
        ven.addProperty("longitude", lng);
        ven.add("address_1", v.get("address_1"));
        o.add("venue", ven);
        o.add("connect", connect(isGoing(v, r)));
        o.add("photo_id", e.get("photo_id"));
        o.add("dining_event", e.get("dining_event"));
        o.add("nightlife_event", e.get("nightlife_event"));
        o.add("menu_file", e.get("menu_file"));
        return o;
    }
}
