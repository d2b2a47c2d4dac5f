// Stand-in for the ad network SDK's result-page preloader: it has no ad, so it is never ready.
package net.milelia;

import android.content.Context;
import android.content.SharedPreferences;

import app.booster.BoosterApp;

public class AdPreloader {
    private static AdPreloader instance;
    private final SharedPreferences prefs;

    private AdPreloader(Context c) {
        prefs = c.getApplicationContext().getSharedPreferences("ad_preloader", Context.MODE_PRIVATE);
    }

    public static AdPreloader getInstance(Context c) {
        if (instance == null) instance = new AdPreloader(c);
        return instance;
    }

    public static AdPreloader getInstance() {
        return getInstance(BoosterApp.getAppContext());
    }

    public void preload() {
    }

    public void preload(String slot) {
    }

    public boolean isReady() {
        return false;
    }

    public void record(String key, int count) {
        saveInt(key, count);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
