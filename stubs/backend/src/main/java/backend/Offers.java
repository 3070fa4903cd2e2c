// Stand-in for the app's backend: the auction, where free cars offer to take an order still looking for a car, each
// at its own price. An offer goes to the client's WebSocket as offer/add with the fields of the app's AuctionOffer and
// is taken back as offer/del with {"OfferId"} once the client declines it, accepts one or the trip stops looking.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.UUID;

final class Offers {
    /** How long an offer stands, in seconds. */
    static final long LIFETIME_SECONDS = 120;

    static final class Offer {
        final String id = UUID.randomUUID().toString();
        final State.Driver driver;
        final long price;
        /** Server time in seconds after which the offer can no longer be accepted. */
        final long expiresAt;

        Offer(State.Driver driver, long price, long expiresAt) {
            this.driver = driver;
            this.price = price;
            this.expiresAt = expiresAt;
        }
    }

    private final Api api;

    Offers(Api api) {
        this.api = api;
    }

    /**
     * The free car with this plate, of the trip's city, offers to take the trip at price: the trip shows an auction in
     * progress and the client gets the offer. Returns the offer id, or null when the trip no longer looks for a car or
     * the car is busy or elsewhere.
     */
    String offer(long orderId, String plate, long price) {
        synchronized (api) {
            State.Trip t = api.state.trips.get(orderId);
            if (t == null) throw new IllegalArgumentException("No order " + orderId);
            State.Driver d = null;
            for (State.Driver c : api.state.drivers) if (c.plate.equals(plate)) d = c;
            if (d == null) throw new IllegalArgumentException("No car " + plate);
            if (!"ENTERED".equals(t.status) || d.busyWith != 0 || d.cityId != t.cityId) return null;
            Offer o = new Offer(d, price, api.now() / 1000 + LIFETIME_SECONDS);
            t.offers.add(o);
            api.changed(t);
            State.Point start = Routes.first(t.route);
            double km = start == null ? 0 : Geo.km(d.lat, d.lon, start.lat, start.lon);
            api.sockets.send(t.accountId, "offer", "add", Json.obj(
                    "OfferId", o.id,
                    "Car", d.car + " " + d.plate,
                    "FeedTime", Pricing.minutes(km) + " min",
                    "Distance", Pricing.distance(km),
                    "Price", Pricing.money(price),
                    "ExpirationTimestamp", o.expiresAt));
            return o.id;
        }
    }

    /** AcceptOffer: the offer's car becomes the trip's driver at the offer's price; every offer of the trip ends. */
    JsonObject accept(State.Trip t, String offerId) {
        Offer o = find(t, offerId);
        if (o == null) return Json.obj("Success", false, "Message", "There is no such offer");
        if (o.expiresAt <= api.now() / 1000 || o.driver.busyWith != 0) {
            withdraw(t, o);
            api.changed(t);
            return Json.obj("Success", false, "Message", "The offer is no longer valid");
        }
        api.assign(t, o.driver);
        t.price = o.price;
        api.changed(t);
        return Json.obj("Success", true, "Message", o.driver.car + " is on the way for " + Pricing.money(o.price));
    }

    /** DeclineOffer: the offer ends; the others stand. */
    JsonObject decline(State.Trip t, String offerId) {
        Offer o = find(t, offerId);
        if (o == null) return Json.obj("Success", false, "Message", "There is no such offer");
        withdraw(t, o);
        api.changed(t);
        return Json.obj("Success", true, "Message", "The offer is declined");
    }

    /** Ends every offer of a trip that no longer looks for a car; called with each change of the trip. */
    void end(State.Trip t) {
        if ("ENTERED".equals(t.status)) return;
        for (Offer o : new ArrayList<>(t.offers)) withdraw(t, o);
    }

    private static Offer find(State.Trip t, String offerId) {
        for (Offer o : t.offers) if (o.id.equals(offerId)) return o;
        return null;
    }

    private void withdraw(State.Trip t, Offer o) {
        t.offers.remove(o);
        api.sockets.send(t.accountId, "offer", "del", Json.obj("OfferId", o.id));
    }
}
