// Stand-in for the app's backend: what the server asks of the client at Hello. Two settings of the stand-in: the
// profile fields every account must fill in (none unless set) and the latest app version (an older app is told to
// update, with a link to the update page).
package backend;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Requirements {
    /** The app's ProfileFieldType names and what the user reads for them. */
    private static final String[][] PROFILE_FIELDS = {
            {"Surname", "Surname"}, {"Name", "First name"}, {"Patronymic", "Patronymic"},
            {"IdentityCard", "Identity card"}, {"Birth", "Date of birth"}, {"Email", "E-mail"}};

    private final List<String> profileFields = new ArrayList<>();
    private String latestVersion = "3.12.1";

    /** Sets the profile fields every account must fill in, by the names of PROFILE_FIELDS (none clears them); returns the ones before. */
    synchronized String[] requireProfileFields(String... types) {
        for (String type : types) {
            if (label(type) == null) throw new IllegalArgumentException("Unknown profile field " + type);
        }
        String[] before = profileFields.toArray(new String[0]);
        profileFields.clear();
        profileFields.addAll(Arrays.asList(types));
        return before;
    }

    synchronized List<String> profileFields() {
        return new ArrayList<>(profileFields);
    }

    /** The required fields the account has not filled in, as Hello's ProfileRequiredFields. */
    synchronized JsonArray missingProfileFields(State.Account a) {
        JsonArray out = new JsonArray();
        for (String type : profileFields) {
            if (blank(value(a, type))) out.add(Json.obj("Type", type, "Name", label(type)));
        }
        return out;
    }

    /** Sets the latest app version; returns the one before. */
    synchronized String setLatestVersion(String version) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) throw new IllegalArgumentException("A version is like 3.12.1");
        String before = latestVersion;
        latestVersion = version;
        return before;
    }

    synchronized String latestVersion() {
        return latestVersion;
    }

    /** What Hello tells an app of this version ("version" of the request) about updating; null when it is up to date. */
    synchronized String updateMessage(String appVersion) {
        if (appVersion == null || !appVersion.matches("\\d+(\\.\\d+)*") || compare(appVersion, latestVersion) >= 0) return null;
        return "Version " + latestVersion + " is out, you have " + appVersion + ". Update the app";
    }

    /** The update page's text: the latest version. */
    synchronized String updatePage() {
        return "<p>Version " + latestVersion + " is the latest. Install it from the store you got the app from.</p>";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String label(String type) {
        for (String[] f : PROFILE_FIELDS) if (f[0].equals(type)) return f[1];
        return null;
    }

    private static String value(State.Account a, String type) {
        switch (type) {
            case "Surname": return a.surname;
            case "Name": return a.name;
            case "Patronymic": return a.patronymic;
            case "IdentityCard": return a.identityCard;
            case "Birth": return a.birth;
            default: return a.email;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }
}
