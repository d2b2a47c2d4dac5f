package app.guide;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started once usage access is granted: finishing at once brings back the screen that asked.
 */
public class GuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
