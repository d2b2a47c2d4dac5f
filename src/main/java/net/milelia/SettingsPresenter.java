/*
 * Serves a SettingsScreenView: it builds the fixed list of settings rows and opens the screens and
 * dialogs those rows lead to, through the view's activity. Most methods only start one activity
 * with no extras. showConsent adds a URL and a title, while launchDelayed and showUsageGuide also
 * take a Handler and a Runnable from the caller.
 */
package net.milelia;

import android.content.Intent;
import android.os.Handler;

import com.valbelix.sty.entity.AppEntity.AppSetItem;
import com.valbelix.sty.entity.AppEntity.AppSetItemType;
import com.valbelix.sty.entity.AppEntity.GapType;
import com.fey.power.smart.booster.R;

import app.language.LanguageActivity;

import java.util.ArrayList;
import java.util.List;

import app.guide.GuideActivity;

import app.booster.BoosterApp;

import app.settings.notification.NotificationSettingsPage;

import app.whitelist.WhiteListActivity;

import app.about.AboutActivity;

import app.terms.TermsPrivacyActivity;

import app.settings.privacy.PrivacySettingsPage;

public class SettingsPresenter {
    private SettingsScreenView view;

    public SettingsPresenter(SettingsScreenView view) {
        this.view = view;
    }

    /**
     * Builds a new RateDialog on the view's activity on each call and shows it at once.
     */
    public void showRateDialog() {
        new RateDialog(view.getOwnContext()).show();
    }

    /**
     * Cancels any queued run of callback on the handler, then starts GuideActivity; the intent is
     * built on the application context but started from the view's activity.
     */
    public void launchDelayed(Handler delay, Runnable callback) {
        delay.removeCallbacks(callback);
        Intent intentMain = new Intent(BoosterApp.getAppContext(), GuideActivity.class);
        view.getOwnContext().startActivity(intentMain);
        delay.removeCallbacks(callback);
    }

    /**
     * Loads the usage guide text from resources and passes it, with the handler, callback and tag,
     * to AppIconLoader.showGuide, which decides how they are used.
     */
    public void showUsageGuide(Handler delay, Runnable callback, int tag) {
        String message = view.getOwnContext().getResources().getString(R.string.dialog_usage_guide_content);
        AppIconLoader.showGuide(
                view.getOwnContext(), message,
                delay, callback, tag);
    }

    public void openNotificationSettings() {
        final Intent notificationSettingsIntent = new Intent(view.getOwnContext(), NotificationSettingsPage.class);
        view.getOwnContext().startActivity(notificationSettingsIntent);
    }

    public void openLanguageSettings() {
        final Intent languageIntent = new Intent(view.getOwnContext(), LanguageActivity.class);
        view.getOwnContext().startActivity(languageIntent);
    }

    public void openIgnoreList() {
        final Intent whiteListIntent = new Intent(view.getOwnContext(), WhiteListActivity.class);
        view.getOwnContext().startActivity(whiteListIntent);
    }

    /**
     * Returns a new list of 18 rows built in a fixed order: a NORMALTEXT consent row, a TOGGLE
     * protection row and a TOGGLETEMP row, then MORE rows for ignore list, privacy, notifications
     * and language, nine more TOGGLE rows, and MORE rows for score and about.
     */
    public List<AppSetItem> buildSettingsItems() {
        List<AppSetItem> list = new ArrayList<>();
        // Every row in this method uses GapType.NONE and an empty string as the sixth argument.
        list.add(AppSetItem.formatItem(R.drawable.icon_protection, AppSetItemType.NORMALTEXT,
                GapType.NONE, R.string.consent, R.string.none, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_protection, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_protection, R.string.setting_protection_messgae, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_about, AppSetItemType.TOGGLETEMP,
                GapType.NONE, R.string.temprature, R.string.none, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_white_list, AppSetItemType.MORE,
                GapType.NONE, R.string.setting_ignore, R.string.setting_ignore_message, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_privacy_cleanup, AppSetItemType.MORE,
                GapType.NONE, R.string.setting_privacy, R.string.setting_privacy_message, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_notification_setting,
                AppSetItemType.MORE,
                GapType.NONE, R.string.setting_notification, R.string.setting_notification_message,
                "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_about, AppSetItemType.MORE,
                GapType.NONE, R.string.setting_language, R.string.none, "", true));

        // These nine toggle rows share one subtitle resource and differ in title and sometimes in
        // icon.
        list.add(AppSetItem.formatItem(R.drawable.icon_notification_setting, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.notify_toggle_title, R.string.smartlock_dialog_ad_notice, "", true));

        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_auto_scan_title, R.string.smartlock_dialog_ad_notice, "", true));

        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_call_end_title, R.string.smartlock_dialog_ad_notice, "", true));

        list.add(AppSetItem.formatItem(R.drawable.icon_charge, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_speed_record, R.string.smartlock_dialog_ad_notice, "", true));

        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_wifi_check_title, R.string.smartlock_dialog_ad_notice, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_exit_clean, R.string.smartlock_dialog_ad_notice, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_lock_clean, R.string.smartlock_dialog_ad_notice, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_lock, R.string.smartlock_dialog_ad_notice, "", true));
        list.add(AppSetItem.formatItem(R.drawable.icon_autoclean, AppSetItemType.TOGGLE,
                GapType.NONE, R.string.setting_smart_swipe, R.string.smartlock_dialog_ad_notice, "", true));

        list.add(AppSetItem.formatItem(R.drawable.icon_score, AppSetItemType.MORE,
                GapType.NONE, R.string.setting_score, R.string.setting_score_message, "", true));
        // The final about row is the only one whose last argument is false.
        list.add(AppSetItem.formatItem(R.drawable.icon_about, AppSetItemType.MORE, GapType.NONE, R.string.setting_about, R.string.setting_about_message, "", false));
        return list;
    }

    public void openAbout() {
        final Intent aboutIntent = new Intent(view.getOwnContext(), AboutActivity.class);
        view.getOwnContext().startActivity(aboutIntent);
    }

    /**
     * Opens TermsPrivacyActivity with a fixed policy address under the extra key url, and under
     * title the consent string, the same one the first settings row uses.
     */
    public void showConsent() {
        final Intent consentIntent = new Intent(view.getOwnContext(), TermsPrivacyActivity.class);
        consentIntent.putExtra("url", "https://policy.example/privacy-policy");
        consentIntent.putExtra("title", view.getOwnContext().getString(R.string.consent));
        view.getOwnContext().startActivity(consentIntent);
    }

    /**
     * Starts the privacy settings page with no extras, as the notification, language, ignore-list
     * and about openers do.
     */
    public void openPrivacySettings() {
        final Intent mOptimizeStartIntent = new Intent(view.getOwnContext(), PrivacySettingsPage.class);
        view.getOwnContext().startActivity(mOptimizeStartIntent);
    }
}
