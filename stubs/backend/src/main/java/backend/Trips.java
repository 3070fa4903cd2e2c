// Stand-in for the app's backend: a trip as the app's Status2 reads it, and the order of its states
// (ENTERED -> DRIVER_SET -> DRIVER_WAIT [-> WAIT_CLIENT once the client confirms] -> DOING -> CLOSED, or CLOSED_CANCEL
// when cancelled).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class Trips {
    private Trips() {
    }

    static String statusName(State.Trip t) {
        switch (t.status) {
            case "ENTERED": return t.extendWaitTimeEx > 0 ? "No free cars yet" : "Looking for a car";
            case "DRIVER_SET": return "The car is on the way";
            case "DRIVER_WAIT":
            case "WAIT_CLIENT": return "The car is waiting";
            case "DOING": return "On the way";
            case "CLOSED": return "Completed";
            case "CLOSED_CANCEL": return "Cancelled";
            default: return t.status;
        }
    }

    private static String display(State.Trip t, long nowSec) {
        switch (t.status) {
            case "ENTERED":
                return t.extendWaitTimeEx > 0 ? "No free cars nearby. Wait longer or cancel the order"
                        : "Looking for a car";
            case "DRIVER_SET": {
                State.Point start = Routes.first(t.route);
                double km = start == null || t.driverLat == null ? 0 : Geo.km(t.driverLat, t.driverLon, start.lat, start.lon);
                return t.driver.car + " #plate# will arrive in " + Pricing.minutes(km) + " min";
            }
            case "DRIVER_WAIT":
            case "WAIT_CLIENT":
                return t.driver.car + " #plate# is waiting for you"
                        + (t.clientComingOut ? ". The driver knows you are coming out" : "");
            case "DOING": return "On the way with " + t.driver.name;
            case "CLOSED": return "Trip completed, " + Pricing.money(t.price);
            case "CLOSED_CANCEL": return "The order was cancelled";
            default: return t.status;
        }
    }

    static String formatDate(long millis, int cityId) {
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Seed.City c = Seed.city(cityId);
        f.setTimeZone(TimeZone.getTimeZone(c == null ? "UTC" : c.timeZone));
        return f.format(new Date(millis));
    }

    /** What the client may still change: everything while searching, less once a car is assigned, nothing when closed. */
    private static JsonObject allowedChanges(State.Trip t) {
        boolean entered = "ENTERED".equals(t.status);
        boolean open = !t.closed();
        return Json.obj(
                "AddPrices", entered,
                "AdditionalPoints", open,
                "AddPricesAdditionalPrice", entered,
                "Date", entered,
                "EndPoint", open,
                "PaymentMethod", open,
                "Rem", open && !"DOING".equals(t.status),
                "StartPoint", entered,
                "StartRem", entered,
                "AppendPoints", open,
                "TariffClass", entered);
    }

    static JsonObject toJson(State.Trip t, long nowMillis) {
        long nowSec = nowMillis / 1000;
        JsonArray route = new JsonArray();
        for (State.Point p : t.route) route.add(p.toJson());
        boolean withDriver = t.driver != null && !t.closed();
        JsonObject features = withDriver ? Json.obj(
                "AllowCallToDriverUntilDate", nowSec + 3600,
                "AllowChatWithDriverUntilDate", nowSec + 3600,
                "AllowSosUntilDate", nowSec + 3600) : null;
        JsonArray payments = null;
        if ("CLOSED".equals(t.status) || t.paidToDriver) {
            payments = new JsonArray();
            payments.add(Json.obj("Price", (double) t.price, "PriceString", Pricing.money(t.price),
                    "Description", t.paidToDriver ? "Paid to the driver" : paymentName(t.paymentId)));
        }
        String name = statusName(t);
        return Json.obj(
                "OrderId", t.id,
                "BaseId", t.cityId,
                "StatusCode", t.status,
                "StatusName", name,
                "StatusForDisplay", display(t, nowSec),
                "StatusShortForDisplay", name,
                "StatusTitle", name,
                "StatusDescription", t.cancelled() && t.cancelReason != null ? t.cancelReason : null,
                "TripDescription", Pricing.distance(t.km),
                "Date", formatDate(t.createdAt, t.cityId),
                "DateEx", t.date,
                "DateCreateTimeStamp", t.createdAt / 1000,
                "WaitingDeadline", t.waitingDeadline,
                "ExtendWaitTimeEx", t.extendWaitTimeEx,
                "RouteEx", route,
                "Tariffs", t.tariffs,
                "CarrierId", -1,
                "AccountId", t.paymentId,
                "PaymentType", t.paymentType,
                "Price", (double) t.price,
                "PriceString", Pricing.money(t.price),
                "CurrencyCode", Seed.CURRENCY_CODE,
                "Payments", payments,
                "CarNumber", t.driver == null ? null : t.driver.plate,
                "CarDescription", t.driver == null ? null : t.driver.car,
                "DriverName", t.driver == null ? null : t.driver.name,
                "Pay2Driver", PayDriver.json(t),
                "Phone2", t.phone2,
                "Rem", t.rem,
                "ServicesEx", t.services,
                "ReviewPositive", Boolean.TRUE.equals(t.liked) ? t.review : null,
                "ReviewNegative", Boolean.FALSE.equals(t.liked) ? t.review : null,
                "AllowReview", "CLOSED".equals(t.status) && t.liked == null,
                "CanRepeat", t.closed(),
                "OrderNumber", String.valueOf(t.id),
                "AllowedChanges", allowedChanges(t),
                "FeaturesTimestamps", features,
                "IsAuctionInProgress", !t.offers.isEmpty(),
                "PriceWasIncreased", false);
    }

    static String paymentName(int paymentId) {
        switch (paymentId) {
            case 1: return "Bank card";
            case 2: return "Personal account";
            default: return "Cash";
        }
    }

    static String paymentType(int paymentId) {
        switch (paymentId) {
            case 1: return "Card";
            case 2: return "Account";
            default: return "Cash";
        }
    }

    /** The account's trips the history still shows, newest first. */
    static List<State.Trip> of(State state, long accountId) {
        List<State.Trip> out = new ArrayList<>();
        for (State.Trip t : state.trips.values()) {
            if (t.accountId == accountId && !t.deleted) out.add(0, t);
        }
        return out;
    }
}
