package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Remote Config (not served on Maven Central): holds no remote values (a test
 * may set some), so every key reads as empty and the app keeps its defaults; a fetch completes at
 * once and activates nothing.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Boolean> fetchAndActivate() {
        return Task.completed(false);
    }

    private static java.util.Map<String, String> testValues = java.util.Collections.emptyMap();

    /** For tests only: the values the console would hold (none again with an empty map). */
    public static void setValuesForTest(java.util.Map<String, String> values) {
        testValues = new java.util.HashMap<>(values);
    }

    public String getString(String key) {
        return testValues.getOrDefault(key, "");
    }
}
