// Stand-in for the SDKs' location-use consent switch.
package net.milelia;

public class LocationPolicy {
    public static void setEnabled(boolean enabled) {
    }
}
