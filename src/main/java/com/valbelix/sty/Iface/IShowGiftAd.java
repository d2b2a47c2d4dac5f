/*
 * Asks the host to show an ad in a named slot at a given size.
 */
package com.valbelix.sty.Iface;

public interface IShowGiftAd {
    void showGiftAd(String slot, int width, int height);
}
