package net.milelia;

import android.content.Intent;
import android.os.Bundle;

import com.valbelix.sty.constant.Constant;

/**
 * Reads where the screen was opened from (-1 when unset), lets subclasses handle the intent and
 * load their ads, and delivers the bus events to their onEventMainThread methods.
 */
public class BaseActivity2 extends BaseActivity {

    protected int processSource = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        processSource = intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1);
        loadAds(intent);
    }

    protected void loadAds(Intent intent) {
    }

    public void goBack() {
        finish();
    }

    public void closeDrawer(boolean endSide) {
    }

    public void onPermissionDenied() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }
}
