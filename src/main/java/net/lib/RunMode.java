package net.lib;

/**
 * The run mode chosen at start-up; modes 1 and 2 install the crash handler.
 */
public class RunMode {
    private static final RunMode instance = new RunMode();
    private int mode;

    public static RunMode getInstance() {
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
