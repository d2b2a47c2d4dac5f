package net.milelia;

import android.Manifest;
import android.os.Build;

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
            if (Build.VERSION.SDK_INT >= 23) {

                // Runtime permissions and the rationale check exist only from API 23, which is why
                // the version guard is needed.
                boolean isPermissionDenied = !view.getOwnContext().shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                boolean isMonitoring = MemoryMonitor.getInstance().isMonitoring();

                if (!isMonitoring && isPermissionDenied) {
                }
            }
        }

    }
}
