/*
 * Holds the slot name string of the wheel menu ad placement.
 */
package net.milelia;

public class AdConstants {
    public static final String WHEEL_MENU_AD = "slot_wheel_menu";
}
