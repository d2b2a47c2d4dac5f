/*
 * Lets an UninstallScreenView's activity finish with a result code and an empty intent, or open
 * the system uninstall screen for a package, whose outcome returns under the given request code.
 */
package net.milelia;

import android.content.Intent;
import android.net.Uri;

public class UninstallPresenter {
    private UninstallScreenView view;

    public UninstallPresenter(UninstallScreenView view) {
        this.view = view;
    }

    public void finishWithResult(int result) {
        final Intent data = new Intent();
        view.getOwnContext().setResult(result, data);
        view.getOwnContext().finish();
    }

    public void uninstallApp(String packageName, int code) {
        final Uri packageURI = Uri.parse("package:" + packageName);
        final Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageURI);
        view.getOwnContext().startActivityForResult(uninstallIntent, code);
    }
}
