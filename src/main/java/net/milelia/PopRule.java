/*
 * Read-only view of one popup rule's settings. The fields have no setters and are package-private,
 * so only code in this package can assign them.
 */
package net.milelia;

import java.util.List;

/**
 * One pop-up rule of the remote config, keyed by name.
 */
public class PopRule {
    String name;
    List<Integer> styles;
    int dailyLimit;
    int maxDailyShows;
    long interval;
    int weight;
    int maxShowCount;

    public String getName() {
        return name;
    }

    public List<Integer> getStyles() {
        return styles;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getMaxDailyShows() {
        return maxDailyShows;
    }

    public long getInterval() {
        return interval;
    }

    public int getWeight() {
        return weight;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }
}
