/*
 * Callbacks for the two buttons of a dialog.
 */
package com.valbelix.sty.Iface;

public interface IDialogCallBack {
    void onPostive();

    void onNegePostive();
}
