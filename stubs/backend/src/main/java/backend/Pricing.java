// Stand-in for the app's backend: prices from the route length, the tariff (base + per km) and the options.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Pricing {
    private Pricing() {
    }

    /** base + perKm x km, rounded to whole money, plus the options switched on. */
    static long price(Seed.Tariff t, double km, JsonArray services) {
        return Math.round(t.base + t.perKm * km) + optionsPrice(services);
    }

    static long optionsPrice(JsonArray services) {
        long sum = 0;
        for (Seed.Option o : selectedOptions(services)) sum += o.price;
        return sum;
    }

    /** The seed options the app sent switched on ("Value" or "SelectedKey" "1"). */
    static List<Seed.Option> selectedOptions(JsonArray services) {
        List<Seed.Option> out = new ArrayList<>();
        if (services == null) return out;
        for (JsonElement e : services) {
            if (!e.isJsonObject()) continue;
            JsonObject s = e.getAsJsonObject();
            Integer id = s.has("ID") ? (int) Math.round(s.get("ID").getAsDouble()) : null;
            Seed.Option o = id == null ? null : Seed.option(id);
            if (o != null && ("1".equals(Json.text(s.get("Value"))) || "1".equals(Json.text(s.get("SelectedKey"))))) {
                out.add(o);
            }
        }
        return out;
    }

    static String money(long sum) {
        return sum + " " + Seed.CURRENCY_SIGN;
    }

    static String distance(double km) {
        return String.format(Locale.ROOT, "%.1f km", km);
    }

    /** The lines of the price: base fare, distance, each option. */
    static JsonArray details(Seed.Tariff t, double km, JsonArray services) {
        JsonArray a = new JsonArray();
        a.add(Json.obj("Title", "Base fare", "Subtitle", t.name, "Value", money(t.base)));
        a.add(Json.obj("Title", "Distance", "Subtitle", distance(km) + " x " + money(t.perKm) + "/km",
                "Value", money(Math.round(t.perKm * km))));
        for (Seed.Option o : selectedOptions(services)) {
            a.add(Json.obj("Title", o.name, "Value", money(o.price)));
        }
        return a;
    }

    static String tariffDescription(Seed.Tariff t) {
        return money(t.base) + " + " + money(t.perKm) + "/km";
    }

    /** Minutes a driver needs for km at city speed, at least 1. */
    static int minutes(double km) {
        return (int) Math.max(1, Math.round(km / Seed.CITY_SPEED_KMH * 60));
    }
}
