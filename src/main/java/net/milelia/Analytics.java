/*
 * Thin facade over TrackerManager.send. Each method forwards its arguments, mostly after a fixed
 * first key such as event, enter, rate_click or page_start. The fragment variants report the page
 * under the runtime class's simple name. As a result, a framework fragment and a support fragment
 * with the same class name report the same page.
 */
package net.milelia;

import android.app.Fragment;

import com.cm.clnlib.LibConstants;

import net.lib.TrackerManager;

import java.util.List;
import java.util.Map;

/**
 * App events and page views, sent to the tracker.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * This instance overload takes a category and an action. The static logEvent below takes a
     * single name, and only this overload needs getInstance.
     */
    public void logEvent(String category, String action) {
        TrackerManager.send("event", category, action);
    }

    public static void logEvent(String event) {
        TrackerManager.send("event", event);
    }

    public static void report(LibConstants.AnalyseDealResultEnum result) {
        TrackerManager.send("deal_result", result);
    }

    /**
     * Sends each result as its own deal_result call, in list order. An empty list sends nothing.
     */
    public static void reportDealResults(List<LibConstants.AnalyseDealResultEnum> results) {
        for (LibConstants.AnalyseDealResultEnum r : results) {
            report(r);
        }
    }

    public static void reportEnter(int processType, int source) {
        TrackerManager.send("enter", processType, source);
    }

    public static void reportFastChargeEvent(String action) {
        TrackerManager.send("fast_charge", action);
    }

    public static void trackRateClick(String button) {
        TrackerManager.send("rate_click", button);
    }

    public static void trackRateShow() {
        TrackerManager.send("rate_show");
    }

    public static void startPage(String page) {
        TrackerManager.send("page_start", page);
    }

    public static void endPage(String page) {
        TrackerManager.send("page_end", page);
    }

    public static void startFragment(Fragment f) {
        // getSimpleName is taken from the runtime class, so a subclass reports its own name rather
        // than a base class name.
        startPage(f.getClass().getSimpleName());
    }

    public static void stopFragment(Fragment f) {
        endPage(f.getClass().getSimpleName());
    }

    public static void startSupportFragment(android.support.v4.app.Fragment f) {
        startPage(f.getClass().getSimpleName());
    }

    public static void stopSupportFragment(android.support.v4.app.Fragment f) {
        endPage(f.getClass().getSimpleName());
    }

    /**
     * From here on, the caller's event id is passed as the first argument instead of a fixed key,
     * and the screen name follows it.
     */
    public static void logParamEvent(String id, String screen) {
        TrackerManager.send(id, screen);
    }

    public static void logValueEvent(String id, String screen, long value) {
        TrackerManager.send(id, screen, value);
    }

    public static void logMapEvent(String id, String screen, Long value, Map<String, Object> params) {
        TrackerManager.send(id, screen, value, params);
    }

    public static void logFullEvent(String id, String screen, String tag, Long value, Map<String, Object> params) {
        TrackerManager.send(id, screen, tag, value, params);
    }

    public static void logCountableEvent(String id, String screen, String tag, long count) {
        TrackerManager.send(id, screen, tag, count);
    }

    public static void logKeyEvent(String id, String key) {
        TrackerManager.send(id, key);
    }
}
