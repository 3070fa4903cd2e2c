// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Media settings of the endpoint; held values only. */
public class MediaConfig {
    private long clockRate;
    private long ecTailLen;
    private boolean noVad;

    public long getClockRate() {
        return clockRate;
    }

    public void setClockRate(long value) {
        clockRate = value;
    }

    public long getEcTailLen() {
        return ecTailLen;
    }

    public void setEcTailLen(long value) {
        ecTailLen = value;
    }

    public boolean getNoVad() {
        return noVad;
    }

    public void setNoVad(boolean value) {
        noVad = value;
    }
}
