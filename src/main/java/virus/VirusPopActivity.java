/*
 * Popup for one flagged app whose ThreatInfo arrives as the serializable extra "AppInfo". It shows
 * the app's icon and name, and offers either to close or to open the system uninstall prompt for
 * that package. Back and Menu close it. A CLOSE_SYSTEM_DIALOGS receiver, registered in onCreate
 * and unregistered in onDestroy, ends the whole process when the broadcast reason is Home or
 * recent apps.
 */
package virus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.protoConstants;
import com.fey.power.smart.booster.R;

import net.milelia.ThreatInfo;

public class VirusPopActivity extends Activity {
    private ThreatInfo appInfo;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back or Menu finishes the activity, but the event still goes to super, so default key
        // handling also runs.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    private void listenForCloseDialogs() {
        IntentFilter intent = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(closeDialogReceiver, intent);
    }

    /**
     * Ends the whole process, not only this activity.
     */
    public void exitApp() {
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_virus_pop);
        // Must run before setupViews, which reads appInfo. The launching intent must carry extras,
        // because getExtras() returns null when there are none.
        loadAppInfo();
        setupViews();
        listenForCloseDialogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(closeDialogReceiver);
    }

    private void loadAppInfo() {
        Intent intent = getIntent();
        appInfo = (ThreatInfo) intent.getExtras().getSerializable("AppInfo");
    }

    private void setupViews() {
        RelativeLayout rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        ImageView img_app_icon = (ImageView) findViewById(R.id.iv_virus_icon);
        TextView tv_app_name = (TextView) findViewById(R.id.tv_virus_name);
        Button btn_cancel = (Button) findViewById(R.id.btn_clip_cancel);

        img_app_icon.setImageDrawable(appInfo.getIcon(this));
        tv_app_name.setText(appInfo.getAppName());
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first. ACTION_DELETE then opens the system uninstall
                // confirmation in a new task, and the user still decides there.
                finish();
                Uri uri = Uri.parse("package:" + appInfo.getPackageName());
                Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = protoConstants.REASON;
        final String SYSTEM_DIALOG_REASON_HOME_KEY = protoConstants.HOME_KEY;
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = protoConstants.RECENT_APPS;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                // The reason extra may be absent, so it is null-checked before comparing; any
                // other reason leaves the popup open.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 短按Home键
                        exitApp();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // A recent-apps press ends the process the same way as Home.
                        exitApp();
                    }
                }
            }
        }
    };
}
