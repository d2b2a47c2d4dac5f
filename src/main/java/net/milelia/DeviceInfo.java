/*
 * Holds the device's country code as a shared static value.
 */
package net.milelia;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Read once when the class loads. A later locale change isn't reflected, and the value may be
     * an empty string when the locale has no country.
     */
    public static String countryCode = Locale.getDefault().getCountry();
}
