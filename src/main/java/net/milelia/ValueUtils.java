/*
 * Turns an int into its decimal text, for example -7 becomes "-7".
 */
package net.milelia;

public class ValueUtils {
    public static String toText(int value) {
        return String.valueOf(value);
    }
}
