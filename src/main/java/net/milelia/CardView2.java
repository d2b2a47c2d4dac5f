/*
 * Extends BaseView with one callback that receives a loaded ad and its slot type.
 */
package net.milelia;

public interface CardView2 extends BaseView {
    void showAd(AdItem ad, String type);
}
