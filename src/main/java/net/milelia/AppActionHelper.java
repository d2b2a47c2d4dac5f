/*
 * Wraps three end-of-flow actions for a screen reached through WelcomeView's getOwnContext. It
 * starts the system uninstall screen for a package, drops a threat from ScanManager's risk list,
 * and closes the activity with an optional result.
 */
package net.milelia;

import android.content.Intent;
import android.net.Uri;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;

import app.home.HomeActivity;

public class AppActionHelper {
    private WelcomeView host;


    public AppActionHelper(WelcomeView host) {
        this.host = host;
    }

    public void uninstallPackage(String pkgName, int requestCode) {
        // The package: URI makes ACTION_DELETE target that one app, and the outcome returns to the
        // host activity under requestCode.
        Uri pkgUri = Uri.parse("package:" + pkgName);
        Intent intent = new Intent(Intent.ACTION_DELETE, pkgUri);
        host.getOwnContext().startActivityForResult(intent, requestCode);
    }

    public void removeScanItem(ThreatInfo threatInfo) {
        if (threatInfo != null) {
            ScanManager.getInstance().removeRisk(threatInfo);
        }
    }

    public void finishWithResult(boolean dealed, AppEntity.PermissonActivitySourceType sourceType, int requestCode) {
        // For NOTIFYCHECK the home screen is started before finish(). A result, an empty Intent
        // with requestCode as the result code, is set only when dealed is true.
        if (sourceType == AppEntity.PermissonActivitySourceType.NOTIFYCHECK) {
            HomeActivity.start(host.getOwnContext());
        }
        if (dealed) {
            Intent intent = new Intent();
            host.getOwnContext().setResult(requestCode, intent);
        }
        host.getOwnContext().finish();
    }

}
