// Stand-in for the SDKs' network-use consent switch.
package net.milelia;

public class NetworkPolicy {
    public static void setEnabled(boolean enabled) {
    }
}
