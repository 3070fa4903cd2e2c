// Stand-in for the app's backend: the calls the app makes at "<host>Services/Public.svc/<Action>", each
// answered from the state and the request, with the key names of the app's Gson models.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Api {
    static final String SERVICE_PATH = "Services/Public.svc/";
    /** How long a login code can be used, and how soon another may be asked for. */
    private static final long CODE_TTL_MILLIS = 5 * 60 * 1000;
    private static final int RESEND_SECONDS = 30;
    private static final int MAX_CODE_ATTEMPTS = 3;
    private static final int MAX_EMERGENCY_PHONES = 3;
    private static final double NEAR_DRIVERS_KM = 5;

    final State state = new State();
    final Sockets sockets = new Sockets(this);
    final Sip sip = new Sip(this);
    final Offers offers = new Offers(this);
    final Requirements requirements = new Requirements();
    final Menu menu = new Menu(this);
    private final SecureRandom random = new SecureRandom();
    private String baseUrl = "";

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String wsUrl() {
        return "ws" + baseUrl.substring("http".length()) + "socket";
    }

    long now() {
        return System.currentTimeMillis();
    }

    // ---- dispatch

    MockResponse dispatch(RecordedRequest raw) {
        String path = raw.getRequestUrl().encodedPath();
        try {
            if (path.equals("/socket")) return socket(raw);
            if (path.startsWith("/control/")) return control(raw, path.substring("/control/".length()));
            if (path.startsWith("/card-binding/")) return cardBinding(path.substring("/card-binding/".length()));
            if (path.startsWith("/top-up/")) return topUpPage(path.substring("/top-up/".length()));
            if (path.startsWith("/" + Pages.PATH)) return Pages.page(path.substring(Pages.PATH.length() + 1), requirements);
            if (path.equals("/" + News.PATH)) {
                synchronized (this) {
                    return News.page(state.sessions.get(raw.getRequestUrl().queryParameter("authKey")));
                }
            }
            if (path.startsWith("/" + SERVICE_PATH)) {
                String action = URLDecoder.decode(path.substring(SERVICE_PATH.length() + 1), StandardCharsets.UTF_8);
                Req r = new Req(raw, action);
                synchronized (this) {
                    MockResponse response = handle(r);
                    menu.pushChanges();
                    return response;
                }
            }
            return status(404, "No such path: " + path);
        } catch (RuntimeException e) {
            return json(500, Json.obj("Success", false, "Message", e.toString()));
        }
    }

    private MockResponse handle(Req r) {
        String action = r.action;
        if (action.equals("api/v1/emergency-phones") || action.startsWith("api/v1/emergency-phones/")) {
            State.Account a = account(r);
            return a == null ? unauthorized() : emergency(r, a);
        }
        switch (action) {
            case "Ping": return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(baseUrl);
            case "Hello": return hello(r);
            case "SendCodeTypes": return ok(sendCodeTypes());
            case "SendCode2": return sendCode(r);
            case "Settings": return ok(settings(r));
            case "api/v2/countries": return ok(countries());
            case "CitiesEx": return ok(citiesEx());
            case "GetCityEx": return city(r);
            case "TariffsEx": return ok(tariffGroups());
            case "GetTariffDescription": return tariffDescription(r);
            case "CalculatePost": return ok(calculate(r));
            case "TariffsCalculatePost": return ok(tariffsCalculate(r));
            case "CarriersCalculatePost": return ok(new JsonArray());
            case "AddressesEx": return ok(addresses(r));
            case "GetMyLocation": {
                JsonObject point = myLocation(r);
                return point == null ? status(400, "latitude and longitude are needed") : ok(point);
            }
            case "MeetPoints": return ok(meetPoints(r));
            case "ValidatePoint": return ok(validatePoint(r));
            case "NearDrivers": return ok(nearDrivers(r));
            case "GetMarkerColors": return ok(Seed.MARKER_COLORS);
            case "TicketTypes": return ok(keyValues(Seed.TICKET_TYPES));
            case "SetInstallInfo": return result(true, null);
            default: break;
        }
        State.Account a = account(r);
        if (a == null) return unauthorized();
        switch (action) {
            case "SetPushTokenPost": a.pushToken = r.arg("token"); return result(true, null);
            case "Profile": return "GET".equals(r.method) ? ok(profile(a)) : saveProfile(r, a);
            case "Status": return status(r, a);
            case "OrderPost": return ok(createOrder(r, a));
            case "OrderCancelEx": return withTrip(r, a, t -> cancel(r, t));
            case "GetOrderCancelTypeEx": return withTrip(r, a, this::cancelReasons);
            case "GetPaymentMethodsPost": return ok(paymentMethods(r, a));
            case "TrackOrderById": return withTrip(r, a, this::track);
            case "OrderPaid": return withTrip(r, a, t -> PayDriver.paid(this, t));
            case "AddWaitTime": return withTrip(r, a, this::addWaitTime);
            case "MarkDeleted": return withTrip(r, a, this::markDeleted);
            case "WaitMe": return withTrip(r, a, this::waitMe);
            case "EditPost": return withTrip(r, a, t -> edit(r, a, t));
            case "ServicesSetPost": return withTrip(r, a, t -> setServices(r, t));
            case "SendReceipt": return withTrip(r, a, t -> sendReceipt(r, t));
            case "SaveOrderReviewPost": return review(r, a);
            case "Notify": return withTrip(r, a, t -> Json.obj("Success", true));
            case "CallTo": return withTrip(r, a, t -> callTo(r, a, t));
            case "CallTypes": return withTrip(r, a, t -> callTypes(r, a, t));
            case "ChatMessages": return withTrip(r, a, this::chat);
            case "SendChatMessage": return withTrip(r, a, t -> sendChat(r, t));
            case "AcceptOffer": return withTrip(r, a, t -> offers.accept(t, r.arg("offerId")));
            case "DeclineOffer": return withTrip(r, a, t -> offers.decline(t, r.arg("offerId")));
            case "SetMessageStatusEx": return result(true, null);
            case "OfferFromComment": return result(true, null);
            case "Templates": return ok(templates(a));
            case "TemplateSetPost": return ok(saveTemplate(r, a));
            case "TemplateDel": return ok(deleteTemplates(r, a));
            case "TemplateSetOrder": return ok(moveTemplate(r, a));
            case "ClearHistoryAddresses": a.history.clear(); return result(true, "The address history is cleared");
            case "GetBankCards": return ok(bankCards(r, a));
            case "SetDefaultBankCard": return ok(setDefaultPayment(r, a));
            case "AlfadeleteBinding": return ok(deleteCard(r, a));
            case "AlfaCreateBinding": return ok(createBinding(a));
            case "AcquiringAddPay": return ok(addPay(r, a));
            case "ReplenishmentInfo": return ok(Json.obj("Text", "Balance: " + Pricing.money(Math.round(a.balance)),
                    "Currency", Seed.CURRENCY_SIGN, "Hint", "Top up the personal account from a bound bank card"));
            case "AccountMovementsEx": return ok(movements(r, a));
            case "CreatedTickets": return ok(tickets(r, a));
            case "TicketMessages": return ticketMessages(r, a);
            case "SendTicketPost": return ok(sendTicket(r, a));
            case "GetMyPromoEx": return ok(myPromos(a));
            case "GetMyPromo": return ok(Json.obj("Code", a.promoCode(),
                    "Prompt", "Give friends your code: they get " + Pricing.money(Seed.PROMO_BONUS) + " on their account",
                    "ShareText", shareText(a)));
            case "ActivatePromoEx": return ok(activatePromo(r, a));
            case "NewsSubscribe": return ok(News.subscribe(a));
            default: return status(404, "Unknown action " + action);
        }
    }

    // ---- replies

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(Json.toJson(body));
    }

    static MockResponse ok(Object body) {
        return json(200, body);
    }

    static MockResponse result(boolean success, String message) {
        return ok(Json.obj("Success", success, "Message", message));
    }

    static MockResponse status(int code, String message) {
        return json(code, Json.obj("Success", false, "Message", message));
    }

    private static MockResponse unauthorized() {
        return status(401, "Log in first");
    }

    private interface TripCall {
        Object answer(State.Trip t);
    }

    /** Runs the call on the client's own trip named by "orderId"; 404 when there is none. */
    private MockResponse withTrip(Req r, State.Account a, TripCall call) {
        State.Trip t = ownTrip(a, r.longArg("orderId"));
        if (t == null) return status(404, "No such order");
        return ok(call.answer(t));
    }

    private State.Trip ownTrip(State.Account a, Long orderId) {
        if (orderId == null) return null;
        State.Trip t = state.trips.get(orderId);
        return t != null && t.accountId == a.id ? t : null;
    }

    // ---- accounts and login

    /** The account of the session the request carries (authKey, and phone when sent); null when none. */
    State.Account account(Req r) {
        String key = r.query("authKey");
        State.Account a = key == null ? null : state.sessions.get(key);
        if (a == null) return null;
        String phone = r.phone();
        return phone.isEmpty() || phone.equals(a.phone) ? a : null;
    }

    private State.PendingCode latestCode(String phone) {
        State.PendingCode last = null;
        for (State.PendingCode p : state.codes.values()) if (p.phone.equals(phone)) last = p;
        return last;
    }

    synchronized String smsCodeFor(String phone) {
        State.PendingCode p = latestCode(digits(phone));
        return p == null || p.used ? null : p.code;
    }

    private static JsonArray sendCodeTypes() {
        JsonArray a = new JsonArray();
        a.add(Json.obj("key", "sms", "value", "SMS", "IsDefault", true));
        a.add(Json.obj("key", "call", "value", "Phone call", "IsDefault", false));
        return a;
    }

    private MockResponse sendCode(Req r) {
        String phone = r.phone();
        if (phone.length() < 10 || phone.length() > 15) {
            return ok(Json.obj("Success", false, "ResultCode", "-1", "Message", "Check the phone number"));
        }
        String type = r.arg("type") == null ? "sms" : r.arg("type");
        if (!type.equals("sms") && !type.equals("call")) {
            return ok(Json.obj("Success", false, "ResultCode", "-3", "Message", "The code cannot be sent this way"));
        }
        long now = now();
        State.PendingCode last = latestCode(phone);
        if (last != null && !last.used && now - last.sentAt < RESEND_SECONDS * 1000L) {
            int left = (int) Math.ceil((RESEND_SECONDS * 1000L - (now - last.sentAt)) / 1000.0);
            return ok(Json.obj("Success", false, "ResultCode", "-2", "NextTryInSeconds", left,
                    "Message", "A new code can be sent in " + left + " s"));
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        state.codes.put(key, new State.PendingCode(key, phone, code, now));
        String how = type.equals("sms") ? "by SMS" : "in a phone call";
        return ok(Json.obj("Success", true, "Message", "The code was sent to +" + phone + " " + how,
                "Length", code.length(), "AuthKey", key, "NextTryInSeconds", RESEND_SECONDS,
                "SuggestToCallForOrdering", false));
    }

    private MockResponse hello(Req r) {
        String phone = r.phone();
        String code = r.query("code");
        String key = r.query("authKey");
        Seed.City city = city(r, null);
        if (phone.isEmpty()) return ok(helloFailure(null, "Log in with your phone number", city));
        State.Account a;
        if (code != null && !code.isBlank()) {
            State.PendingCode p = key != null ? state.codes.get(key) : latestCode(phone);
            if (p == null || !p.phone.equals(phone)) return ok(helloFailure("-4", "Wrong code", city));
            // the app sends the code with every Hello until its login completes (a city change may come first)
            State.Account loggedIn = p.used ? state.sessions.get(p.authKey) : null;
            if (loggedIn != null && loggedIn.phone.equals(phone) && p.code.equals(code.trim())) {
                Seed.City chosen = Seed.city(r.intArg("city"));
                if (chosen != null) loggedIn.cityId = chosen.id;
                return ok(helloSuccess(r, loggedIn, p.authKey));
            }
            if (p.used || now() - p.sentAt > CODE_TTL_MILLIS) {
                return ok(helloFailure("-2", "The code has expired, ask for a new one", city));
            }
            if (p.attempts >= MAX_CODE_ATTEMPTS) {
                return ok(helloFailure("-3", "Too many attempts, ask for a new code", city));
            }
            if (!p.code.equals(code.trim())) {
                p.attempts++;
                return p.attempts >= MAX_CODE_ATTEMPTS
                        ? ok(helloFailure("-3", "Too many attempts, ask for a new code", city))
                        : ok(helloFailure("-4", "Wrong code", city));
            }
            p.used = true;
            a = state.accountsByPhone.get(phone);
            if (a == null) {
                a = new State.Account(state.nextAccountId++, phone);
                a.cityId = city.id;
                state.accountsByPhone.put(phone, a);
            }
            key = p.authKey;
            state.sessions.put(key, a);
        } else {
            a = key == null ? null : state.sessions.get(key);
            if (a == null || !a.phone.equals(phone)) {
                return ok(helloFailure("-2", "The session has expired, log in again", city));
            }
        }
        Seed.City chosen = Seed.city(r.intArg("city"));
        if (chosen != null) a.cityId = chosen.id;
        a.locale = r.arg("locale");
        return ok(helloSuccess(r, a, key));
    }

    private JsonObject helloFailure(String authCode, String message, Seed.City city) {
        return Json.obj("Success", false, "AuthCode", authCode, "Message", message,
                "Latitude", city.lat, "Longitude", city.lon, "CallCenterNumber", city.callCenter,
                "ServerTimeStamp", now() / 1000);
    }

    private JsonObject helloSuccess(Req r, State.Account a, String key) {
        Seed.City city = Seed.city(a.cityId);
        Double lat = r.doubleArg("latitude");
        Double lon = r.doubleArg("longitude");
        Seed.City suggested = lat != null && lon != null ? Seed.nearestCity(lat, lon) : city;
        String update = requirements.updateMessage(r.arg("version"));
        return Json.obj(
                "Success", true,
                "AuthCode", "0",
                "AuthKey", key,
                "PhoneId", a.id,
                "Latitude", city.lat,
                "Longitude", city.lon,
                "CallCenterNumber", city.callCenter,
                "CallCenterNumberText", city.callCenter,
                "Currency", Seed.CURRENCY_SIGN,
                "ServerTimeStamp", now() / 1000,
                "SocketToolkit", Json.obj("Token", key, "Server", wsUrl()),
                "LastChanges", Json.obj("Orders", a.ordersStamp, "Templates", a.templatesStamp),
                "SuggestedCity", suggested.id,
                "PlaceId", city.id,
                "TimeZoneName", city.timeZone,
                "Surname", a.surname,
                "Name", a.name,
                "Patronymic", a.patronymic,
                "Email", a.email,
                "Birth", a.birth,
                "EmailSubscription", a.emailSubscription,
                "ReviewPositive", keyValues(Seed.REVIEW_POSITIVE),
                "ReviewNegative", keyValues(Seed.REVIEW_NEGATIVE),
                "EnablePromo", 1,
                "SosEnabled", true,
                "CardBindingAllowed", true,
                "TariffDescriptionEnabled", true,
                "MinPreOrderTime", 30,
                "Order4OtherPhones", true,
                "MenuItems", News.menuItems(baseUrl),
                "ProfileRequiredFields", requirements.missingProfileFields(a),
                "ServiceRulesUrl", baseUrl + Pages.PATH + "rules",
                "PrivacyPolicyUrl", baseUrl + Pages.PATH + "privacy",
                "Message", update,
                "UpdateUrl", update == null ? null : baseUrl + Pages.PATH + "update");
    }

    private static JsonArray keyValues(String[][] pairs) {
        JsonArray a = new JsonArray();
        for (String[] p : pairs) a.add(Json.obj("key", p[0], "value", p[1]));
        return a;
    }

    private JsonObject settings(Req r) {
        JsonObject en = Json.obj("Name", "English", "ServerCode", "en", "LanguageCode", "en", "CountryCode", "US");
        JsonObject ru = Json.obj("Name", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "ServerCode", "ru",
                "LanguageCode", "ru", "CountryCode", "RU");
        JsonArray locales = new JsonArray();
        locales.add(en);
        locales.add(ru);
        String asked = r.arg("locale");
        State.Account a = account(r);
        return Json.obj(
                "DefaultLocale", "ru".equalsIgnoreCase(asked) ? ru : en,
                "Locales", locales,
                "MarkerGravityRadius", 50,
                "HighlightMapObjects", true,
                "FirstAddressParams", Json.obj("PermissibleRadius", 100, "TimeWindow", 300, "DistanceWindow", 200),
                "NearMapObjectRadius", 150,
                "NearMapObjectInCacheOnly", false,
                "ShareMessage", a == null ? null : shareText(a),
                "ArrivalDriverTimeLimit", Seed.FREE_WAIT_MINUTES);
    }

    private static String shareText(State.Account a) {
        return "Take a taxi with my promo code " + a.promoCode() + " and get " + Pricing.money(Seed.PROMO_BONUS);
    }

    private JsonObject profile(State.Account a) {
        return Json.obj("Surname", a.surname, "Name", a.name, "Patronymic", a.patronymic, "Birth", a.birth,
                "Email", a.email, "EmailSubscription", a.emailSubscription, "IdentityCard", a.identityCard,
                "Sex", a.sex, "SexName", a.sex == null ? null : ("M".equals(a.sex) ? "Male" : "Female"),
                "EmergencyScreen", true);
    }

    private MockResponse saveProfile(Req r, State.Account a) {
        String email = r.arg("Email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return result(false, "Check the e-mail");
        String sex = r.arg("Sex");
        if (sex != null && !sex.equals("M") && !sex.equals("F")) return result(false, "Unknown sex");
        a.surname = r.arg("Surname");
        a.name = r.arg("Name");
        a.patronymic = r.arg("Patronymic");
        a.birth = r.arg("Birth");
        a.email = email;
        a.emailSubscription = r.intArg("EmailSubscription");
        a.identityCard = r.arg("IdentityCard");
        a.sex = sex;
        return result(true, "The profile is saved");
    }

    // ---- cities, tariffs, addresses

    /** The city the request is about: cityId or city, else the one nearest the position sent, else the account's. */
    Seed.City city(Req r, State.Account a) {
        Seed.City c = Seed.city(r.intArg("cityId"));
        if (c == null) c = Seed.city(r.intArg("city"));
        Double lat = r.doubleArg("latitude");
        Double lon = r.doubleArg("longitude");
        if (c == null && lat != null && lon != null) c = Seed.nearestCity(lat, lon);
        if (c == null && a != null) c = Seed.city(a.cityId);
        return c != null ? c : Seed.CITIES.get(0);
    }

    private static JsonArray countries() {
        JsonArray a = new JsonArray();
        JsonArray masks = new JsonArray();
        masks.add("+7 (###) ###-##-##");
        JsonArray formats = new JsonArray();
        formats.add(Json.obj("Masks", masks, "Prefix", Seed.PHONE_PREFIX, "Type", "mobile"));
        a.add(Json.obj("Code", Seed.COUNTRY_CODE, "MCC", Seed.MCC, "Name", Seed.COUNTRY_NAME, "PhoneFormats", formats));
        return a;
    }

    private static JsonObject cityJson(Seed.City c) {
        StringBuilder tariffs = new StringBuilder();
        for (Seed.Tariff t : Seed.TARIFFS) tariffs.append(tariffs.length() == 0 ? "" : ",").append(t.id);
        return Json.obj("ID", c.id, "PlaceID", c.id, "Name", c.name, "Region", c.region, "Tariffs", tariffs.toString(),
                "Latitude", c.lat, "Longitude", c.lon, "RegionId", c.id);
    }

    private static JsonArray citiesEx() {
        List<JsonElement> cities = new ArrayList<>();
        for (Seed.City c : Seed.CITIES) cities.add(cityJson(c));
        JsonArray a = new JsonArray();
        a.add(Json.obj("MCC", Seed.MCC, "CountryCode", Seed.COUNTRY_CODE, "Name", Seed.COUNTRY_NAME, "Locale", "ru",
                "Cities", Json.arr(cities), "ID", 1, "CurrencyCode", Seed.CURRENCY_CODE));
        return a;
    }

    /** GetCityEx: by id, or the city within 100 km of the position. */
    private MockResponse city(Req r) {
        Seed.City c = Seed.city(r.intArg("cityId"));
        Double lat = r.doubleArg("latitude");
        Double lon = r.doubleArg("longitude");
        if (c == null && lat != null && lon != null) {
            Seed.City near = Seed.nearestCity(lat, lon);
            if (Geo.km(lat, lon, near.lat, near.lon) <= 100) c = near;
        }
        return c == null ? status(404, "No city there") : ok(cityJson(c));
    }

    private static JsonObject optionJson(Seed.Option o) {
        return Json.obj("ID", o.id, "Name", o.name, "Price", (double) o.price, "Type", "boolean",
                "PriceTextSelected", "+" + Pricing.money(o.price), "Visible", true, "ShowingPlace", "additional_screen");
    }

    private static JsonObject tariffJson(Seed.Tariff t) {
        List<JsonElement> options = new ArrayList<>();
        for (Seed.Option o : Seed.OPTIONS) options.add(optionJson(o));
        return Json.obj("ClassID", t.id, "Name", t.name, "MinPriceString", "from " + Pricing.money(t.base),
                "Description", Pricing.tariffDescription(t), "SelectedDescription", Pricing.tariffDescription(t),
                "IsDefault", t.isDefault ? 1 : 0, "Taximeter", 0, "Services", Json.arr(options),
                "NeedShowingCommentInAdditionals", true, "RouteEditable", true);
    }

    private static JsonArray tariffGroups() {
        List<JsonElement> tariffs = new ArrayList<>();
        for (Seed.Tariff t : Seed.TARIFFS) tariffs.add(tariffJson(t));
        JsonArray a = new JsonArray();
        a.add(Json.obj("Id", 1, "Name", "Taxi", "SubTitle", "A car for every day", "Code", "CAR",
                "Tariffs", Json.arr(tariffs), "MultiTariffsEnabled", false));
        return a;
    }

    private static Seed.Tariff defaultTariff() {
        for (Seed.Tariff t : Seed.TARIFFS) if (t.isDefault) return t;
        return Seed.TARIFFS.get(0);
    }

    private MockResponse tariffDescription(Req r) {
        Integer id = r.intArg("tariffId");
        Seed.Tariff t = id == null ? null : Seed.tariff(id);
        if (t == null) return status(404, "No such tariff");
        Integer minutes = r.intArg("time");
        String text = t.name + ": " + Pricing.tariffDescription(t) + ". Free waiting " + Seed.FREE_WAIT_MINUTES + " min.";
        if (minutes != null && minutes > 0) {
            double km = Seed.CITY_SPEED_KMH * minutes / 60.0;
            text += " A ride of " + minutes + " min costs about " + Pricing.money(Pricing.price(t, km, null)) + ".";
        }
        return ok(text);
    }

    private State.Driver nearestFreeDriver(int cityId, State.Point at) {
        State.Driver best = null;
        double bestKm = Double.MAX_VALUE;
        for (State.Driver d : state.drivers) {
            if (d.busyWith != 0 || d.cityId != cityId) continue;
            double km = Geo.km(d.lat, d.lon, at.lat, at.lon);
            if (km < bestKm) {
                best = d;
                bestKm = km;
            }
        }
        return best;
    }

    /** When the nearest free car could reach the point, e.g. "4 min"; null when there is none. */
    private String feedTime(State.Point start) {
        if (start == null) return null;
        State.Driver d = nearestFreeDriver(start.placeId, start);
        return d == null ? null : Pricing.minutes(Geo.km(d.lat, d.lon, start.lat, start.lon)) + " min";
    }

    private JsonObject calculate(Req r) {
        State.Account a = account(r);
        State.Trip trip = a == null ? null : ownTrip(a, r.longArg("orderId"));
        List<State.Point> route = Routes.fromRequest(r);
        if (route.isEmpty() && trip != null) route = trip.route;
        List<Integer> tariffs = r.intList("tariffs");
        if (tariffs.isEmpty() && trip != null) tariffs = trip.tariffs;
        JsonArray services = r.array("servicesex");
        if (services == null && trip != null) services = trip.services;
        State.Point start = Routes.first(route);
        if (start == null) return Json.obj("Success", false, "Message", "Set the pickup address");
        Seed.Tariff t = tariffs == null || tariffs.isEmpty() ? defaultTariff() : Seed.tariff(tariffs.get(0));
        if (t == null) return Json.obj("Success", false, "Message", "Unknown tariff");
        double km = Routes.km(route);
        long price = Pricing.price(t, km, services);
        boolean toDestination = Routes.last(route) != start;
        return Json.obj("Success", true, "CurrencyCode", Seed.CURRENCY_CODE, "Price", String.valueOf(price),
                "PriceString", (toDestination ? "" : "from ") + Pricing.money(price),
                "PriceSubtitle", toDestination ? Pricing.distance(km) : "+ " + Pricing.money(t.perKm) + "/km",
                "PriceDetails", Pricing.details(t, km, services), "FeedTime", feedTime(start));
    }

    /** One price per tariff for the route sent: key the tariff id, value the price text. */
    private JsonArray tariffsCalculate(Req r) {
        List<State.Point> route = Routes.fromRequest(r);
        JsonArray services = r.array("servicesex");
        State.Point start = Routes.first(route);
        boolean toDestination = start != null && Routes.last(route) != start;
        double km = Routes.km(route);
        String feed = feedTime(start);
        JsonArray out = new JsonArray();
        for (Seed.Tariff t : Seed.TARIFFS) {
            long price = Pricing.price(t, km, services);
            out.add(Json.obj("key", String.valueOf(t.id),
                    "value", (toDestination ? "" : "from ") + Pricing.money(price), "feedTime", feed));
        }
        return out;
    }

    /** AddressesEx: by text in a city (cityId, query), or around a point (latitude, longitude, radius). */
    private JsonArray addresses(Req r) {
        State.Account a = account(r);
        Integer limit = r.intArg("limit");
        int max = r.boolArg("single") ? 1 : limit == null || limit <= 0 ? 10 : limit;
        List<String> types = new ArrayList<>();
        if (r.arg("types") != null) {
            for (String s : r.arg("types").split(",")) {
                for (Seed.Address book : Seed.ADDRESSES) {
                    if (book.type.equalsIgnoreCase(s.trim()) && !types.contains(book.type)) types.add(book.type);
                }
            }
        }
        Double lat = r.doubleArg("latitude");
        Double lon = r.doubleArg("longitude");
        List<State.Point> found = new ArrayList<>();
        if (r.arg("cityId") != null) {
            Seed.City city = city(r, a);
            String query = r.arg("query");
            if (query == null) {
                if (a != null) {
                    for (State.Point p : a.history) if (Integer.valueOf(city.id).equals(p.placeId)) found.add(p);
                }
            } else {
                for (Seed.Address book : Seed.ADDRESSES) {
                    if (book.cityId == city.id && matches(book, query.toLowerCase(Locale.ROOT))
                            && (types.isEmpty() || types.contains(book.type))) {
                        found.add(State.Point.of(book));
                    }
                }
            }
            if (lat != null && lon != null) found.sort(Comparator.comparingDouble(p -> Geo.km(lat, lon, p.lat, p.lon)));
        } else if (lat != null && lon != null) {
            Integer radius = r.intArg("radius");
            double km = (radius == null || radius <= 0 ? 300 : radius) / 1000.0;
            Integer dbId = r.intArg("dbId");
            String text = r.arg("text");
            String street = r.arg("street");
            String house = r.arg("house");
            for (Seed.Address book : Seed.ADDRESSES) {
                if (dbId != null && dbId > 0) {
                    if (book.addressId == dbId) found.add(State.Point.of(book));
                    continue;
                }
                if (Geo.km(lat, lon, book.lat, book.lon) > km) continue;
                if (text != null && !matches(book, text.toLowerCase(Locale.ROOT))) continue;
                if (street != null && !book.addressName.toLowerCase(Locale.ROOT).contains(street.toLowerCase(Locale.ROOT))) continue;
                if (house != null && !house.equalsIgnoreCase(book.house)) continue;
                if (!types.isEmpty() && !types.contains(book.type)) continue;
                found.add(State.Point.of(book));
            }
            found.sort(Comparator.comparingDouble(p -> Geo.km(lat, lon, p.lat, p.lon)));
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < max; i++) out.add(found.get(i).toJson());
        return out;
    }

    private static boolean matches(Seed.Address book, String query) {
        String hay = ((book.name == null ? "" : book.name) + " " + book.addressName).toLowerCase(Locale.ROOT);
        for (String word : query.split("[\\s,]+")) {
            if (!word.isEmpty() && !hay.contains(word)) return false;
        }
        return true;
    }

    /** GetMyLocation: the book address within 150 m of the point, else the point itself. */
    private JsonObject myLocation(Req r) {
        Double lat = r.doubleArg("latitude");
        Double lon = r.doubleArg("longitude");
        if (lat == null || lon == null) return null;
        Seed.Address best = null;
        for (Seed.Address book : Seed.ADDRESSES) {
            double km = Geo.km(lat, lon, book.lat, book.lon);
            if (km <= 0.15 && (best == null || km < Geo.km(lat, lon, best.lat, best.lon))) best = book;
        }
        if (best != null) return State.Point.of(best).toJson();
        State.Point p = new State.Point();
        p.lat = lat;
        p.lon = lon;
        return Routes.complete(p).toJson();
    }

    private static JsonArray meetPoints(Req r) {
        Integer addressId = r.intArg("addressId");
        Integer streetId = r.intArg("streetId");
        String house = r.arg("house");
        JsonArray out = new JsonArray();
        for (Seed.Address book : Seed.ADDRESSES) {
            boolean same = addressId != null && addressId > 0 ? book.addressId == addressId
                    : streetId != null && streetId == book.streetId && book.house.equalsIgnoreCase(house == null ? "" : house);
            if (same) {
                for (String m : book.meetPoints) out.add(m);
                break;
            }
        }
        return out;
    }

    private static boolean validatePoint(Req r) {
        Integer streetId = r.intArg("streetId");
        String house = r.arg("house");
        for (Seed.Address book : Seed.ADDRESSES) {
            if (streetId != null && streetId == book.streetId && (house == null || book.house.equalsIgnoreCase(house))) return true;
        }
        return false;
    }

    private JsonArray nearDrivers(Req r) {
        Double lat = r.doubleArg("latitude");
        Double lon = r.doubleArg("longitude");
        JsonArray out = new JsonArray();
        if (lat == null || lon == null) return out;
        for (State.Driver d : state.drivers) {
            if (d.busyWith == 0 && Geo.km(lat, lon, d.lat, d.lon) <= NEAR_DRIVERS_KM) out.add(driverPosition(d));
        }
        return out;
    }

    private static JsonObject driverPosition(State.Driver d) {
        return Json.obj("Id", d.id, "Lat", d.lat, "Lon", d.lon, "Bearing", 0.0, "MinZoom", 12, "CategoryCode", "CAR");
    }

    // ---- orders and trips

    JsonArray tripsJson(State.Account a) {
        JsonArray out = new JsonArray();
        for (State.Trip t : Trips.of(state, a.id)) out.add(Trips.toJson(t, now()));
        return out;
    }

    /** A trip changed: the change stamp moves and the app hears of it over the WebSocket. */
    void changed(State.Trip t) {
        offers.end(t);
        State.Account a = accountById(t.accountId);
        if (a != null) a.ordersStamp++;
        JsonArray one = new JsonArray();
        one.add(Trips.toJson(t, now()));
        sockets.send(t.accountId, "status", "set", one);
    }

    private State.Account accountById(long id) {
        for (State.Account a : state.accountsByPhone.values()) if (a.id == id) return a;
        return null;
    }

    private MockResponse status(Req r, State.Account a) {
        Long orderId = r.longArg("orderId");
        if (orderId != null) {
            State.Trip t = ownTrip(a, orderId);
            return t == null || t.deleted ? status(404, "No such order") : ok(Trips.toJson(t, now()));
        }
        Seed.City only = Seed.city(r.intArg("city"));
        JsonArray out = new JsonArray();
        for (State.Trip t : Trips.of(state, a.id)) {
            if (only == null || t.cityId == only.id) out.add(Trips.toJson(t, now()));
        }
        return ok(out);
    }

    /** Checks the payment method of an order; null when it can pay price, else why not. */
    private String paymentProblem(State.Account a, int paymentId, Long bindingId, long price) {
        switch (paymentId) {
            case 0:
                return null;
            case 1:
                if (bindingId != null) {
                    for (State.Card c : a.cards) if (c.bindingId == bindingId) return null;
                    return "No such bank card";
                }
                return activeCard(a) == null ? "Bind a bank card first" : null;
            case 2:
                return a.balance >= price ? null : "Not enough money on the personal account";
            default:
                return "Unknown payment method";
        }
    }

    private JsonObject createOrder(Req r, State.Account a) {
        String guid = r.arg("guid");
        if (guid != null) {
            for (State.Trip t : state.trips.values()) {
                if (t.accountId == a.id && guid.equals(t.guid)) {
                    return Json.obj("Success", true, "ID", t.id, "Message", "Order " + t.id + " is accepted");
                }
            }
        }
        List<State.Point> route = Routes.fromRequest(r);
        State.Point start = Routes.first(route);
        if (start == null) return Json.obj("Success", false, "Message", "Set the pickup address");
        List<Integer> tariffs = r.intList("tariffs");
        if (tariffs.isEmpty()) tariffs.add(defaultTariff().id);
        Seed.Tariff tariff = Seed.tariff(tariffs.get(0));
        if (tariff == null) return Json.obj("Success", false, "Message", "Unknown tariff");
        JsonArray services = r.array("servicesex");
        double km = Routes.km(route);
        long price = Pricing.price(tariff, km, services);
        Integer paymentId = r.intArg("account");
        int payment = paymentId == null ? 0 : paymentId;
        String problem = paymentProblem(a, payment, r.longArg("bindingId"), price);
        if (problem != null) return Json.obj("Success", false, "Message", problem);

        State.Trip t = new State.Trip(state.nextOrderId++, a.id, guid, now());
        t.cityId = start.placeId;
        t.route = route;
        t.tariffs = tariffs;
        t.services = services;
        t.paymentId = payment;
        t.paymentType = r.arg("paymentType") != null ? r.arg("paymentType") : Trips.paymentType(payment);
        t.bindingId = r.longArg("bindingId");
        t.rem = r.arg("rem");
        t.phone2 = r.arg("phone2");
        t.date = r.arg("date");
        t.km = km;
        t.price = price;
        state.trips.put(t.id, t);
        a.defaultPaymentId = payment;
        for (State.Point p : route) remember(a, p);
        changed(t);
        return Json.obj("Success", true, "ID", t.id, "Message", "Order " + t.id + " is accepted");
    }

    /** Keeps the address in the client's history, newest first, ten at most. */
    private static void remember(State.Account a, State.Point p) {
        if (!p.located()) return;
        a.history.removeIf(h -> h.sameAddress(p));
        a.history.add(0, p);
        while (a.history.size() > 10) a.history.remove(a.history.size() - 1);
    }

    private void reprice(State.Trip t) {
        Seed.Tariff tariff = t.tariffs == null || t.tariffs.isEmpty() ? defaultTariff() : Seed.tariff(t.tariffs.get(0));
        t.km = Routes.km(t.route);
        t.price = Pricing.price(tariff == null ? defaultTariff() : tariff, t.km, t.services);
    }

    private void freeDriver(State.Trip t) {
        if (t.driver != null && t.driver.busyWith == t.id) t.driver.busyWith = 0;
    }

    private JsonObject cancel(Req r, State.Trip t) {
        if (t.cancelled()) return Json.obj("Success", false, "Message", "The order is already cancelled");
        if (t.closed()) return Json.obj("Success", false, "Message", "The trip is already completed");
        if ("DOING".equals(t.status)) {
            return Json.obj("Success", false, "Message", "The trip has started and cannot be cancelled");
        }
        String reason = null;
        String reasonId = r.arg("reasonId");
        for (String[] p : Seed.CANCEL_REASONS) if (p[0].equals(reasonId)) reason = p[1];
        String comment = r.arg("comment");
        t.cancelReason = comment != null ? (reason == null ? comment : reason + ": " + comment) : reason;
        t.status = "CLOSED_CANCEL";
        t.extendWaitTimeEx = 0;
        freeDriver(t);
        changed(t);
        return Json.obj("Success", true, "Message", "Order " + t.id + " is cancelled");
    }

    private JsonObject cancelReasons(State.Trip t) {
        return Json.obj("Types", t.closed() ? new JsonArray() : keyValues(Seed.CANCEL_REASONS));
    }

    /**
     * Moves the trip one state on: ENTERED -> DRIVER_SET (the nearest free car of the city is assigned;
     * with none free the trip stays ENTERED and its search is marked run out) -> DRIVER_WAIT (the car
     * is at the pickup point, waiting for the client to confirm with WaitMe, which makes it WAIT_CLIENT) -> DOING -> CLOSED (paid, the car free again at the last point). A closed
     * or cancelled trip does not move. Returns the status code after the step.
     */
    /** The car takes the trip: it is busy with it, and the trip is DRIVER_SET with the car where it stands. */
    void assign(State.Trip t, State.Driver d) {
        d.busyWith = t.id;
        t.driver = d;
        t.driverLat = d.lat;
        t.driverLon = d.lon;
        t.extendWaitTimeEx = 0;
        t.status = "DRIVER_SET";
    }

    synchronized String advance(long orderId) {
        State.Trip t = state.trips.get(orderId);
        if (t == null) throw new IllegalArgumentException("No order " + orderId);
        State.Point start = Routes.first(t.route);
        switch (t.status) {
            case "ENTERED": {
                State.Driver d = nearestFreeDriver(t.cityId, start);
                if (d == null) {
                    t.extendWaitTimeEx = now() / 1000;
                    break;
                }
                assign(t, d);
                break;
            }
            case "DRIVER_SET":
            case "DRIVER_SET_PRE":
                moveDriver(t, start);
                t.waitingDeadline = now() / 1000 + Seed.FREE_WAIT_MINUTES * 60L;
                t.status = "DRIVER_WAIT";
                break;
            case "DRIVER_WAIT":
            case "DRIVER_WAIT_ARE":
            case "WAIT_CLIENT":
            case "WAIT_CLIENT_RE":
            case "WAIT_CLIENT_A":
                t.status = "DOING";
                break;
            case "DOING":
                moveDriver(t, Routes.last(t.route));
                freeDriver(t);
                t.status = "CLOSED";
                pay(t);
                break;
            default:
                return t.status;
        }
        changed(t);
        return t.status;
    }

    /** The language the app of this phone sent with its last Hello; null when it has said none. */
    synchronized String localeOf(String phone) {
        State.Account a = state.accountsByPhone.get(digits(phone));
        return a == null ? null : a.locale;
    }

    /**
     * The trip's driver writes to the client's chat (a note of type 1, read by ChatMessages). Returns false when
     * the trip has no driver or is over, as SendChatMessage refuses then.
     */
    synchronized boolean driverMessage(long orderId, String text) {
        State.Trip t = state.trips.get(orderId);
        if (t == null) throw new IllegalArgumentException("No order " + orderId);
        if (t.driver == null || t.closed() || text == null) return false;
        t.chat.add(new State.Note(state.nextNoteId++, now(), "driver", text, 1));
        return true;
    }

    /**
     * Support answers the ticket (a note of type 1, read by TicketMessages), and the client's menu counts the
     * answer. Returns false when the text is missing.
     */
    synchronized boolean supportAnswer(long ticketId, String text) {
        for (State.Account a : state.accountsByPhone.values()) {
            for (State.Ticket tk : a.tickets) {
                if (tk.id != ticketId) continue;
                if (text == null) return false;
                tk.messages.add(new State.Note(state.nextNoteId++, now(), "support", text, 1));
                menu.push(a, false);
                return true;
            }
        }
        throw new IllegalArgumentException("No ticket " + ticketId);
    }

    private static void moveDriver(State.Trip t, State.Point to) {
        if (to == null) return;
        t.driverLat = to.lat;
        t.driverLon = to.lon;
        if (t.driver != null) {
            t.driver.lat = to.lat;
            t.driver.lon = to.lon;
        }
    }

    private void pay(State.Trip t) {
        State.Account a = accountById(t.accountId);
        if (a != null && t.paymentId == 2) {
            a.balance -= t.price;
            a.movements.add(new State.Movement(t.price, true, "Trip " + t.id));
        }
        t.paid = true;
    }

    private JsonObject track(State.Trip t) {
        State.Point target = "DOING".equals(t.status) ? Routes.last(t.route) : Routes.first(t.route);
        Double bearing = t.driverLat == null || target == null ? null
                : Geo.bearing(t.driverLat, t.driverLon, target.lat, target.lon);
        JsonArray drivers = null;
        if ("ENTERED".equals(t.status)) {
            drivers = new JsonArray();
            State.Point start = Routes.first(t.route);
            for (State.Driver d : state.drivers) {
                if (d.busyWith == 0 && start != null && Geo.km(start.lat, start.lon, d.lat, d.lon) <= NEAR_DRIVERS_KM) {
                    drivers.add(driverPosition(d));
                }
            }
        }
        JsonArray route = new JsonArray();
        for (State.Point p : t.route) {
            if (p.located()) route.add(Json.obj("Lat", p.lat, "Lon", p.lon, "Name", p.name));
        }
        return Json.obj("DateCoord", Trips.formatDate(now(), t.cityId), "DriverLat", t.driverLat, "DriverLon", t.driverLon,
                "DriverBearing", bearing, "DriversPositions", drivers, "Route", route, "StatusCode", t.status,
                "CategoryCode", "CAR");
    }

    private JsonObject addWaitTime(State.Trip t) {
        if (!"ENTERED".equals(t.status)) return Json.obj("Success", false, "Message", "The car is already found");
        t.extendWaitTimeEx = 0;
        changed(t);
        return Json.obj("Success", true, "Message", "We keep looking for a car");
    }

    private JsonObject markDeleted(State.Trip t) {
        if (!t.closed()) return Json.obj("Success", false, "Message", "Only finished trips can be removed");
        if (t.deleted) return Json.obj("Success", false, "Message", "The trip is already removed");
        t.deleted = true;
        State.Account a = accountById(t.accountId);
        if (a != null) a.ordersStamp++;
        sockets.send(t.accountId, "status", "delete_one", Json.obj("key", String.valueOf(t.id)));
        return Json.obj("Success", true, "Message", "The trip is removed from the history");
    }

    private JsonObject waitMe(State.Trip t) {
        if (!t.status.startsWith("WAIT_CLIENT") && !t.status.startsWith("DRIVER_WAIT")) {
            return Json.obj("Success", false, "Message", "The car is not there yet");
        }
        if (t.status.startsWith("DRIVER_WAIT")) t.status = "WAIT_CLIENT";
        t.clientComingOut = true;
        changed(t);
        return Json.obj("Success", true, "Message", "The driver knows you are coming out");
    }

    private JsonObject edit(Req r, State.Account a, State.Trip t) {
        if (t.closed()) return Json.obj("Success", false, "Message", "The trip is already over");
        boolean entered = "ENTERED".equals(t.status);
        List<State.Point> route = Routes.fromRequest(r);
        if (!route.isEmpty()) {
            State.Point newStart = Routes.first(route);
            State.Point oldStart = Routes.first(t.route);
            if (newStart == null) return Json.obj("Success", false, "Message", "Set the pickup address");
            if (!entered && oldStart != null && !newStart.sameAddress(oldStart)) {
                return Json.obj("Success", false, "Message", "The pickup address cannot be changed now");
            }
        }
        List<Integer> tariffs = r.intList("tariffs");
        if (!tariffs.isEmpty() && !tariffs.equals(t.tariffs)) {
            if (!entered) return Json.obj("Success", false, "Message", "The tariff cannot be changed now");
            if (Seed.tariff(tariffs.get(0)) == null) return Json.obj("Success", false, "Message", "Unknown tariff");
        }
        Integer paymentId = r.intArg("account");
        if (paymentId != null) {
            String problem = paymentProblem(a, paymentId, r.longArg("bindingId"), t.price);
            if (problem != null) return Json.obj("Success", false, "Message", problem);
            t.paymentId = paymentId;
            t.paymentType = r.arg("paymentType") != null ? r.arg("paymentType") : Trips.paymentType(paymentId);
            t.bindingId = r.longArg("bindingId");
        }
        if (!route.isEmpty()) {
            t.route = route;
            for (State.Point p : route) remember(a, p);
        }
        if (!tariffs.isEmpty()) t.tariffs = tariffs;
        if (r.field("rem") != null) t.rem = r.arg("rem");
        if (r.array("servicesex") != null) t.services = r.array("servicesex");
        if (r.field("phone2") != null) t.phone2 = r.arg("phone2");
        reprice(t);
        changed(t);
        return Json.obj("Success", true, "Message", "The order is changed, the price is " + Pricing.money(t.price));
    }

    private JsonObject setServices(Req r, State.Trip t) {
        if (t.closed()) return Json.obj("Success", false, "Message", "The trip is already over");
        t.services = r.array("servicesex");
        reprice(t);
        changed(t);
        return Json.obj("Success", true, "Message", "The options are changed, the price is " + Pricing.money(t.price));
    }

    private JsonObject sendReceipt(Req r, State.Trip t) {
        String email = r.arg("email");
        if (!"CLOSED".equals(t.status)) return Json.obj("Success", false, "Message", "The trip is not completed");
        if (email == null || !email.contains("@")) return Json.obj("Success", false, "Message", "Check the e-mail");
        t.receiptEmail = email;
        return Json.obj("Success", true, "Message", "The receipt for order " + t.id + " is sent to " + email,
                "Message2", Pricing.distance(t.km) + ", " + Pricing.money(t.price));
    }

    private MockResponse review(Req r, State.Account a) {
        State.Trip t = ownTrip(a, r.longArg("id"));
        if (t == null) return status(404, "No such order");
        if (!"CLOSED".equals(t.status)) return result(false, "Only completed trips can be rated");
        if (t.liked != null) return result(false, "The trip is already rated");
        boolean like = r.boolArg("like");
        List<String> parts = new ArrayList<>();
        String keys = r.arg("keys");
        if (keys != null) {
            for (String key : keys.split(",")) {
                for (String[] p : like ? Seed.REVIEW_POSITIVE : Seed.REVIEW_NEGATIVE) {
                    if (p[0].equals(key.trim())) parts.add(p[1]);
                }
            }
        }
        if (r.arg("comment") != null) parts.add(r.arg("comment"));
        t.liked = like;
        t.review = String.join(". ", parts);
        changed(t);
        return result(true, "Thank you for the rating");
    }

    private JsonObject callTo(Req r, State.Account a, State.Trip t) {
        if (t.driver == null || t.closed()) return Json.obj("Success", false, "Message", "The driver cannot be called now");
        if ("sip".equals(r.arg("typeMethod"))) {
            sip.call(a, t);
            return Json.obj("Success", true, "Message", t.driver.name + " is calling you over the internet");
        }
        if ("call_emergency_contacts".equals(r.arg("typeMethod"))) {
            List<String> names = new ArrayList<>();
            for (State.EmergencyPhone p : a.emergencyPhones) names.add(p.name);
            if (names.isEmpty()) return Json.obj("Success", false, "Message", "Add trusted phones first");
            return Json.obj("Success", true, "Message", "An SMS about the trip is sent to " + String.join(", ", names));
        }
        return Json.obj("Success", true, "Message", "Calling " + t.driver.name);
    }

    private JsonArray callTypes(Req r, State.Account a, State.Trip t) {
        JsonArray out = new JsonArray();
        if (r.boolArg("isOnly")) {
            JsonArray methods = new JsonArray();
            methods.add(Json.obj("Type", "call_direct_police", "Name", "Police", "Phone", "102"));
            if (!a.emergencyPhones.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (State.EmergencyPhone p : a.emergencyPhones) names.add(p.name);
                methods.add(Json.obj("Type", "call_emergency_contacts", "Name", "Tell my contacts",
                        "Description", String.join(", ", names), "Confirmation", "Send them an SMS about the trip?"));
            }
            out.add(Json.obj("Type", "sos", "Title", "Emergency", "Methods", methods));
            return out;
        }
        if (t.driver != null && !t.closed()) {
            JsonArray methods = new JsonArray();
            methods.add(Json.obj("Type", "call_direct", "Name", "Phone call", "Phone", t.driver.phone));
            // The app says whether its SIP account is registered.
            if (r.boolArg("internetStatus")) methods.add(Json.obj("Type", "sip", "Name", "Internet call"));
            out.add(Json.obj("Type", "driver", "Title", "Call " + t.driver.name, "Methods", methods));
        }
        JsonArray support = new JsonArray();
        Seed.City city = Seed.city(t.cityId);
        support.add(Json.obj("Type", "call_support", "Name", "Support service", "Phone", city == null ? null : city.callCenter));
        out.add(Json.obj("Type", "support", "Title", "Support", "Methods", support));
        return out;
    }

    private JsonObject noteJson(State.Note n, int cityId, String driverName) {
        return Json.obj("ID", n.id, "NoteId", (int) n.id, "Date", Trips.formatDate(n.at, cityId), "User", n.user,
                "DriverName", driverName, "Text", n.text, "IsRead", 1, "Type", n.type);
    }

    private JsonArray chat(State.Trip t) {
        JsonArray out = new JsonArray();
        for (State.Note n : t.chat) out.add(noteJson(n, t.cityId, t.driver == null ? null : t.driver.name));
        return out;
    }

    private JsonObject sendChat(Req r, State.Trip t) {
        String text = r.arg("text");
        if (t.driver == null || t.closed()) return Json.obj("Success", false, "Message", "The chat is closed");
        if (text == null) return Json.obj("Success", false, "Message", "Write the message");
        t.chat.add(new State.Note(state.nextNoteId++, now(), "client", text, 0));
        return Json.obj("Success", true);
    }

    // ---- templates

    private static JsonObject templateJson(State.Template tp) {
        JsonArray route = new JsonArray();
        for (State.Point p : tp.route) route.add(p.toJson());
        return Json.obj("ID", tp.id, "Position", tp.position, "Name", tp.name, "Route", route, "AccountId", tp.accountId,
                "PaymentType", tp.paymentType, "MarkerColor", tp.markerColor, "ServicesEx", tp.services,
                "Tariffs", tp.tariffs, "Type", tp.address() ? 1 : 0, "Rem", tp.rem);
    }

    private static JsonArray templates(State.Account a) {
        JsonArray out = new JsonArray();
        for (State.Template tp : a.templates) out.add(templateJson(tp));
        return out;
    }

    private static void renumber(State.Account a) {
        for (int i = 0; i < a.templates.size(); i++) a.templates.get(i).position = i;
        a.templatesStamp++;
    }

    private State.Template template(State.Account a, Integer id) {
        if (id == null) return null;
        for (State.Template tp : a.templates) if (tp.id == id) return tp;
        return null;
    }

    private JsonObject saveTemplate(Req r, State.Account a) {
        Integer id = r.intArg("templateId") != null ? r.intArg("templateId") : r.intArg("id");
        State.Template tp = template(a, id);
        if (id != null && tp == null) return Json.obj("Success", false, "Message", "No such template");
        List<State.Point> route = Routes.fromRequest(r);
        if (Routes.first(route) == null) return Json.obj("Success", false, "Message", "The template needs an address");
        List<Integer> tariffs = r.intList("tariffs");
        for (Integer t : tariffs) {
            if (Seed.tariff(t) == null) return Json.obj("Success", false, "Message", "Unknown tariff");
        }
        if (tp == null) {
            tp = new State.Template(state.nextTemplateId++);
            a.templates.add(tp);
        }
        tp.route = route;
        String name = r.arg("name");
        tp.name = name != null ? name : route.get(0).name + (route.size() > 1 ? " - " + route.get(route.size() - 1).name : "");
        tp.rem = r.arg("rem");
        tp.markerColor = r.arg("markerColor");
        if (!tariffs.isEmpty()) tp.tariffs = tariffs;
        Integer account = r.intArg("account");
        tp.accountId = account == null ? 0 : account;
        tp.paymentType = r.arg("paymentType");
        tp.services = r.array("servicesex");
        renumber(a);
        return Json.obj("Success", true, "Message", "The template \"" + tp.name + "\" is saved");
    }

    private JsonObject deleteTemplates(Req r, State.Account a) {
        int removed = 0;
        for (Integer id : r.intList("ids")) {
            State.Template tp = template(a, id);
            if (tp != null && a.templates.remove(tp)) removed++;
        }
        if (removed == 0) return Json.obj("Success", false, "Message", "No such template");
        renumber(a);
        return Json.obj("Success", true, "Message", removed == 1 ? "The template is removed" : removed + " templates are removed");
    }

    private JsonObject moveTemplate(Req r, State.Account a) {
        State.Template tp = template(a, r.intArg("templateId"));
        Integer position = r.intArg("position");
        if (tp == null || position == null) return Json.obj("Success", false, "Message", "No such template");
        a.templates.remove(tp);
        a.templates.add(Math.max(0, Math.min(position, a.templates.size())), tp);
        renumber(a);
        return Json.obj("Success", true);
    }

    // ---- payment

    private static State.Card activeCard(State.Account a) {
        for (State.Card c : a.cards) if (c.active) return c;
        return null;
    }

    private static JsonArray cardsJson(State.Account a) {
        JsonArray out = new JsonArray();
        for (State.Card c : a.cards) {
            out.add(Json.obj("BindingId", c.bindingId, "MaskedPan", c.maskedPan, "Name", "VISA",
                    "CardStatus", c.active ? "ACTIVE" : "INACTIVE"));
        }
        return out;
    }

    /** The personal account is the client's own ("Owned") and personal ("IsCurrent"); its screen shows the bound cards too. */
    private JsonArray paymentMethods(Req r, State.Account a) {
        State.Trip trip = ownTrip(a, r.longArg("orderId"));
        long need = trip == null ? 1 : trip.price;
        State.Card card = activeCard(a);
        String balance = Pricing.money(Math.round(a.balance));
        JsonArray out = new JsonArray();
        out.add(Json.obj("ID", 0, "Type", "Cash", "Active", true, "Name", "Cash", "ShortName", "Cash",
                "IsCurrent", a.defaultPaymentId == 0, "Owned", false));
        out.add(Json.obj("ID", 1, "Type", "Card", "Active", card != null, "Name", "Bank card",
                "ShortName", card == null ? "Card" : card.maskedPan.substring(card.maskedPan.length() - 4),
                "Description", card == null ? "Bind a bank card" : card.maskedPan, "BankCards", cardsJson(a),
                "IsCurrent", a.defaultPaymentId == 1, "Owned", false));
        out.add(Json.obj("ID", 2, "Type", "Account", "Active", a.balance >= need, "Name", "Personal account",
                "ShortName", balance, "Balance", a.balance, "BalanceString", balance, "RealBalanceString", balance,
                "BankCards", cardsJson(a), "IsCurrent", true, "Owned", true, "ReplenishmentScreenSupported", true));
        return out;
    }

    private static JsonArray bankCards(Req r, State.Account a) {
        Integer pm = r.intArg("paymentMethodId");
        return pm != null && (pm == 1 || pm == 2) ? cardsJson(a) : new JsonArray();
    }

    private static JsonObject setDefaultPayment(Req r, State.Account a) {
        Integer pm = r.intArg("paymentMethodId");
        if (pm == null || pm < 0 || pm > 2) return Json.obj("Success", false, "Message", "Unknown payment method");
        Long bindingId = r.longArg("bindingId");
        if (bindingId != null) {
            State.Card chosen = null;
            for (State.Card c : a.cards) if (c.bindingId == bindingId) chosen = c;
            if (chosen == null) return Json.obj("Success", false, "Message", "No such bank card");
            for (State.Card c : a.cards) c.active = c == chosen;
        } else if (pm == 1 && activeCard(a) == null) {
            return Json.obj("Success", false, "Message", "Bind a bank card first");
        }
        a.defaultPaymentId = pm;
        return Json.obj("Success", true);
    }

    private static JsonObject deleteCard(Req r, State.Account a) {
        Long bindingId = r.longArg("bindingId");
        State.Card found = null;
        for (State.Card c : a.cards) if (bindingId != null && c.bindingId == bindingId) found = c;
        if (found == null) return Json.obj("Success", false, "Message", "No such bank card");
        a.cards.remove(found);
        if (found.active && !a.cards.isEmpty()) a.cards.get(0).active = true;
        if (a.cards.isEmpty() && a.defaultPaymentId == 1) a.defaultPaymentId = 0;
        return Json.obj("Success", true, "Message", "The card is removed");
    }

    private JsonObject createBinding(State.Account a) {
        String guid = UUID.randomUUID().toString();
        state.bindings.put(guid, a);
        return Json.obj("Success", true, "FormUrl", baseUrl + "card-binding/" + guid, "Inside", false);
    }

    /** The page of a card binding: opening it binds a card to the account that asked for it. */
    private MockResponse cardBinding(String guid) {
        synchronized (this) {
            State.Account a = state.bindings.remove(guid);
            if (a == null) {
                return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body>This binding is unknown or already used.</body></html>");
            }
            long id = state.nextBindingId++;
            State.Card card = new State.Card(id, String.format(Locale.ROOT, "4276 **** **** %04d", (1000 + id * 37) % 10000));
            for (State.Card c : a.cards) c.active = false;
            card.active = true;
            a.cards.add(card);
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body>The card " + card.maskedPan + " is bound. Go back to the app.</body></html>");
        }
    }

    /** A top-up starts: the app opens its payment page inside (FormUrl, Inside), which credits the account. */
    private JsonObject addPay(Req r, State.Account a) {
        Double sum = r.doubleArg("sum");
        String guid = r.arg("guid");
        if (sum == null || sum <= 0) return Json.obj("Success", false, "ErrorMessage", "Enter the sum");
        if (activeCard(a) == null) return Json.obj("Success", false, "ErrorMessage", "Bind a bank card first");
        if (guid != null && a.payGuids.contains(guid)) return Json.obj("Success", false, "ErrorMessage", "This payment is already made");
        String id = UUID.randomUUID().toString();
        state.topUps.put(id, new State.TopUp(a, Math.round(sum), guid));
        return Json.obj("Success", true, "FormUrl", baseUrl + "top-up/" + id, "Inside", true);
    }

    /**
     * The payment page of a top-up: opening it pays the sum from the active card onto the personal account; its link
     * takes the app back with the news (app:toast).
     */
    private MockResponse topUpPage(String id) {
        synchronized (this) {
            State.TopUp t = state.topUps.remove(id);
            State.Card card = t == null ? null : activeCard(t.account);
            String problem = t == null ? "This payment is unknown or already made."
                    : card == null ? "There is no bank card to pay with."
                    : t.guid != null && !t.account.payGuids.add(t.guid) ? "This payment is already made." : null;
            if (problem != null) {
                return new MockResponse().setResponseCode(t == null ? 404 : 409).setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body>" + problem + " <a href=\"app:closebrowser\">Back to the app</a></body></html>");
            }
            t.account.balance += t.sum;
            t.account.movements.add(new State.Movement(t.sum, false, "Top-up from " + card.maskedPan));
            menu.push(t.account, false);
            String news = Pricing.money(t.sum) + " added to the personal account";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body>Paid from " + card.maskedPan + ": " + news + ". <a href=\"app:toast('" + news
                            + "')\">Back to the app</a></body></html>");
        }
    }

    private static JsonArray movements(Req r, State.Account a) {
        Integer pm = r.intArg("paymentMethodId");
        JsonArray out = new JsonArray();
        if (pm == null || pm != 2) return out;
        for (int i = a.movements.size() - 1; i >= 0; i--) {
            State.Movement m = a.movements.get(i);
            out.add(Json.obj("Sum", (m.spending ? "-" : "+") + Pricing.money(m.sum), "Spending", m.spending,
                    "Description", m.description));
        }
        return out;
    }

    // ---- support tickets

    private JsonArray tickets(Req r, State.Account a) {
        Long orderId = r.longArg("orderId");
        JsonArray out = new JsonArray();
        for (State.Ticket tk : a.tickets) {
            if (orderId != null && !orderId.equals(tk.orderId)) continue;
            out.add(Json.obj("ID", tk.id, "v", tk.messages.size(), "Status", "Open", "BaseIdTarget", tk.cityId,
                    "GroupIdTarget", 0, "Phone", a.phone, "NoteTypeId", tk.typeId, "NoteType", tk.typeName,
                    "SendTicket", tk.messages.get(0).text, "Answers", "", "Date", Trips.formatDate(tk.createdAt, tk.cityId),
                    "NewMessagesExist", 0));
        }
        return out;
    }

    private MockResponse ticketMessages(Req r, State.Account a) {
        Long id = r.longArg("ticketId");
        for (State.Ticket tk : a.tickets) {
            if (id != null && tk.id == id) {
                JsonArray out = new JsonArray();
                for (State.Note n : tk.messages) {
                    JsonObject o = noteJson(n, tk.cityId, null);
                    Json.put(o, "OrderId", tk.orderId);
                    out.add(o);
                }
                return ok(out);
            }
        }
        return status(404, "No such ticket");
    }

    private JsonObject sendTicket(Req r, State.Account a) {
        String text = r.arg("text");
        if (text == null) return Json.obj("Success", false, "Message", "Write the message");
        Long id = r.longArg("id");
        State.Ticket ticket = null;
        if (id != null && id > 0) {
            for (State.Ticket tk : a.tickets) if (tk.id == id) ticket = tk;
            if (ticket == null) return Json.obj("Success", false, "Message", "No such ticket");
        } else {
            Integer type = r.intArg("ticketType");
            String typeName = null;
            for (String[] p : Seed.TICKET_TYPES) if (type != null && p[0].equals(String.valueOf(type))) typeName = p[1];
            if (typeName == null) return Json.obj("Success", false, "Message", "Choose the topic");
            Long orderId = r.longArg("orderId");
            State.Trip trip = ownTrip(a, orderId);
            if (orderId != null && orderId > 0 && trip == null) return Json.obj("Success", false, "Message", "No such order");
            ticket = new State.Ticket(state.nextTicketId++, type, typeName, trip == null ? null : trip.id,
                    trip == null ? a.cityId : trip.cityId, now());
            a.tickets.add(ticket);
        }
        ticket.messages.add(new State.Note(state.nextNoteId++, now(), "client", text, 0));
        return Json.obj("Success", true, "ID", ticket.id);
    }

    // ---- emergency contacts

    private MockResponse emergency(Req r, State.Account a) {
        String rest = r.action.substring("api/v1/emergency-phones".length()).replace("/", "");
        if (rest.isEmpty()) {
            if ("GET".equals(r.method)) {
                JsonArray phones = new JsonArray();
                for (State.EmergencyPhone p : a.emergencyPhones) phones.add(Json.obj("id", p.id, "name", p.name, "phone", p.phone));
                return ok(Json.obj("Description", "These people get an SMS about your trip when you ask for help",
                        "CanAddNew", a.emergencyPhones.size() < MAX_EMERGENCY_PHONES, "EmergencyPhones", phones));
            }
            if (a.emergencyPhones.size() >= MAX_EMERGENCY_PHONES) {
                return result(false, "At most " + MAX_EMERGENCY_PHONES + " contacts can be added");
            }
            String problem = contactProblem(r);
            if (problem != null) return result(false, problem);
            a.emergencyPhones.add(new State.EmergencyPhone(state.nextEmergencyId++, r.arg("name"), digits(r.arg("phone"))));
            return result(true, "The contact is added");
        }
        State.EmergencyPhone found = null;
        for (State.EmergencyPhone p : a.emergencyPhones) if (String.valueOf(p.id).equals(rest)) found = p;
        if (found == null) return status(404, "No such contact");
        if ("DELETE".equals(r.method)) {
            a.emergencyPhones.remove(found);
            return result(true, "The contact is removed");
        }
        String problem = contactProblem(r);
        if (problem != null) return result(false, problem);
        found.name = r.arg("name");
        found.phone = digits(r.arg("phone"));
        return result(true, "The contact is saved");
    }

    private static String contactProblem(Req r) {
        if (r.arg("name") == null) return "Enter the name";
        if (r.arg("phone") == null || digits(r.arg("phone")).length() < 10) return "Check the phone number";
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ---- promo codes

    private JsonArray myPromos(State.Account a) {
        JsonArray out = new JsonArray();
        out.add(promoItem(a));
        return out;
    }

    private JsonObject promoItem(State.Account a) {
        return Json.obj("Id", 1, "Name", "Invite friends",
                "Description", "A friend who enters your code " + a.promoCode() + " gets " + Pricing.money(Seed.PROMO_BONUS),
                "ButtonTitle", "Share",
                "SharePromo", Json.obj("ShareButtonText", "Share", "ShareText", shareText(a)));
    }

    private JsonObject activatePromo(Req r, State.Account a) {
        String code = r.arg("promoCode");
        State.Account owner = null;
        for (State.Account other : state.accountsByPhone.values()) {
            if (other.promoCode().equalsIgnoreCase(code == null ? "" : code)) owner = other;
        }
        String seedCode = null;
        for (String c : Seed.PROMO_CODES) if (c.equalsIgnoreCase(code == null ? "" : code)) seedCode = c;
        if (owner == null && seedCode != null) {
            if (!a.activatedPromos.isEmpty()) return Json.obj("Success", false, "Message", "A promo code is already used");
            a.activatedPromos.add(seedCode);
            a.balance += Seed.PROMO_BONUS;
            a.movements.add(new State.Movement(Seed.PROMO_BONUS, false, "Promo code " + seedCode));
            return Json.obj("Success", true, "Message", Pricing.money(Seed.PROMO_BONUS) + " added to the personal account");
        }
        if (owner == null) return Json.obj("Success", false, "Message", "Unknown promo code");
        if (owner == a) return Json.obj("Success", false, "Message", "This is your own code");
        if (!a.activatedPromos.isEmpty()) return Json.obj("Success", false, "Message", "A promo code is already used");
        a.activatedPromos.add(owner.promoCode());
        a.balance += Seed.PROMO_BONUS;
        a.movements.add(new State.Movement(Seed.PROMO_BONUS, false, "Promo code " + owner.promoCode()));
        return Json.obj("Success", true, "Message", Pricing.money(Seed.PROMO_BONUS) + " added to the personal account",
                "PromoItem", promoItem(owner));
    }

    // ---- WebSocket and control

    /** The app's WebSocket: CS-Token must be a session key of the phone in CS-Phone. */
    private MockResponse socket(RecordedRequest raw) {
        synchronized (this) {
            String token = raw.getHeader("CS-Token");
            String phone = digits(raw.getHeader("CS-Phone"));
            State.Account a = token == null ? null : state.sessions.get(token);
            if (a == null || !a.phone.equals(phone)) return status(401, "Unknown socket token");
            return new MockResponse().withWebSocketUpgrade(sockets.listener(a));
        }
    }

    /**
     * For tests and manual runs: /control/advance?orderId=N moves a trip on, /control/driver-message?orderId=N&text=T
     * posts the driver's chat message, /control/offer?orderId=N&plate=P&price=X has a car offer to take the order,
     * /control/code?phone=P shows the last code, /control/sip-call?phone=P the last internet call placed to the phone,
     * /control/profile-fields?fields=Name,Email and /control/latest-version?version=V set (or, without the value, show)
     * the profile fields every account must fill in and the latest app version.
     */
    private MockResponse control(RecordedRequest raw, String what) {
        okhttp3.HttpUrl url = raw.getRequestUrl();
        switch (what) {
            case "advance": {
                String id = url.queryParameter("orderId");
                long orderId;
                try {
                    orderId = Long.parseLong(id == null ? "" : id);
                } catch (NumberFormatException e) {
                    return status(400, "orderId is needed");
                }
                synchronized (this) {
                    State.Trip t = state.trips.get(orderId);
                    if (t == null) return status(404, "No such order");
                    advance(orderId);
                    return ok(Trips.toJson(t, now()));
                }
            }
            case "driver-message": {
                String id = url.queryParameter("orderId");
                long orderId;
                try {
                    orderId = Long.parseLong(id == null ? "" : id);
                } catch (NumberFormatException e) {
                    return status(400, "orderId is needed");
                }
                synchronized (this) {
                    State.Trip t = state.trips.get(orderId);
                    if (t == null) return status(404, "No such order");
                    return result(driverMessage(orderId, url.queryParameter("text")), null);
                }
            }
            case "support-answer": {
                long ticketId;
                try {
                    ticketId = Long.parseLong(String.valueOf(url.queryParameter("ticketId")));
                } catch (NumberFormatException e) {
                    return status(400, "ticketId is needed");
                }
                try {
                    return result(supportAnswer(ticketId, url.queryParameter("text")), null);
                } catch (IllegalArgumentException e) {
                    return status(404, "No such ticket");
                }
            }
            case "offer": {
                long orderId;
                long price;
                try {
                    orderId = Long.parseLong(String.valueOf(url.queryParameter("orderId")));
                    price = Long.parseLong(String.valueOf(url.queryParameter("price")));
                } catch (NumberFormatException e) {
                    return status(400, "orderId and price are needed");
                }
                synchronized (this) {
                    if (state.trips.get(orderId) == null) return status(404, "No such order");
                    String plate = url.queryParameter("plate");
                    if (state.drivers.stream().noneMatch(d -> d.plate.equals(plate))) return status(404, "No such car");
                    String id = offers.offer(orderId, plate, price);
                    return id == null ? status(409, "The trip no longer looks for a car, or the car is busy or elsewhere")
                            : ok(Json.obj("OfferId", id));
                }
            }
            case "locale": {
                String locale = localeOf(url.queryParameter("phone"));
                return locale == null ? status(404, "This phone has not said its language")
                        : ok(Json.obj("phone", digits(url.queryParameter("phone")), "locale", locale));
            }
            case "sip-call": {
                String[] call = sip.lastCall(url.queryParameter("phone"));
                return call == null ? status(404, "No internet call was placed to this phone")
                        : ok(Json.obj("To", call[0], "From", call[1]));
            }
            case "profile-fields": {
                String fields = url.queryParameter("fields");
                try {
                    if (fields != null) requirements.requireProfileFields(fields.isBlank() ? new String[0] : fields.split(","));
                } catch (IllegalArgumentException e) {
                    return status(400, e.getMessage());
                }
                return ok(Json.obj("fields", String.join(",", requirements.profileFields())));
            }
            case "latest-version": {
                String version = url.queryParameter("version");
                try {
                    if (version != null) requirements.setLatestVersion(version);
                } catch (IllegalArgumentException e) {
                    return status(400, e.getMessage());
                }
                return ok(Json.obj("version", requirements.latestVersion()));
            }
            case "code": {
                String code = smsCodeFor(url.queryParameter("phone"));
                return code == null ? status(404, "No code was sent to this phone")
                        : ok(Json.obj("phone", digits(url.queryParameter("phone")), "code", code));
            }
            default:
                return status(404, "Unknown control " + what);
        }
    }
}
