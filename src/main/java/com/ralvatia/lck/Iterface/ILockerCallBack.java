/*
 * Callbacks a locker receives as apps come to the front, leave or are launched.
 */
package com.ralvatia.lck.Iterface;

import net.milelia.AppInfo;

public interface ILockerCallBack {
    void onAppEnter();

    void onAppExit(AppInfo lastAppInfo);

    void onAppLuncher(String s);
}
