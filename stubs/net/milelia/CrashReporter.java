// Stand-in for the crash reporting SDK consent switch.
package net.milelia;

public class CrashReporter {
    public static void setEnabled(boolean enabled) {
    }
}
