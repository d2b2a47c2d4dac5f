package net.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.booster.BoosterApp;

/**
 * The remote config: the last fetched copy kept in prefs, or the bean defaults before any fetch.
 */
public class ConfigManager extends AppConfigBean {
    static final String CONFIG_URL = "https://config.booster.example/v1/config";
    private static ConfigManager instance;

    private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context c) {
        if (instance == null) {
            instance = parse(prefs(c).getString("json", null));
        }
        return instance;
    }

    private static ConfigManager parse(String json) {
        ConfigManager config = json == null ? null : new Gson().fromJson(json, ConfigManager.class);
        return config == null ? new ConfigManager() : config;
    }

    /** A string of the last fetched config by its key, "" when it has none. */
    public String getString(String key) {
        try {
            return new JSONObject(prefs(BoosterApp.getAppContext()).getString("json", "{}")).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Run by the config tasks of BackgroundWorkService: downloads the config, keeps it in prefs
     * and makes it current. A failed download keeps the current config.
     */
    public static void fetch(Context c) {
        try {
            String json = HttpClient.get(CONFIG_URL);
            ConfigManager config = parse(json);
            prefs(c).edit().putString("json", json).apply();
            synchronized (ConfigManager.class) {
                instance = config;
            }
        } catch (Exception e) {
            Log.w("ConfigManager", "config fetch failed", e);
        }
    }
}
