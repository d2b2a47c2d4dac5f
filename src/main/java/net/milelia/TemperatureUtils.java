/*
 * Converts whole Celsius degrees to Fahrenheit as a float, for example 37 gives 98.6.
 */
package net.milelia;

public class TemperatureUtils {

    public static float toFahrenheit(int celsius) {
        return celsius * 9f / 5f + 32f;
    }
}
