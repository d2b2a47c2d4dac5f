/*
 * Collects actions for a WelcomeScreenView: a message with a clickable privacy-policy span, an ad
 * preload, launch bookkeeping in preferences, one consent choice applied to several switches, and
 * moving on to HomeActivity. Each method stands alone, and none reads state set by another.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.valbelix.sty.constant.Constant;
import com.fey.power.smart.booster.R;

import app.home.HomeActivity;

import app.booster.BoosterApp;
import net.lib.TrackerManager;

public class WelcomePresenter {
    private WelcomeScreenView view;

    public WelcomePresenter(WelcomeScreenView view) {
        this.view = view;
    }

    public SpannableString buildPrivacyLink(String message, int color, Context context) {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://policy.example/privacy-policy");
                intent.setData(content_url);

                // Started from the view's activity, not from the context argument, which only
                // feeds the span.
                view.getOwnContext().startActivity(intent);
            }
        };
        SpannableString ss = new SpannableString(message);
        ClickableLinkSpan linkSpan = new ClickableLinkSpan(onClickListener, color, context);
        // Marks characters 11 to 24, since the end index 25 is exclusive; message must be at least
        // 25 characters long or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(linkSpan, 11, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void showFullScreenAd() {
        // Only preloads the slot with the full-screen layout and no listener; nothing is displayed
        // here.
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE, R.layout.start_full_ad_content_layout, null);
    }

    public void saveFirstLaunch(Context context, String first) {
        PrefWriter.putString(context, Constant.Pref.FIRST_LAUNCH_TIME, first);
        // Also stamps the fast charger dialog's last show time with the current time.
        PrefsManager.getInstance().setFastChargerDialogLastShowTime(System.currentTimeMillis());
        UpgradeTracker.track(PackageChecker.getVersion(BoosterApp.getAppContext()));
    }

    public void applyPrivacyChoice(boolean isChecked) {
        // The same flag goes to eight settings, so one choice turns them all on or off together.
        PrefsManager.getInstance().setRealTimeProtection(isChecked);
        TrackerManager.getInstance(BoosterApp.getAppContext()).setEnabled(isChecked);
        NetworkPolicy.setEnabled(isChecked);
        CrashReporter.setEnabled(isChecked);
        LocationPolicy.setEnabled(isChecked);
        PersonalizedAds.setEnabled(isChecked);
        PrivacyMode.setEnabled(isChecked);
        ContentSync.setEnabled(isChecked);
    }

    public void openMainAndFinish() {
        final Intent intent = new Intent(view.getOwnContext(), HomeActivity.class);
        intent.putExtra(Constant.Pref.IS_FIRST_LAUNCH, true);
        view.getOwnContext().startActivity(intent);
        view.getOwnContext().finish();
        // Called after finish: there is no enter animation, and activity_fade_in plays as the exit
        // animation.
        view.getOwnContext().overridePendingTransition(0, R.anim.activity_fade_in);
    }
}
