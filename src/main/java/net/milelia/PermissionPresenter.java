package net.milelia;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionPresenter {
    private PermissionScreenView view;

    public PermissionPresenter(PermissionScreenView view) {
        this.view = view;
    }

    public void checkStoragePermission() {
        boolean hasStoragePermission = PermissionUtils.hasStoragePermission(view.getOwnContext());

        if (hasStoragePermission) {
            // getOwnContext must be a PermissionActivity, or this cast throws ClassCastException.
            PermissionActivity activity = (PermissionActivity) view.getOwnContext();
            activity.onPermissionGranted();
        } else {
            // 仅在6.0以上的系统检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Runtime permissions and the rationale check exist only from API 23, which is why
                // the version guard is needed.
                boolean isPermissionDenied = !view.getOwnContext().shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                boolean isMonitoring = MemoryMonitor.getInstance().isMonitoring();

                if (!isMonitoring && isPermissionDenied) {
                    // Asked before, and the system no longer shows the prompt: only the app's
                    // settings page can grant it. PermissionActivity re-checks on return (code 2).
                    view.getOwnContext().startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + view.getOwnContext().getPackageName())), 2);
                } else {
                    // The runtime prompt, as the deep scan's grant asks; the answer comes back
                    // with code 3.
                    MemoryMonitor.getInstance().stop();
                    ActivityCompat.requestPermissions(view.getOwnContext(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }
            }
        }

    }
}
