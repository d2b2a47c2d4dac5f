// Stand-in for the SDKs' log settings.
package net.lib;

public class LogConfig {
    public static void setLevel(int level) {
    }
}
