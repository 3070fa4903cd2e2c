// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/**
 * A tone/DTMF source port. Without an audio engine nothing is ever played, so it is never busy.
 */
public class ToneGenerator extends AudioMedia {
    public void createToneGenerator(long clockRate, long channelCount) {
    }

    public boolean isBusy() {
        return false;
    }

    public void stop() {
    }

    public void playDigits(ToneDigitVector digits) {
    }

    public void delete() {
    }
}
