/*
 * Holds the broadcast action string set on the scan reminder alarm's intent.
 */
package net.milelia;

public class ReceiverActions {
    public static final String ACTION_CHECK_REMIND = "com.fey.power.smart.booster.CHECK_REMIND";
}
