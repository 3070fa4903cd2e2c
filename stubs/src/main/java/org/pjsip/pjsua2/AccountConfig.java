// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Account settings; open so the app can subclass it (SipAccountConfig). */
public class AccountConfig {
    private String idUri = "";
    private AccountRegConfig regConfig = new AccountRegConfig();
    private AccountSipConfig sipConfig = new AccountSipConfig();
    private AccountNatConfig natConfig = new AccountNatConfig();
    private AccountMediaConfig mediaConfig = new AccountMediaConfig();
    private AccountIpChangeConfig ipChangeConfig = new AccountIpChangeConfig();

    public String getIdUri() {
        return idUri;
    }

    public void setIdUri(String value) {
        idUri = value;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    /**
     * This stub keeps the passed object itself, so later changes to it still show here; pjsua2's
     * SWIG setter copies the struct into native memory instead.
     */
    public void setRegConfig(AccountRegConfig value) {
        regConfig = value;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public void setSipConfig(AccountSipConfig value) {
        sipConfig = value;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public void setNatConfig(AccountNatConfig value) {
        natConfig = value;
    }

    public AccountMediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(AccountMediaConfig value) {
        mediaConfig = value;
    }

    public AccountIpChangeConfig getIpChangeConfig() {
        return ipChangeConfig;
    }

    public void setIpChangeConfig(AccountIpChangeConfig value) {
        ipChangeConfig = value;
    }
}
