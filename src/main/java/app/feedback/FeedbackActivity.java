package app.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import net.milelia.AppLayouts;
import net.milelia.BaseActivity;

/**
 * Screen with name and contact fields, a submit button and a close area.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText contactInput;
    private Button submitButton;

    private RelativeLayout closeLayout;

    /**
     * Runs this screen in full-screen mode.
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    public void initViews() {
        closeLayout = (RelativeLayout)findViewById(AppLayouts.Ids.close_layout);


        nameInput = (EditText) findViewById(AppLayouts.Ids.name_input);
        contactInput = (EditText) findViewById(AppLayouts.Ids.contact_input);
        submitButton = (Button) findViewById(AppLayouts.Ids.submit_button);

        closeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void submitFeedback() {
        // The field values are read on submit.
        String name = nameInput.getText().toString();
        String contact = contactInput.getText().toString();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == AppLayouts.Ids.close_layout) {
            // Closing finishes the screen without reading the fields.
            finish();
        }  else if (id == AppLayouts.Ids.submit_button) {

            submitFeedback();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.SplashLayouts.activity_feedback);
        initViews();
    }
}
