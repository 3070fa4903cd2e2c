// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** One DTMF digit to play, with its on/off durations and volume. */
public class ToneDigit {
    private char digit;
    private short on_msec;
    private short off_msec;
    private short volume;

    public char getDigit() {
        return digit;
    }

    public void setDigit(char value) {
        digit = value;
    }

    public short getOn_msec() {
        return on_msec;
    }

    public void setOn_msec(short value) {
        on_msec = value;
    }

    public short getOff_msec() {
        return off_msec;
    }

    public void setOff_msec(short value) {
        off_msec = value;
    }

    public short getVolume() {
        return volume;
    }

    public void setVolume(short value) {
        volume = value;
    }
}
