package guide.page.accessibility;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

/**
 * Guide shown over the accessibility settings: the "content" text (the accessibility description
 * when none is sent); a tap closes it.
 */
public class AccessibilityDescActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_desc);
        String content = getIntent().getStringExtra("content");
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(content != null ? content : getString(R.string.accessibility_desc));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
