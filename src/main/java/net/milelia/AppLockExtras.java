/*
 * Holds the open_type key for app-lock code to pass and read.
 */
package net.milelia;

public class AppLockExtras {
    public static final String OPEN_TYPE = "open_type";
}
