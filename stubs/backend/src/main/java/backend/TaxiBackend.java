// Stand-in for the app's backend: a small local server for the HTTP calls and WebSocket messages the app
// makes, keeping accounts, login codes, orders and trips in memory and answering from them.
package backend;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server. The app reaches it at {@link #url()}: its API at url() + "Services/Public.svc/<Action>",
 * its WebSocket at ws://.../socket (handed out in Hello's SocketToolkit). A trip moves on only when
 * {@link #advanceTrip(long)} or GET url() + "control/advance?orderId=N" asks it to.
 */
public final class TaxiBackend {
    private final MockWebServer server = new MockWebServer();
    private final Api api = new Api();
    private String url;

    private TaxiBackend() {
    }

    /** Starts a server on the loopback address, on a free port. */
    public static TaxiBackend start() throws IOException {
        TaxiBackend backend = new TaxiBackend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.api.dispatch(request);
            }
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        backend.server.start(loopback, 0);
        backend.url = "http://" + loopback.getHostAddress() + ":" + backend.server.getPort() + "/";
        backend.api.setBaseUrl(backend.url);
        return backend;
    }

    /** The base URL, e.g. "http://127.0.0.1:PORT/"; Ping answers with it. */
    public String url() {
        return url;
    }

    public void stop() throws IOException {
        api.sockets.closeAll();
        server.shutdown();
    }

    /** The code the last SendCode2 for this phone sent, as the user would read it; null when none is pending. */
    public String smsCodeFor(String phone) {
        return api.smsCodeFor(phone);
    }

    /**
     * Moves the trip one state on (ENTERED, DRIVER_SET, DRIVER_WAIT, DOING, CLOSED;
     * a DRIVER_WAIT trip the client confirmed with WaitMe is WAIT_CLIENT) and pushes the change
     * over the client's WebSocket. A closed or cancelled trip stays as it is; with no free car the trip
     * stays ENTERED. Returns the status code after the step.
     */
    public String advanceTrip(long orderId) {
        return api.advance(orderId);
    }

    /**
     * The trip's driver writes text to the client's chat; the app reads it with ChatMessages. Returns false when
     * the trip has no driver yet or is over.
     */
    public boolean driverMessage(long orderId, String text) {
        return api.driverMessage(orderId, text);
    }

    /**
     * Support answers ticket ticketId with text; the app reads it with TicketMessages, and the menu's support badge
     * counts it until the client opens the item. Returns false when the text is missing.
     */
    public boolean supportAnswer(long ticketId, String text) {
        return api.supportAnswer(ticketId, text);
    }

    /**
     * A setting: the profile fields every account must fill in ("Surname", "Name", "Patronymic", "IdentityCard",
     * "Birth", "Email"; none by default). Hello names those an account lacks (ProfileRequiredFields), and the app asks
     * for them after login. Returns the fields required before.
     */
    public String[] requireProfileFields(String... types) {
        return api.requirements.requireProfileFields(types);
    }

    /**
     * A setting: the latest app version (3.12.1 by default). Hello tells an app that sends an older "version" to update
     * (Message, and UpdateUrl the server's update page). Returns the version before.
     */
    public String setLatestAppVersion(String version) {
        return api.requirements.setLatestVersion(version);
    }

    /**
     * The free car with this plate offers to take the order, still looking for a car, at price: the client gets the
     * offer (WebSocket offer/add) and can accept it (the car becomes the trip's driver) or decline it. Returns the
     * offer id, or null when the trip no longer looks for a car or the car is busy or in another city.
     */
    public String offer(long orderId, String plate, long price) {
        return api.offers.offer(orderId, plate, price);
    }

    /** The language (e.g. "en", "ru") the app of this phone sent with its last Hello; null when none. */
    public String localeOf(String phone) {
        return api.localeOf(phone);
    }

    /**
     * The last internet call the server placed to this phone's SIP account (after CallTo with typeMethod "sip"): its
     * To and From addresses, for the device to ring with (the pjsua2 stand-in's Account.ring); null when none was.
     */
    public String[] sipCallTo(String phone) {
        return api.sip.lastCall(phone);
    }

    public static void main(String[] args) throws Exception {
        TaxiBackend backend = start();
        System.out.println(backend.url());
        System.out.println("API: " + backend.url() + Api.SERVICE_PATH + "<Action>");
        System.out.println("Move a trip on: " + backend.url() + "control/advance?orderId=N");
        System.out.println("Driver writes to the chat: " + backend.url() + "control/driver-message?orderId=N&text=T");
        System.out.println("Support answers a ticket: " + backend.url() + "control/support-answer?ticketId=N&text=T");
        System.out.println("A car offers to take an order: " + backend.url() + "control/offer?orderId=N&plate=P&price=X");
        System.out.println("Last login code of a phone: " + backend.url() + "control/code?phone=P");
        System.out.println("Profile fields every account must fill in: " + backend.url() + "control/profile-fields?fields=Name,Email");
        System.out.println("Latest app version (older apps are asked to update): " + backend.url() + "control/latest-version?version=V");
        System.out.println("Last internet call placed to a phone: " + backend.url() + "control/sip-call?phone=P");
        System.out.println("Language of a phone's last Hello: " + backend.url() + "control/locale?phone=P");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                backend.stop();
            } catch (IOException ignored) {
                // stopping anyway
            }
        }));
        Thread.currentThread().join();
    }
}
