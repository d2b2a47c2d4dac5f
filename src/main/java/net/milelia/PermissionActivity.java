/*
 * Base activity that checks storage permission while it is created and reports success through the
 * onPermissionGranted hook. onCreate runs onBeforeInit, asks the presenter to check the
 * permission, then runs onAfterInit. A later outcome arrives through onActivityResult with request
 * code 2, where the permission is checked again, or through onRequestPermissionsResult with code
 * 3.
 */
package net.milelia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class PermissionActivity extends BaseActivity2 implements PermissionScreenView {

    private PermissionPresenter permissionHelper;

    public void onBeforeInit() {
    }

    public void onPermissionGranted() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (PermissionUtils.hasStoragePermission(this)) {
                    onPermissionGranted();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists when any base-class setup
        // runs.
        permissionHelper = new PermissionPresenter(this);
        super.onCreate(savedInstanceState);
        onBeforeInit();
        permissionHelper.checkStoragePermission();
        onAfterInit();
    }

    protected void onAfterInit() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (grantResults != null && grantResults.length > 0) {
                        // Only the first entry is read, so a request for several permissions is
                        // judged by the first one alone.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted();
                        } else {
                            if (permissions != null && permissions.length > 0) {
                                // On denial, stores whether the system would still show a
                                // rationale for that permission; after a denial with "don't ask
                                // again" this value is false.
                                PrefsManager.getInstance().setStoragePermissionNeedRemind(
                                        shouldShowRequestPermissionRationale(permissions[0]));
                            }
                        }
                    }
                }
                break;
        }
    }

}
