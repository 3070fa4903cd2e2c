// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Parameters of startTransmit2: the signal level adjustment. */
public class AudioMediaTransmitParam {
    private float level = 1.0f;

    public float getLevel() {
        return level;
    }

    public void setLevel(float value) {
        level = value;
    }
}
