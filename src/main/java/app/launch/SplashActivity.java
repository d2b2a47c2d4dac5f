/*
 * Picks the first screen and finishes at once: HomeActivity with the first-launch extra set to
 * false, or WelcomeActivity with that same extra when no first-launch time is saved yet.
 */
package app.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.fey.power.smart.booster.R;

import net.milelia.BaseCompatActivity;
import net.milelia.PrefWriter;

import app.home.HomeActivity;

/**
 *
 * 闪屏页，用于拉起main页面
 */
public class SplashActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(Constant.Pref.IS_FIRST_LAUNCH, false);
        // The first launch (no first-launch time saved yet) shows the welcome, which opens home.
        if (TextUtils.isEmpty(PrefWriter.getString(this, Constant.Pref.FIRST_LAUNCH_TIME))) {
            intent.setClass(this, WelcomeActivity.class);
        }

        startActivity(intent);

        // No enter animation for the next screen; the fade resource is used as the exit animation
        // for this one.
        overridePendingTransition(0, R.anim.activity_fade_in);

        finish();
    }
}
