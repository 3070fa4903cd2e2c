// Stand-in for Firebase Remote Config (firebase-config, not served by any registry): only the members the app calls.
// No server: values are the in-memory defaults; fetch changes nothing and activate reports false.

package com.google.firebase.remoteconfig;

/** One config value, as returned by FirebaseRemoteConfig.getAll() (the app reads only the keys). */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }
}
