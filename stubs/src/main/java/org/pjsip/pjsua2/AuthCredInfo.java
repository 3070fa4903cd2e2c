// Stand-in for pjsip's pjsua2 SWIG binding (not served by any registry): only the members the app calls.

package org.pjsip.pjsua2;

/** One set of digest credentials. */
public class AuthCredInfo {
    private String scheme = "";
    private String realm = "";
    private String username = "";
    private int dataType;
    private String data = "";

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String value) {
        scheme = value;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String value) {
        realm = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        username = value;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int value) {
        dataType = value;
    }

    public String getData() {
        return data;
    }

    public void setData(String value) {
        data = value;
    }
}
