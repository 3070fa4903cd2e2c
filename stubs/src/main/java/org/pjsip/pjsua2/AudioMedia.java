// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/**
 * An audio port of the conference bridge. There is no audio engine behind the stand-in, so
 * connecting ports does nothing.
 */
public class AudioMedia {
    public void startTransmit(AudioMedia sink) {
    }

    public void startTransmit2(AudioMedia sink, AudioMediaTransmitParam param) {
    }
}
