package net.milelia;

/**
 * One push rule of the remote config, keyed by name.
 */
public class RuleItem {
    String name;
    boolean enabled = true;
    int maxCount;
    int intervalSeconds;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }
}
