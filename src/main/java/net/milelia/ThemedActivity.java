/*
 * Base activity that applies the app theme on creation and, while resumed, listens for the home
 * key and for theme change events. onResume calls the theme hook, registers a broadcast receiver
 * and, if needed, subscribes this activity to EventDispatcher; onPause undoes both, so the
 * registrations last only between those two calls. setContentView places a strip the height of the
 * status bar above the content unless the subclass reports a toolbar.
 */
package net.milelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;

public abstract class  ThemedActivity extends BaseActivity {

    protected View statusBarView;
    /**
     * True only when onResume made the EventDispatcher registration, so onPause unregisters only
     * what this class registered and leaves any other registration in place.
     */
    protected boolean registerByTheme;

    private BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
        final String reasonKey = protoConstants.REASON;
        final String homeKey = protoConstants.HOME_KEY;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when the dismissal reason extra equals the home key value, showing a
            // toast tip for that scene; any other reason, or a missing one, is ignored.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (!TextUtils.isEmpty(reason)) {
                    if (reason.equals(homeKey)) {
                        NotifyManager.getInstance(context).showTip(PushConstants.TipType.TOAST, PushConstants.Scene.HOME_KEY);
                    }
                }
            }
        }
    };

    protected boolean isHaveToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
    }

    /**
     * Receives ThemeSettingsEntity events delivered through EventDispatcher and forwards them to
     * the onThemeSettings hook.
     */
    public void onEventMainThread(AppEntity.ThemeSettingsEntity themeSettingsEntity) {
        onThemeSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (registerByTheme) {
            EventDispatcher.getInstance().unregister(this);
            registerByTheme = false;
        }
        // Unregistered on every pause because onResume registers it on every resume.
        unregisterReceiver(homeListenerReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onThemeSettings();
        IntentFilter homeIntentfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeListenerReceiver, homeIntentfilter);
        if(!EventDispatcher.getInstance().isRegistered(this)) {
            EventDispatcher.getInstance().register(this);
            registerByTheme = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void onThemeSettings() {
    }

    /**
     * Recreates the screen by finishing it and starting a new instance of the same class, with the
     * transition animation turned off by overridePendingTransition(0, 0).
     */
    protected void restart() {
        onSaveInstanceState(new Bundle());
        final Intent intent = new Intent(this, getClass());
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Sends layout ids through the View overload so both paths get the same wrapping.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Before KitKat, or when a toolbar is present, the view is used as it is. Otherwise a
        // vertical LinearLayout puts a blue_main strip, as tall as the status bar, above the
        // content.
        if (isHaveToolbar() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            super.setContentView(view);
        } else {
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            statusBarView = new View(this);
            statusBarView.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(),
                    R.color.blue_main));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getStatusBarHeight(this));
            container.addView(statusBarView, layoutParams);
            container.addView(view, LibConstants.matchParentParams);
            super.setContentView(container);
        }
    }
}
