/*
 * Click callback for list items, passing the item's data and the clicked view.
 */
package com.valbelix.sty.Iface;

import android.view.View;

public interface IAdapterListerner<T> {
    void onClick(T data, View view);
}
