/*
 * Collects a new lock password in two rounds on one input field. The first entry of at least four
 * characters is held in memory, and the next entry must equal it exactly. On a match the password
 * is saved through PreferenceSettingUtils, the lock is enabled, RESULT_OK is set and the screen
 * closes. A mismatch drops the held entry so the user starts over.
 */
package app.install.receiver.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fey.power.smart.booster.R;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

import net.milelia.PasswordLockManager;

/** Takes a new lock password twice; once both match it is stored and the password lock is on. */
public class PasswordSetupActivity extends Activity implements View.OnClickListener {
    private EditText input;
    /**
     * First accepted entry; null means the next OK press is the first round.
     */
    private String first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        input = (EditText) findViewById(R.id.password_input);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or any click other than OK, closes without saving anything.
        if (v.getId() != R.id.dialog_ok) {
            finish();
            return;
        }
        String password = input.getText().toString();
        // Cleared each round so the confirmation is typed into an empty field.
        input.setText("");
        if (first == null) {
            if (password.length() < 4) {
                Toast.makeText(this, R.string.password_too_short, Toast.LENGTH_SHORT).show();
            } else {
                first = password;
                Toast.makeText(this, R.string.password_confirm, Toast.LENGTH_SHORT).show();
            }
        } else if (first.equals(password)) {
            PreferenceSettingUtils.getInstance().setPassword(password);
            PasswordLockManager.getInstance().enablePasswordLock(this);
            setResult(RESULT_OK);
            finish();
        } else {
            first = null;
            Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
        }
    }
}
