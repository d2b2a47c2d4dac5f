/*
 * Small null-tolerant string helpers built on TextUtils, plus a null check.
 */
package net.milelia;

import android.text.TextUtils;

public class CommonUtil {
    /**
     * Strips one pair of surrounding double quotes, so "\"abc\"" becomes abc and "\"\"" becomes an
     * empty string; a lone quote is returned unchanged because the length must exceed 1.
     */
    public static String trimQuotes(String text) {
        if (text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    public static boolean isEqual(String a, String b) {
        // Null-safe comparison: two nulls count as equal, and a null against any string is
        // unequal.
        return TextUtils.equals(a, b);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
