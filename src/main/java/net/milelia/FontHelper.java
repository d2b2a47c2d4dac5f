/*
 * Creates system sans-serif typefaces: a light one for numbers and a medium one for text.
 */
package net.milelia;

import android.graphics.Typeface;

public class FontHelper {
    public static Typeface getNumberTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getTextTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
