// Stand-in for the app's backend: reads a route from the keys the app sends (startQuick, startLatitude, ...,
// additionalPoints as <points><point .../></points>, endQuick, endLatitude, ...) and measures it.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Routes {
    private static final Pattern POINT = Pattern.compile("<point\\s([^>]*?)/?>");
    private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private Routes() {
    }

    /** The route of the request: start, the intermediate points, end; points the request leaves out are absent. */
    static List<State.Point> fromRequest(Req r) {
        List<State.Point> route = new ArrayList<>();
        State.Point start = point(r, "start");
        if (start != null) route.add(start);
        String extra = r.arg("additionalPoints");
        if (extra != null) {
            Matcher m = POINT.matcher(extra);
            while (m.find()) {
                State.Point p = new State.Point();
                Matcher a = ATTR.matcher(m.group(1));
                while (a.find()) {
                    String v = unescape(a.group(2));
                    switch (a.group(1)) {
                        case "quick": p.addressId = toInt(v); break;
                        case "addressName": p.addressName = v; break;
                        case "street": p.streetId = toInt(v); break;
                        case "house": p.house = v; break;
                        case "latitude": p.lat = toDouble(v); break;
                        case "longitude": p.lon = toDouble(v); break;
                        case "rem": p.comment = v; break;
                        case "placeId": p.placeId = toInt(v); break;
                        default: break;
                    }
                }
                route.add(complete(p));
            }
        }
        State.Point end = point(r, "end");
        if (end != null) route.add(end);
        return route;
    }

    private static State.Point point(Req r, String prefix) {
        Integer quick = r.intArg(prefix + "Quick");
        Double lat = r.doubleArg(prefix + "Latitude");
        Double lon = r.doubleArg(prefix + "Longitude");
        String name = r.arg(prefix + "AddressName");
        if ((quick == null || quick == 0) && (lat == null || lon == null) && name == null) return null;
        State.Point p = new State.Point();
        p.addressId = quick;
        p.addressName = name;
        p.streetId = r.intArg(prefix + "Street");
        p.house = r.arg(prefix + "House");
        p.lat = lat;
        p.lon = lon;
        p.comment = r.arg(prefix + "Rem");
        return complete(p);
    }

    /** Fills in from the address book what a known address id leaves out, and the city from the coordinates. */
    static State.Point complete(State.Point p) {
        Seed.Address a = Seed.address(p.addressId);
        if (a != null) {
            if (p.lat == null || p.lon == null) {
                p.lat = a.lat;
                p.lon = a.lon;
            }
            if (p.addressName == null) p.addressName = a.addressName;
            if (p.streetId == null) p.streetId = a.streetId;
            if (p.house == null) p.house = a.house;
            p.name = a.name != null ? a.name : a.addressName;
            p.addressType = a.type;
            p.placeId = a.cityId;
        } else {
            if (p.addressId == null) p.addressId = 0;
            if (p.name == null) p.name = p.addressName;
            if (p.addressType == null) p.addressType = p.house != null ? "FullAddress" : "Street";
        }
        if (p.located() && Seed.city(p.placeId) == null) {
            p.placeId = Seed.nearestCity(p.lat, p.lon).id;
        }
        if (p.addressName == null && p.located()) {
            p.addressName = String.format(java.util.Locale.ROOT, "%.5f, %.5f", p.lat, p.lon);
            p.name = p.addressName;
        }
        return p;
    }

    /** The length of the route in km: the great-circle distances between consecutive located points. */
    static double km(List<State.Point> route) {
        double km = 0;
        State.Point prev = null;
        for (State.Point p : route) {
            if (!p.located()) continue;
            if (prev != null) km += Geo.km(prev.lat, prev.lon, p.lat, p.lon);
            prev = p;
        }
        return km;
    }

    static State.Point first(List<State.Point> route) {
        for (State.Point p : route) if (p.located()) return p;
        return null;
    }

    static State.Point last(List<State.Point> route) {
        State.Point last = null;
        for (State.Point p : route) if (p.located()) last = p;
        return last;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    private static Integer toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
