// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A SIP account; open so the app can subclass it (SipAccount) and override the callbacks.
 * There is no network behind it: the registrar accepts every registration at once (onRegState with
 * 200), and a call reaches a registered account only when a test or a try rings it ({@link #ring}).
 */
public class Account {
    /** Accounts whose registration is active: the ones a call can reach. */
    private static final List<Account> registered = new CopyOnWriteArrayList<>();
    private static final AtomicInteger nextCallId = new AtomicInteger();

    private AccountConfig config;
    private volatile boolean regIsActive;

    /**
     * An INVITE from the registrar to the SIP address {@code to} (e.g. "sip:login@host:5060") from
     * {@code from}: the registered account with that address gets onIncomingCall, and the Call the app
     * makes for it has {@code from} as its remote URI. False when no registered account has that address.
     */
    public static boolean ring(String to, String from) {
        // pjsua2 has no ring method, and there an incoming INVITE arrives only from the network.
        for (Account account : registered) {
            if (account.config.getIdUri().contains("<" + to + ">")) {
                OnIncomingCallParam prm = new OnIncomingCallParam();
                prm.setCallId(nextCallId.getAndIncrement());
                prm.getRdata().setSrcAddress(account.config.getRegConfig().getRegistrarUri().replaceFirst("^sip:", ""));
                Call.incoming.put(prm.getCallId(), from);
                account.onIncomingCall(prm);
                return true;
            }
        }
        return false;
    }

    /** Creates the account from its settings; the registration counts as configured once a registrar URI is set. */
    public void create(AccountConfig config) {
        // Only stores the settings. pjsua2 registers here when registerOnAdd is true; this stub
        // registers only in setRegistration(true).
        this.config = config;
    }

    public AccountInfo getInfo() {
        AccountInfo info = new AccountInfo();
        String registrar = config == null ? null : config.getRegConfig().getRegistrarUri();
        info.setRegIsConfigured(registrar != null && !registrar.isEmpty());
        info.setRegIsActive(regIsActive);
        return info;
    }

    /** REGISTER (or un-REGISTER): the registrar accepts at once and onRegState reports 200. */
    public void setRegistration(boolean renew) {
        regIsActive = renew;
        if (renew) {
            registered.add(this);
        } else {
            registered.remove(this);
        }
        OnRegStateParam prm = new OnRegStateParam();
        prm.setCode(pjsip_status_code.PJSIP_SC_OK);
        // onRegState runs before setRegistration returns, with 200 even on un-REGISTER; pjsua2
        // calls it later, once the registrar answers.
        onRegState(prm);
    }

    /** Frees the account: it leaves the registrar, so no call reaches it any more. */
    public void delete() {
        regIsActive = false;
        registered.remove(this);
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }
}
