// Stand-in for the app's backend: the WebSocket side. Messages are {"type","event","data","guid"} with data
// a JSON text, as the app's WebSocketMessageContract reads them. The app asks for its trips with
// status/request and gets status_all/set; every trip change is pushed as status/set with that trip,
// a trip removed from the history as status/delete_one with {"key": id}. An opened socket gets the client's SIP account
// as sip/set (see Sip) and its menu's badge counts as menu_state/set (see Menu).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class Sockets {
    private final Api api;
    private final Map<Long, List<WebSocket>> open = new HashMap<>();

    Sockets(Api api) {
        this.api = api;
    }

    /** Sends a message to every open socket of the account; called with the server lock held. */
    void send(long accountId, String type, String event, JsonElement data) {
        List<WebSocket> sockets = open.get(accountId);
        if (sockets == null) return;
        String text = Json.toJson(Json.obj(
                "type", type,
                "data", data == null ? null : Json.toJson(data),
                "event", event,
                "guid", UUID.randomUUID().toString()));
        for (WebSocket ws : new ArrayList<>(sockets)) ws.send(text);
    }

    void closeAll() {
        synchronized (api) {
            for (List<WebSocket> sockets : open.values()) {
                for (WebSocket ws : sockets) ws.close(1001, "server stops");
            }
            open.clear();
        }
    }

    WebSocketListener listener(State.Account account) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (api) {
                    open.computeIfAbsent(account.id, k -> new ArrayList<>()).add(webSocket);
                    send(account.id, "sip", "set", api.sip.settings(account));
                    api.menu.push(account, true);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonElement parsed = Json.parse(text);
                if (parsed == null || !parsed.isJsonObject()) return;
                JsonObject m = parsed.getAsJsonObject();
                String type = Json.text(m.get("type"));
                String event = Json.text(m.get("event"));
                JsonElement data = Json.parse(Json.text(m.get("data")));
                synchronized (api) {
                    if ("status".equals(type) && "request".equals(event)) {
                        send(account.id, "status_all", "set", api.tripsJson(account));
                    } else if ("client_coords".equals(type) && data != null && data.isJsonObject()) {
                        JsonObject c = data.getAsJsonObject();
                        if (c.has("lat") && c.has("lon")) {
                            account.lastLat = c.get("lat").getAsDouble();
                            account.lastLon = c.get("lon").getAsDouble();
                        }
                    }
                    if (("menu_click".equals(type) || "menu_clicks".equals(type)) && data != null) api.menu.clicked(account, data);
                    // "reply" acknowledges a message and "ping" answers one: nothing to do.
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                forget(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                forget(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
            }

            private void forget(WebSocket webSocket) {
                synchronized (api) {
                    List<WebSocket> sockets = open.get(account.id);
                    if (sockets != null) sockets.remove(webSocket);
                }
            }
        };
    }
}
