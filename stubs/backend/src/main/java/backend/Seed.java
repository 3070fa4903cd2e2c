// Stand-in for the app's backend: the seed data (country, cities, tariffs, options, address book, drivers
// and the short lists the app shows), plain and small.
package backend;

import java.util.ArrayList;
import java.util.List;

final class Seed {
    static final String COUNTRY_CODE = "RU";
    static final String COUNTRY_NAME = "Russia";
    static final String MCC = "250";
    static final String PHONE_PREFIX = "+7";
    static final String CURRENCY_CODE = "RUB";
    static final String CURRENCY_SIGN = "\u20bd";
    /** Free waiting time of a driver at the pickup point, minutes. */
    static final int FREE_WAIT_MINUTES = 3;
    /** Average city speed used for arrival times, km/h. */
    static final double CITY_SPEED_KMH = 25;
    /** Money a promo code (of another client or of the service) adds to the account. */
    static final long PROMO_BONUS = 100;
    /** Promo codes of the service itself; like a client's code, an account can use one promo code in all. */
    static final List<String> PROMO_CODES = List.of("WELCOME");

    static final class City {
        final int id;
        final String name;
        final String region;
        final double lat;
        final double lon;
        final String timeZone;
        final String callCenter;

        City(int id, String name, String region, double lat, double lon, String timeZone, String callCenter) {
            this.id = id;
            this.name = name;
            this.region = region;
            this.lat = lat;
            this.lon = lon;
            this.timeZone = timeZone;
            this.callCenter = callCenter;
        }
    }

    static final class Tariff {
        final int id;
        final String name;
        final long base;
        final long perKm;
        final boolean isDefault;

        Tariff(int id, String name, long base, long perKm, boolean isDefault) {
            this.id = id;
            this.name = name;
            this.base = base;
            this.perKm = perKm;
            this.isDefault = isDefault;
        }
    }

    /** An order option every tariff offers; a boolean switched on by the value "1". */
    static final class Option {
        final int id;
        final String name;
        final long price;

        Option(int id, String name, long price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    static final class Address {
        final int addressId;
        final int streetId;
        final String house;
        final String addressName;
        final String name;
        final double lat;
        final double lon;
        final int cityId;
        final String type;
        final List<String> meetPoints;

        Address(int addressId, int streetId, String house, String addressName, String name, double lat, double lon,
                int cityId, String type, List<String> meetPoints) {
            this.addressId = addressId;
            this.streetId = streetId;
            this.house = house;
            this.addressName = addressName;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.cityId = cityId;
            this.type = type;
            this.meetPoints = meetPoints;
        }
    }

    static final List<City> CITIES = List.of(
            new City(1, "Kazan", "Republic of Tatarstan", 55.7963, 49.1088, "Europe/Moscow", "+78432000000"),
            new City(2, "Samara", "Samara Oblast", 53.1959, 50.1002, "Europe/Samara", "+78462000000"));

    static final List<Tariff> TARIFFS = List.of(
            new Tariff(1, "Economy", 99, 18, true),
            new Tariff(2, "Comfort", 149, 24, false),
            new Tariff(3, "Business", 249, 35, false));

    static final List<Option> OPTIONS = List.of(
            new Option(10, "Child seat", 100),
            new Option(11, "Pet", 50));

    static final List<Address> ADDRESSES = List.of(
            new Address(101, 11, "1", "Privokzalnaya Sq, 1", "Railway station", 55.7887, 49.0997, 1, "UrbanPoi",
                    List.of("Main entrance", "Taxi rank")),
            new Address(102, 12, "1", "Airport, Terminal 1", "Airport", 55.6086, 49.2786, 1, "UrbanPoi",
                    List.of("Arrivals", "Departures")),
            new Address(103, 13, "15", "Baumana St, 15", null, 55.7905, 49.1155, 1, "FullAddress", List.of()),
            new Address(104, 14, "10", "Pushkina St, 10", null, 55.7925, 49.1272, 1, "FullAddress", List.of()),
            new Address(105, 14, "30", "Pushkina St, 30", null, 55.7870, 49.1340, 1, "FullAddress", List.of()),
            new Address(106, 15, "5", "Mira St, 5", "Central market", 55.7840, 49.1080, 1, "UrbanPoi",
                    List.of("Gate 1", "Gate 2")),
            new Address(201, 21, "1", "Komsomolskaya Sq, 1", "Railway station", 53.1853, 50.1237, 2, "UrbanPoi",
                    List.of("Main entrance")),
            new Address(202, 22, "1", "Airport, Terminal 1", "Airport", 53.5049, 50.1643, 2, "UrbanPoi",
                    List.of("Arrivals", "Departures")),
            new Address(203, 23, "20", "Leninskaya St, 20", null, 53.1920, 50.1050, 2, "FullAddress", List.of()),
            new Address(204, 24, "5", "Molodogvardeyskaya St, 5", null, 53.1990, 50.0960, 2, "FullAddress", List.of()));

    static final String[][] CANCEL_REASONS = {
            {"1", "Changed my mind"}, {"2", "The car is too far"}, {"3", "Took another car"}, {"4", "Other"}};
    static final String[][] REVIEW_POSITIVE = {
            {"clean", "Clean car"}, {"polite", "Polite driver"}, {"driving", "Good driving"}};
    static final String[][] REVIEW_NEGATIVE = {
            {"late", "The driver was late"}, {"dirty", "Dirty car"}, {"route", "Wrong route"}};
    static final String[][] TICKET_TYPES = {
            {"1", "A question about a trip"}, {"2", "Payment"}, {"3", "Lost items"}, {"4", "Other"}};
    static final List<String> MARKER_COLORS = List.of("#F44336", "#4CAF50", "#2196F3", "#FF9800", "#9C27B0");

    /** The drivers at start, free and at their places. */
    static List<State.Driver> drivers() {
        List<State.Driver> list = new ArrayList<>();
        list.add(new State.Driver(1, 1, "Ivan", "White Kia Rio", "A123BC116", "+79170000001", 55.7950, 49.1200));
        list.add(new State.Driver(2, 1, "Rustam", "Silver Skoda Octavia", "B456EK116", "+79170000002", 55.7800, 49.1000));
        list.add(new State.Driver(3, 1, "Oleg", "Black Toyota Camry", "C789MO116", "+79170000003", 55.8000, 49.0900));
        list.add(new State.Driver(4, 2, "Sergey", "Grey Lada Vesta", "E321KX163", "+79270000004", 53.1970, 50.1100));
        list.add(new State.Driver(5, 2, "Pavel", "White Hyundai Solaris", "K654OP163", "+79270000005", 53.1900, 50.0950));
        return list;
    }

    static City city(Integer id) {
        if (id == null) return null;
        for (City c : CITIES) if (c.id == id) return c;
        return null;
    }

    static City nearestCity(double lat, double lon) {
        City best = CITIES.get(0);
        for (City c : CITIES) {
            if (Geo.km(lat, lon, c.lat, c.lon) < Geo.km(lat, lon, best.lat, best.lon)) best = c;
        }
        return best;
    }

    static Tariff tariff(int id) {
        for (Tariff t : TARIFFS) if (t.id == id) return t;
        return null;
    }

    static Option option(int id) {
        for (Option o : OPTIONS) if (o.id == id) return o;
        return null;
    }

    static Address address(Integer id) {
        if (id == null) return null;
        for (Address a : ADDRESSES) if (a.addressId == id) return a;
        return null;
    }

    private Seed() {
    }
}
