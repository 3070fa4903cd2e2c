// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/**
 * A SIP account; open so the app can subclass it (SipAccount) and override the callbacks.
 * There is no SIP stack behind it: registration never happens, so the callbacks are never called.
 */
public class Account {
    private AccountConfig config;

    /** Creates the account from its settings; the registration counts as configured once a registrar URI is set. */
    public void create(AccountConfig config) {
        this.config = config;
    }

    public AccountInfo getInfo() {
        AccountInfo info = new AccountInfo();
        String registrar = config == null ? null : config.getRegConfig().getRegistrarUri();
        info.setRegIsConfigured(registrar != null && !registrar.isEmpty());
        info.setRegIsActive(false);
        return info;
    }

    /** Would send REGISTER (or un-REGISTER); no network here, so nothing happens. */
    public void setRegistration(boolean renew) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }
}
