// Stand-in for the app's backend: everything the server keeps, in memory. All access goes through the
// server's one lock.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
    final Map<String, Account> accountsByPhone = new HashMap<>();
    /** Session keys (the AuthKey of a confirmed login) to their accounts. */
    final Map<String, Account> sessions = new HashMap<>();
    /** Login codes sent, by the AuthKey handed out with them. */
    final Map<String, PendingCode> codes = new LinkedHashMap<>();
    final Map<Long, Trip> trips = new LinkedHashMap<>();
    final List<Driver> drivers = Seed.drivers();
    /** Card bindings started and not yet finished, by their guid. */
    final Map<String, Account> bindings = new HashMap<>();
    /** Account top-ups started (AcquiringAddPay) and not yet paid on their page, by their id. */
    final Map<String, TopUp> topUps = new HashMap<>();

    long nextAccountId = 1;
    long nextOrderId = 1001;
    int nextTemplateId = 1;
    long nextTicketId = 1;
    long nextNoteId = 1;
    long nextBindingId = 1;
    int nextEmergencyId = 1;

    static final class Account {
        final long id;
        final String phone;
        int cityId;
        String surname;
        String name;
        String patronymic;
        String birth;
        String email;
        Integer emailSubscription;
        String identityCard;
        String sex;
        double balance;
        /** The payment method the client last chose: 0 cash, 1 card, 2 personal account. */
        int defaultPaymentId;
        final List<Card> cards = new ArrayList<>();
        final List<Template> templates = new ArrayList<>();
        final List<Point> history = new ArrayList<>();
        final List<EmergencyPhone> emergencyPhones = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();
        final List<Movement> movements = new ArrayList<>();
        final Set<String> activatedPromos = new HashSet<>();
        final Set<String> payGuids = new HashSet<>();
        /** Change stamps the app compares with what it loaded ("LastChanges"). */
        long ordersStamp;
        long templatesStamp;
        Double lastLat;
        Double lastLon;
        String pushToken;
        /** The language ("locale") the app sent with its last Hello. */
        String locale;

        Account(long id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        String promoCode() {
            return "RIDE" + (1000 + id);
        }
    }

    static final class PendingCode {
        final String authKey;
        final String phone;
        final String code;
        final long sentAt;
        int attempts;
        boolean used;

        PendingCode(String authKey, String phone, String code, long sentAt) {
            this.authKey = authKey;
            this.phone = phone;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    static final class Driver {
        final long id;
        final int cityId;
        final String name;
        final String car;
        final String plate;
        final String phone;
        double lat;
        double lon;
        /** The order the driver is on, or 0 when free. */
        long busyWith;

        Driver(long id, int cityId, String name, String car, String plate, String phone, double lat, double lon) {
            this.id = id;
            this.cityId = cityId;
            this.name = name;
            this.car = car;
            this.plate = plate;
            this.phone = phone;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** One route point, with the fields of the app's RoutePointResponse. */
    static final class Point {
        Integer addressId;
        Integer streetId;
        String house;
        String addressName;
        String name;
        String comment;
        Double lat;
        Double lon;
        Integer placeId;
        String addressType;

        boolean located() {
            return lat != null && lon != null;
        }

        JsonObject toJson() {
            Seed.City city = Seed.city(placeId);
            return Json.obj(
                    "AddressId", addressId,
                    "StreetId", streetId,
                    "House", house,
                    "AddressName", addressName,
                    "Name", name,
                    "Comment", comment,
                    "Latitude", lat,
                    "Longitude", lon,
                    "PlaceId", placeId,
                    "PlaceName", city == null ? null : city.name,
                    "PlaceDescription", city == null ? null : city.region,
                    "AddressType", addressType,
                    "IsAddress", "FullAddress".equals(addressType) ? 1 : 0);
        }

        static Point of(Seed.Address a) {
            Point p = new Point();
            p.addressId = a.addressId;
            p.streetId = a.streetId;
            p.house = a.house;
            p.addressName = a.addressName;
            p.name = a.name != null ? a.name : a.addressName;
            p.lat = a.lat;
            p.lon = a.lon;
            p.placeId = a.cityId;
            p.addressType = a.type;
            return p;
        }

        boolean sameAddress(Point o) {
            return java.util.Objects.equals(addressId, o.addressId) && java.util.Objects.equals(addressName, o.addressName)
                    && java.util.Objects.equals(lat, o.lat) && java.util.Objects.equals(lon, o.lon);
        }
    }

    static final class Trip {
        final long id;
        final long accountId;
        final String guid;
        final long createdAt;
        int cityId;
        String status = "ENTERED";
        List<Point> route;
        List<Integer> tariffs;
        int paymentId;
        String paymentType;
        Long bindingId;
        JsonArray services;
        String rem;
        String phone2;
        String date;
        /** The route length in km and the price computed from it and the tariff. */
        double km;
        long price;
        Driver driver;
        /** Where the driver is, as the server last moved him. */
        Double driverLat;
        Double driverLon;
        long waitingDeadline;
        long extendWaitTimeEx;
        boolean clientComingOut;
        boolean paid;
        /** The client said he has paid the driver himself (OrderPaid). */
        boolean paidToDriver;
        boolean deleted;
        Boolean liked;
        String review;
        String cancelReason;
        String receiptEmail;
        final List<Note> chat = new ArrayList<>();
        /** Cars' offers standing for the trip while it looks for a car. */
        final List<Offers.Offer> offers = new ArrayList<>();

        Trip(long id, long accountId, String guid, long createdAt) {
            this.id = id;
            this.accountId = accountId;
            this.guid = guid;
            this.createdAt = createdAt;
        }

        boolean closed() {
            return status.startsWith("CLOSED");
        }

        boolean cancelled() {
            return "CLOSED_CANCEL".equals(status);
        }
    }

    static final class Template {
        final int id;
        int position;
        String name;
        List<Point> route = new ArrayList<>();
        int accountId;
        String paymentType;
        String markerColor;
        JsonArray services;
        List<Integer> tariffs;
        String rem;

        Template(int id) {
            this.id = id;
        }

        /** A saved address: one point and no tariff; a trip template has a route or a tariff. */
        boolean address() {
            return route.size() == 1 && tariffs == null;
        }
    }

    static final class Card {
        final long bindingId;
        final String maskedPan;
        boolean active;

        Card(long bindingId, String maskedPan) {
            this.bindingId = bindingId;
            this.maskedPan = maskedPan;
        }
    }

    static final class Ticket {
        final long id;
        final int typeId;
        final String typeName;
        final Long orderId;
        final int cityId;
        final long createdAt;
        final List<Note> messages = new ArrayList<>();

        Ticket(long id, int typeId, String typeName, Long orderId, int cityId, long createdAt) {
            this.id = id;
            this.typeId = typeId;
            this.typeName = typeName;
            this.orderId = orderId;
            this.cityId = cityId;
            this.createdAt = createdAt;
        }
    }

    /** A chat or ticket message; type 0 is from the client. */
    static final class Note {
        final long id;
        final long at;
        final String user;
        final String text;
        final int type;

        Note(long id, long at, String user, String text, int type) {
            this.id = id;
            this.at = at;
            this.user = user;
            this.text = text;
            this.type = type;
        }
    }

    /** A top-up of the personal account waiting for its payment page: the sum and the app's guid of it. */
    static final class TopUp {
        final Account account;
        final long sum;
        final String guid;

        TopUp(Account account, long sum, String guid) {
            this.account = account;
            this.sum = sum;
            this.guid = guid;
        }
    }

    static final class Movement {
        final long sum;
        final boolean spending;
        final String description;

        Movement(long sum, boolean spending, String description) {
            this.sum = sum;
            this.spending = spending;
            this.description = description;
        }
    }

    static final class EmergencyPhone {
        final int id;
        String name;
        String phone;

        EmergencyPhone(int id, String name, String phone) {
            this.id = id;
            this.name = name;
            this.phone = phone;
        }
    }
}
