/*
 * Reports junk found during a scan by its size.
 */
package com.valbelix.sty.Iface;

public interface JunkCallBack {
    void onFindJunk(long size);
}
