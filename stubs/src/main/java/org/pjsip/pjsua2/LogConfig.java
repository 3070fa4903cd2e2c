// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Logging settings of the endpoint (nothing is logged by the stand-in). */
public class LogConfig {
    private long level;
    private long consoleLevel;

    public long getLevel() {
        return level;
    }

    public void setLevel(long value) {
        level = value;
    }

    public long getConsoleLevel() {
        return consoleLevel;
    }

    public void setConsoleLevel(long value) {
        consoleLevel = value;
    }
}
