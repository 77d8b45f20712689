// Stand-in of the app's venue web API, for the Robolectric tests and the start session (not the real server).
// Search: /api/search/dining, /api/search/nightlife and /api/search/events (filtered, sorted, 20 per page).
package stub.venueapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers the three search paths from the in-memory data. Each venue or event is tested against
 * the query's filters, and the hits are sorted with id or start time as the tie-break. Page p
 * returns hits 20p to 20p+19, along with the full hit count.
 */
final class Search {
    private static final int PAGE_SIZE = 20;
    private final Data data;

    Search(Data data) { this.data = data; }

    /** kind "dining" (themes, cuisines, features, specials) or "nightlife" (themes, scenes, features, specials). */
    JsonObject venues(String kind, Req r) {
        String groups = kind.equals("dining") ? "cuisines" : "scenes";
        String region = r.region();
        LocalDate date = r.date();
        int weekday = Data.weekday(date);
        int order = r.integer("order", 1);
        int page = r.page();
        double[] loc = r.location();
        String theme = chosen(kind, "themes", r), group = chosen(kind, groups, r), feature = chosen(kind, "features", r);
        List<Integer> specials = new ArrayList<>();
        if (r.str("specials") != null) {
            for (String s : r.str("specials").split(",")) {
                if (s.trim().isEmpty()) continue;
                try {
                    specials.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw new Req.Fail(400, "bad number in specials: " + s);
                }
            }
        }

        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : data.venues.values()) {
            if (!region.equals(Data.text(v, "region_id")) || !Data.hasKind(v, kind)) continue;
            JsonObject day = data.venueDay(v, date);
            if (r.str("themes") != null && !Data.contains(day.getAsJsonArray("themes"), theme)) continue;
            if (r.str(groups) != null && !Data.contains(v.getAsJsonArray(groups), group)) continue;
            if (r.str("features") != null && (feature == null || !v.getAsJsonObject("detail_descriptions").has(feature))) continue;
            boolean all = true;
            for (int id : specials) all &= holds(kind, id, v, day, weekday);
            if (all) hits.add(v);
        }
        Comparator<JsonObject> sort = order == 2
            ? Comparator.comparingInt((JsonObject v) -> v.get("last_active_hours_ago").getAsInt())
            : Comparator.comparingDouble((JsonObject v) -> Data.distance(loc, v));
        hits.sort(sort.thenComparingInt(v -> v.get("id").getAsInt()));

        JsonArray results = new JsonArray();
        for (JsonObject v : page(hits, page)) results.add(data.venueRecord(v, kind, date, r));
        JsonObject filters = new JsonObject();
        for (String t : new String[] {"themes", groups, "features", "specials"}) filters.add(t, wrap(data.table(kind, t)));
        return answer(hits.size(), filters, results);
    }

    /** /api/search/events: events of the region on or after the date, by date, then start (or distance with order=2). */
    JsonObject events(Req r) {
        String region = r.region();
        LocalDate date = r.date();
        int order = r.integer("order", 1);
        int page = r.page();
        double[] loc = r.location();
        String theme = r.str("themes") == null ? null : String.valueOf(r.integer("themes", 0));

        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : data.events.values()) {
            JsonObject v = data.venue(e.get("venue_id").getAsInt());
            if (!region.equals(Data.text(v, "region_id")) || data.eventDate(e, r).isBefore(date)) continue;
            if (theme != null && !Data.contains(e.getAsJsonArray("themes"), theme)) continue;
            hits.add(e);
        }
        Comparator<JsonObject> sort = Comparator.comparing((JsonObject e) -> data.eventDate(e, r));
        if (order == 2) sort = sort.thenComparingDouble(e -> Data.distance(loc, data.venue(e.get("venue_id").getAsInt())));
        hits.sort(sort.thenComparing(Data.BY_START));

        JsonArray results = new JsonArray();
        for (JsonObject e : page(hits, page)) results.add(data.eventRecord(e, r));
        JsonObject filters = new JsonObject();
        filters.add("themes", wrap(data.table("events", "themes")));
        return answer(hits.size(), filters, results);
    }

    /** The filter name chosen by the id in parameter `table`, or null (no such id: matches nothing). */
    private String chosen(String kind, String table, Req r) {
        return r.str(table) == null ? null : data.filterName(kind, table, r.integer(table, 0));
    }

    /** Whether special `id` (of this kind's table) holds for the venue on that day. */
    private boolean holds(String kind, int id, JsonObject v, JsonObject day, int weekday) {
        // Only special ids 1 to 4 are recognised, each mapped to a fixed test on the venue data.
        // Any other id, or one missing from the kind's specials table, makes the venue fail the
        // filter.
        if (data.filterName(kind, "specials", id) == null) return false;
        switch (id) {
            case 1: return Data.nonEmpty(day, "food_specials");                  // Food Deals
            case 2: return Data.diningSpecials(v, weekday).size() > 0;           // Dining Specials
            case 3: return Data.nonEmpty(day, "bar_specials");                   // Drink Deals
            case 4: return !Data.nonEmpty(day, "cover_charge");                  // No Cover
            default: return false;
        }
    }

    private static <T> List<T> page(List<T> all, int page) {
        long from = (long) page * PAGE_SIZE;
        if (from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JsonObject wrap(JsonArray table) {
        JsonObject o = new JsonObject();
        o.add("filters", table);
        return o;
    }

    private static JsonObject answer(int count, JsonObject filters, JsonArray results) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("filters", filters);
        o.add("results", results);
        return o;
    }
}
