/*
 * Registers itself as AppManager2's cover on create and clears that registration in finish, so
 * every close that goes through finish drops the cover. A PasswordDialog that outside taps cannot
 * dismiss reports back through ILockerInterface. A correct password marks the package from the
 * intent as unlocked and closes. Back, or cancelling the dialog, sends the user to the launcher
 * home screen and closes.
 */
package app.ui.locker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralvatia.lck.Iterface.ILockerInterface;

import net.milelia.AppManager2;
import net.milelia.LockManager;
import net.milelia.PasswordDialog;

/**
 * The lock cover that AppManager2 opens over a locked app (package in Intent.EXTRA_PACKAGE_NAME)
 * until the password is entered; Back or cancel goes to the home screen instead.
 */
public class LockerActivity extends Activity implements ILockerInterface {
    private PasswordDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager2.getInstance().setCover(this);
        dialog = new PasswordDialog(this, this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                onDestroyView();
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        // Putting the clear in finish covers both the unlock and the home path, since both end
        // here.
        AppManager2.getInstance().setCover(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onDestroyView();
    }

    @Override
    public void onPwdCorrect() {
        // A missing extra passes null to setUnlocked.
        LockManager.getInstance().setUnlocked(getIntent().getStringExtra(Intent.EXTRA_PACKAGE_NAME));
        finish();
    }

    @Override
    public void onDestroyView() {
        // NEW_TASK lets the home intent start outside this locker's task.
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
