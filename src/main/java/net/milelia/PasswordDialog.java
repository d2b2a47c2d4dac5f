/*
 * A full-screen dialog with a password field and OK and Cancel buttons. The result goes to the
 * ILockerInterface given at construction, and nothing in this class dismisses the dialog.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fey.power.smart.booster.R;
import com.ralvatia.lck.Iterface.ILockerInterface;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

/**
 * Asks for the stored lock password. A match calls onPwdCorrect, a mismatch onPwdError; Cancel
 * calls onDestroyView.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

    private final ILockerInterface callback;
    private final EditText input;

    public PasswordDialog(Context context, ILockerInterface callback) {
        super(context, R.style.dialog_full_sceen_style);
        this.callback = callback;
        setContentView(R.layout.dialog_password);
        input = (EditText) findViewById(R.id.password_input);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only OK and Cancel get this listener, so any other id means Cancel.
        if (v.getId() != R.id.dialog_ok) {
            callback.onDestroyView();
        } else if (PreferenceSettingUtils.getInstance().isPasswordCorrect(input.getText().toString())) {
            callback.onPwdCorrect();
        } else {
            // A wrong entry clears the field and shows a short toast before reporting the error,
            // so the user can type again at once.
            input.setText("");
            Toast.makeText(getContext(), R.string.password_wrong, Toast.LENGTH_SHORT).show();
            callback.onPwdError();
        }
    }
}
