// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** Endpoint settings given to Endpoint.libInit. */
public class EpConfig {
    private UaConfig uaConfig = new UaConfig();
    private LogConfig logConfig = new LogConfig();
    private MediaConfig medConfig = new MediaConfig();

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    public void setUaConfig(UaConfig value) {
        uaConfig = value;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig value) {
        logConfig = value;
    }

    public MediaConfig getMedConfig() {
        return medConfig;
    }

    public void setMedConfig(MediaConfig value) {
        medConfig = value;
    }
}
