// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** NAT traversal settings of an account; held values only. */
public class AccountNatConfig {
    private pjsua_stun_use sipStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    private pjsua_stun_use mediaStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    private boolean iceEnabled;
    private boolean iceAggressiveNomination;
    private boolean turnEnabled;
    /**
     * Stays 0 unless set, whereas a pjsua2 AccountConfig starts it at 15 seconds.
     */
    private long udpKaIntervalSec;
    private int contactRewriteUse;
    private int contactRewriteMethod;

    public pjsua_stun_use getSipStunUse() {
        return sipStunUse;
    }

    public void setSipStunUse(pjsua_stun_use value) {
        sipStunUse = value;
    }

    public pjsua_stun_use getMediaStunUse() {
        return mediaStunUse;
    }

    public void setMediaStunUse(pjsua_stun_use value) {
        mediaStunUse = value;
    }

    public boolean getIceEnabled() {
        return iceEnabled;
    }

    public void setIceEnabled(boolean value) {
        iceEnabled = value;
    }

    public boolean getIceAggressiveNomination() {
        return iceAggressiveNomination;
    }

    public void setIceAggressiveNomination(boolean value) {
        iceAggressiveNomination = value;
    }

    public boolean getTurnEnabled() {
        return turnEnabled;
    }

    public void setTurnEnabled(boolean value) {
        turnEnabled = value;
    }

    public long getUdpKaIntervalSec() {
        return udpKaIntervalSec;
    }

    public void setUdpKaIntervalSec(long value) {
        udpKaIntervalSec = value;
    }

    public int getContactRewriteUse() {
        return contactRewriteUse;
    }

    public void setContactRewriteUse(int value) {
        contactRewriteUse = value;
    }

    public int getContactRewriteMethod() {
        return contactRewriteMethod;
    }

    public void setContactRewriteMethod(int value) {
        contactRewriteMethod = value;
    }
}
