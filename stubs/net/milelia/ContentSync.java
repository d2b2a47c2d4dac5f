// Stand-in for the content sync SDK consent switch.
package net.milelia;

public class ContentSync {
    public static void setEnabled(boolean enabled) {
    }
}
