package net.milelia;

/** Texts of the overlay panel. */
public class Labels {
    public static CharSequence dateText = DateFormatter.formatDate(System.currentTimeMillis());
}
