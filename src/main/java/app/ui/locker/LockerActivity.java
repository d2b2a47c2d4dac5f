package app.ui.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvatia.lck.Iterface.ILockerInterface;

import net.milelia.LockManager;
import net.milelia.PasswordDialog;

/**
 * Covers a locked app (package in Intent.EXTRA_PACKAGE_NAME) until the password is entered;
 * cancelling goes to the home screen instead.
 */
public class LockerActivity extends Activity implements ILockerInterface {
    private PasswordDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new PasswordDialog(this, this);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onDestroyView();
    }

    @Override
    public void onPwdCorrect() {
        LockManager.getInstance().setUnlocked(getIntent().getStringExtra(Intent.EXTRA_PACKAGE_NAME));
        finish();
    }

    @Override
    public void onDestroyView() {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public void onJumpToMain() {
    }

    @Override
    public void onErrorTooMore() {
    }

    @Override
    public void onTakePhoto() {
    }

    @Override
    public void onSavePhoto() {
    }

    @Override
    public void onPwdError() {
    }
}
