// Stand-in for the app's backend: one request as the app sends it, common parameters in the query and
// the call's own values in the query or in a JSON body.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

final class Req {
    final String method;
    /** The path after "Services/Public.svc/", e.g. "Hello" or "api/v1/emergency-phones/3". */
    final String action;
    final HttpUrl url;
    final JsonElement body;
    final RecordedRequest raw;

    Req(RecordedRequest raw, String action) {
        this.raw = raw;
        this.method = raw.getMethod();
        this.action = action;
        this.url = raw.getRequestUrl();
        this.body = Json.parse(raw.getBody().readUtf8());
    }

    String header(String name) {
        return raw.getHeader(name);
    }

    String query(String name) {
        return url.queryParameter(name);
    }

    JsonObject bodyObject() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** A body value; null when there is no such key or it is null. */
    JsonElement field(String name) {
        JsonElement e = bodyObject().get(name);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** A value of the call: from the body when it has the key, else from the query; blank counts as absent. */
    String arg(String name) {
        String v = Json.text(field(name));
        if (v == null) v = query(name);
        return v == null || v.isBlank() ? null : v.trim();
    }

    Integer intArg(String name) {
        Double d = doubleArg(name);
        return d == null ? null : (int) Math.round(d);
    }

    Long longArg(String name) {
        Double d = doubleArg(name);
        return d == null ? null : Math.round(d);
    }

    Double doubleArg(String name) {
        String v = arg(name);
        if (v == null) return null;
        try {
            return Double.parseDouble(v.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    boolean boolArg(String name) {
        String v = arg(name);
        return v != null && ("true".equalsIgnoreCase(v) || "1".equals(v));
    }

    /** Integers sent as a JSON array in the body or as "1,2,3" in the query. */
    List<Integer> intList(String name) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = field(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                try {
                    out.add((int) Math.round(item.getAsDouble()));
                } catch (RuntimeException ignored) {
                    // not a number
                }
            }
            return out;
        }
        String v = arg(name);
        if (v != null) {
            for (String part : v.replaceAll("[\\[\\]\\s]", "").split(",")) {
                try {
                    if (!part.isEmpty()) out.add(Integer.parseInt(part));
                } catch (NumberFormatException ignored) {
                    // not a number
                }
            }
        }
        return out;
    }

    JsonArray array(String name) {
        JsonElement e = field(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** The phone the request names, digits only; empty when none. */
    String phone() {
        String p = query("phone");
        return p == null ? "" : p.replaceAll("[^0-9]", "");
    }
}
