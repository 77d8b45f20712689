// Stand-in of the app's venue web API, for the Robolectric tests and the start session (not the real server).
// Profile: /api/venues/get, /api/venues/week, /api/photos/list, /api/events/upcoming and /api/events/get.
package stub.venueapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;

final class Profile {
    private final Data data;

    Profile(Data data) { this.data = data; }

    /** {"venue": VENUE} for the date, with address, photos_count and the full connect. */
    JsonObject venue(Req r) {
        JsonObject v = data.venue(r.required("venue_id"));
        return wrap("venue", data.venueRecord(v, null, r.date(), r));
    }

    /** {"week": [7 days from the date]}. */
    JsonObject week(Req r) {
        JsonObject v = data.venue(r.required("venue_id"));
        LocalDate from = r.date();
        JsonArray week = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate d = from.plusDays(i);
            JsonObject day = new JsonObject();
            day.addProperty("date", d.toString());
            JsonElement a = Data.announcement(v, r);
            day.add("announcement", a.isJsonObject() ? a : new JsonObject());
            day.add("venue_day", data.venueDay(v, d));
            day.add("connect", Data.connect(Data.isGoing(v, r)));
            JsonArray events = new JsonArray();
            for (JsonObject e : data.venueEvents(v.get("id").getAsInt(), d, r)) events.add(data.eventRecord(e, r));
            day.add("events", events);
            day.add("dinings", Data.diningSpecials(v, Data.weekday(d)));
            week.add(day);
        }
        return wrap("week", week);
    }

    /** {"photos": ["a1", …]}. */
    JsonObject photos(Req r) {
        return wrap("photos", data.venue(r.required("venue_id")).getAsJsonArray("photos").deepCopy());
    }

    /** {"events": [EVENT of the venue from today on]}. */
    JsonObject upcoming(Req r) {
        int id = data.venue(r.required("venue_id")).get("id").getAsInt();
        JsonArray events = new JsonArray();
        for (JsonObject e : data.venueEvents(id, null, r)) events.add(data.eventRecord(e, r));
        return wrap("events", events);
    }

    /** {"event": EVENT}. */
    JsonObject event(Req r) {
        int id = r.required("id");
        JsonObject e = data.events.get(id);
        if (e == null) throw new Req.Fail(404, "no event " + id);
        return wrap("event", data.eventRecord(e, r));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
