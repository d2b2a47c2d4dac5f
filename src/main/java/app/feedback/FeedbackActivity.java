/*
 * Shows a full-screen feedback form with two text fields, a submit button and a close area.
 * onCreate inflates the layout and then wires both clickable views to this activity's onClick.
 * Submitting reads both fields and hands them to FeedbackSubmitter. The form closes either from
 * the close area or when refresh is called on it as a RefreshableView.
 */
package app.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fey.power.smart.booster.R;
import net.milelia.BaseActivity;
import net.milelia.FeedbackSubmitter;
import net.milelia.RefreshableView;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, RefreshableView {

    private EditText nameInput;
    private EditText contactInput;
    private Button submitButton;

    private RelativeLayout closeLayout;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Must run after setContentView, otherwise each findViewById returns null and the listener
     * calls below throw.
     */
    public void initViews() {
        closeLayout = (RelativeLayout)findViewById(R.id.close_layout);


        nameInput = (EditText) findViewById(R.id.name_input);
        contactInput = (EditText) findViewById(R.id.contact_input);
        submitButton = (Button) findViewById(R.id.submit_button);

        closeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void submitFeedback() {
        String name = nameInput.getText().toString();
        String contact = contactInput.getText().toString();
        // Texts go on exactly as typed, so empty fields arrive as empty strings; the submitter
        // receives this activity as its context.
        new FeedbackSubmitter(this).submitFeedback(name, contact);
    }

    @Override
    public void refresh() {
        finish();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.close_layout) {
            finish();
        }  else if (id == R.id.submit_button) {

            submitFeedback();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }
}
