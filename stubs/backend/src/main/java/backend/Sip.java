// Stand-in for the app's backend: its telephony side (internet calls). The server's PBX gives each client a SIP account
// on a registrar at the server's host, sent over the client's WebSocket as sip/set with the fields of the app's
// SipAuthData; an internet call the client asks for (CallTo with typeMethod "sip") is the PBX calling that account from
// the driver's line. No SIP runs here: the INVITE placed is kept for a test or a try to deliver to the device (the pjsua2
// stand-in's Account.ring(to, from)).
package backend;

import com.google.gson.JsonObject;

import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class Sip {
    /** The standard SIP and STUN ports. */
    static final int PORT = 5060;
    static final int STUN_PORT = 3478;

    private final Api api;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, String> passwords = new HashMap<>();
    /** The last call the PBX placed to each account: its To and From addresses. */
    private final Map<Long, String[]> calls = new HashMap<>();

    Sip(Api api) {
        this.api = api;
    }

    private String host() {
        return URI.create(api.wsUrl()).getHost();
    }

    private String address(State.Account a) {
        return "sip:client" + a.id + "@" + host() + ":" + PORT;
    }

    /** The account's SIP settings; its password is made the first time. */
    JsonObject settings(State.Account a) {
        String password = passwords.computeIfAbsent(a.id, id -> Long.toHexString(random.nextLong()));
        return Json.obj("Login", "client" + a.id, "Password", password,
                "Server", host() + ":" + PORT, "StunServer", host() + ":" + STUN_PORT);
    }

    /** The PBX calls the client's SIP account from the trip's driver. */
    void call(State.Account a, State.Trip t) {
        calls.put(a.id, new String[] {address(a), "\"" + t.driver.name + "\" <sip:driver" + t.driver.id + "@" + host() + ">"});
    }

    /** The To and From of the last call placed to the account with this phone, or null when none was. */
    String[] lastCall(String phone) {
        synchronized (api) {
            State.Account a = api.state.accountsByPhone.get(Api.digits(phone));
            return a == null ? null : calls.get(a.id);
        }
    }
}
