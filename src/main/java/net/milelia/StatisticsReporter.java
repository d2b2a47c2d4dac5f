/*
 * Holds one process-wide reporter whose IStatics sink is set by init. Each report, putInt or
 * reportEvent call goes to onEvent, onParamEvent or onValueEvent on that sink, depending on how
 * many values it carries.
 */
package net.milelia;

import android.content.Context;

import com.common.lib.analyse.IStatics;

/**
 * Screen and feature events, passed to the sink that the app sets in init (BoosterApp's IStatics);
 * before init they are dropped.
 */
public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();
    private IStatics statics;

    public static StatisticsReporter getInstance() {
        return instance;
    }

    /**
     * The Context is not used, and a later init replaces the sink.
     */
    public void init(Context c, IStatics statics) {
        this.statics = statics;
    }

    public void report(String key) {
        if (statics != null) {
            statics.onEvent(key);
        }
    }

    public void report(String key, Object value) {
        // String.valueOf turns the value into text, so null becomes "null" and 5 becomes "5".
        reportEvent(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        // The int is boxed and then passed through String.valueOf, so 42 is sent as "42".
        report(key, value);
    }

    public void reportEvent(String key, String value) {
        if (statics != null) {
            statics.onParamEvent(key, value);
        }
    }

    public void reportEvent(String key, String value, long count) {
        if (statics != null) {
            statics.onValueEvent(key, value, count);
        }
    }
}
