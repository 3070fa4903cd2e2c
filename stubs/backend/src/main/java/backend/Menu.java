// Stand-in for the app's backend: the badge counts of the app's menu, sent over the WebSocket as menu_state
// {"countAll", "itemsStates": [{"type", "count"}]}. An item counts what is new for the client since he last opened
// it (menu_click, or the clicks the app re-sends with menu_clicks when it connects): FEEDBACK the support's answers
// to his tickets, NONCASH the money added to his personal account, PROMOCODE the friends who used his promo code.
// An item with nothing new comes without its count, and the state without countAll when nothing is new: the app
// hides a badge without a count (a count of 0 would show a dot).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Menu {
    private static final List<String> TYPES = List.of("FEEDBACK", "NONCASH", "PROMOCODE");

    private final Api api;
    /** By account and item: {how many things the item had when the client opened it, when he did (ms)}. */
    private final Map<Long, Map<String, long[]>> opened = new HashMap<>();
    /** By account: the state last sent. */
    private final Map<Long, String> sent = new HashMap<>();

    Menu(Api api) {
        this.api = api;
    }

    private int things(State.Account a, String type) {
        int n = 0;
        switch (type) {
            case "FEEDBACK":
                for (State.Ticket tk : a.tickets) for (State.Note note : tk.messages) if (note.type != 0) n++;
                return n;
            case "NONCASH":
                for (State.Movement m : a.movements) if (!m.spending) n++;
                return n;
            default:
                for (State.Account other : api.state.accountsByPhone.values()) if (other.activatedPromos.contains(a.promoCode())) n++;
                return n;
        }
    }

    JsonObject state(State.Account a) {
        Map<String, long[]> seen = opened.getOrDefault(a.id, Map.of());
        JsonArray items = new JsonArray();
        int all = 0;
        for (String type : TYPES) {
            long[] o = seen.get(type);
            int count = Math.max(0, things(a, type) - (o == null ? 0 : (int) o[0]));
            items.add(Json.obj("type", type, "count", count > 0 ? count : null));
            all += count;
        }
        return Json.obj("countAll", all > 0 ? all : null, "itemsStates", items);
    }

    /** The client opened menu items: one {"type","timestamp"} or a list of them; a click older than the last one known is old news. */
    void clicked(State.Account a, JsonElement clicks) {
        JsonArray list = new JsonArray();
        if (clicks.isJsonArray()) list = clicks.getAsJsonArray();
        else list.add(clicks);
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject c = e.getAsJsonObject();
            String type = Json.text(c.get("type"));
            long at = c.has("timestamp") ? c.get("timestamp").getAsLong() : api.now();
            if (!TYPES.contains(type)) continue;
            Map<String, long[]> seen = opened.computeIfAbsent(a.id, k -> new HashMap<>());
            long[] o = seen.get(type);
            if (o == null || o[1] < at) seen.put(type, new long[] {things(a, type), at});
        }
        push(a, true);
    }

    /** Sends the client his menu state, when it changed since he last got it or when always. */
    void push(State.Account a, boolean always) {
        JsonObject state = state(a);
        String text = Json.toJson(state);
        if (!always && text.equals(sent.get(a.id))) return;
        sent.put(a.id, text);
        api.sockets.send(a.id, "menu_state", "set", state);
    }

    /** After a request: every client whose counts changed hears of it. */
    void pushChanges() {
        for (State.Account a : api.state.accountsByPhone.values()) push(a, false);
    }
}
