/*
 * Scan screens implement this contract on top of INavigation and IShowGiftAd. It accepts forwarded
 * activity results, permission results and intents, reports whether a scan is running, and offers
 * hooks to load, finish, refresh and navigate.
 */
package net.milelia;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.valbelix.sty.Iface.INavigation;
import com.valbelix.sty.Iface.IShowGiftAd;

public interface ScanView extends INavigation, IShowGiftAd {

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onScanStart();

    void handleIntent(Intent data);

    void showLoading();

    boolean isScanning();

    void finishScan();

    void navigateTo(Intent intent);

    void refreshView();

}
