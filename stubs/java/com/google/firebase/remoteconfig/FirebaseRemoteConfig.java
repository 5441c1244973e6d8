package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (the served release lacks setDefaults(Map)). It keeps the
 * defaults; fetch() downloads {"key":"value",...} from CONFIG_URL (a host of the stand-in server)
 * on a background thread; activate() makes the fetched values active, keeps them in the app's
 * storage for the next start, and answers whether they changed. A getter answers the active value,
 * else the default, else the type's zero.
 */
public class FirebaseRemoteConfig {
    static final String CONFIG_URL = "https://remoteconfig.example/v1/config.json";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final SharedPreferences storage = FirebaseApp.getInstance().getApplicationContext()
            .getSharedPreferences("remoteconfig_activated", Context.MODE_PRIVATE);
    private volatile Map<String, String> active = new HashMap<>((Map<String, String>) storage.getAll());
    private volatile Map<String, String> fetched;
    private volatile long fetchedAt;
    private long minimumFetchIntervalMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000;
        return Tasks.forResult(null);
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Within the minimum fetch interval the values fetched last stand and the server is not asked. */
    public Task<Void> fetch() {
        if (fetched != null && System.currentTimeMillis() - fetchedAt < minimumFetchIntervalMillis) {
            return Tasks.forResult(null);
        }
        return Tasks.call(runnable -> new Thread(runnable, "remoteconfig-fetch").start(), () -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
            JSONObject json;
            try (InputStream in = conn.getInputStream()) {
                json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                conn.disconnect();
            }
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
            fetchedAt = System.currentTimeMillis();
            return null;
        });
    }

    public Task<Boolean> activate() {
        Map<String, String> values = fetched;
        boolean changed = values != null && !values.equals(active);
        if (changed) {
            active = values;
            SharedPreferences.Editor editor = storage.edit().clear();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
