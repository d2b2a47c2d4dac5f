/*
 * A settings screen whose rows are bound one by one according to each row's title string id. The
 * presenter supplies the row list and handles the rows that open other screens. Each toggle row
 * reads its stored value, then saves every change the user makes. Some rows need usage access: the
 * usage guide gets the shared main-thread handler, the polling runnable and request code 77.
 * Polling then repeats until access is granted, and a result arriving for code 77 cancels the
 * polling and reloads the content. The presenter must exist before anything asks for rows, and
 * onDestroy clears every pending post on the shared handler.
 */
package app.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.Iface.IDialogCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.List;

import app.booster.BoosterApp;
import net.milelia.AppIconLoader;
import net.milelia.BaseSettingActivity;
import net.milelia.CallEndManager;
import net.milelia.ConfirmDialog;
import net.milelia.ExitCleanSetting;
import net.milelia.GuideLauncher;
import net.milelia.LockCleanSetting;
import net.milelia.NotifyManager;
import net.milelia.PayNotifyManager;
import net.milelia.PrefsManager;
import net.milelia.PrivacyMode;
import net.milelia.SettingsPresenter;
import net.milelia.SettingsScreenView;
import net.milelia.SmartSwipeSetting;
import net.milelia.SpeedRecordSetting;
import net.milelia.UpgradeManager;
import net.milelia.UsageAccessDialog;
import net.milelia.WifiCheckSetting;

public class SettingActivity extends BaseSettingActivity implements SettingsScreenView {

    /**
     * Created in onCreate; getSetItem and every click handler dereference it, so it must be set
     * before any of them run.
     */
    private SettingsPresenter presenter;
    /**
     * A preferences singleton, fetched once when the activity object is built and used by the
     * real-time protection row.
     */
    private PrefsManager prefs = PrefsManager.getInstance();

    /**
     * Tied to the main looper so polls, and anything the presenter schedules with it, run on the
     * UI thread. The presenter uses this same handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * The value 77 is also written as a literal in onActivityResult, handleResult and the
     * showUsageGuide call, so a new code has to be changed in all four places.
     */
    private final int requestCode = 77;

    // Polls until usage access is granted, then hands control back to the presenter.
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any queued copy first, so at most one poll is pending even if the runnable
            // was posted more than once.
            mainHandler.removeCallbacks(pollRunnable);
            // If the device does not support usage access there is nothing to wait for, so control
            // goes straight to the presenter.
            if (AppIconLoader.isUsageAccessSupported(SettingActivity.this)) {
                if (!AppIconLoader.isUsageAccessGranted(SettingActivity.this)) {
                    // Re-arms every 500 ms until access is granted or the handler is cleared. For
                    // example, with a grant at 1.2 s, checks run at 0, 0.5, 1.0 and 1.5 s, and the
                    // 1.5 s check hands off.
                    mainHandler.postDelayed(pollRunnable, 500);
                } else {
                    // Passes the handler and runnable back so the presenter can schedule the next
                    // step on the same queue that onDestroy clears.
                    presenter.launchDelayed(mainHandler, pollRunnable);
                }
            } else {
                presenter.launchDelayed(mainHandler, pollRunnable);
            }
        }
    };

    /**
     * Acts only when usage access is both supported and granted. Only request code 77 leads to a
     * reload; any other case does nothing beyond stopping the poll.
     */
    private void handleResult(int requestCode, String resultType) {
        // The result has arrived, so the poll is cancelled whether or not access was granted.
        mainHandler.removeCallbacks(pollRunnable);
        if (AppIconLoader.isUsageAccessSupported(SettingActivity.this)) {
            if (AppIconLoader.isUsageAccessGranted(SettingActivity.this)) {
                switch (requestCode) {
                    case 77:
                        // Reloads the screen content, so the rows are shown again after the grant.
                        reloadContent();
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 77 gets extra handling; every other code is left to the superclass call above.
        switch (requestCode) {
            case 77:
                String resultType = Constant.ResultType.USEAGE;
                handleResult(77, resultType);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so a getSetItem call made during the superclass setup
        // finds a presenter instead of null.
        presenter = new SettingsPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // removeCallbacksAndMessages(null) removes every runnable and message on this handler,
            // including posts the presenter made through launchDelayed, so no poll fires after the
            // activity is gone.
            mainHandler.removeCallbacks(pollRunnable);
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar home button included, simply closes the screen.
        this.finish();
        return true;
    }

    /**
     * Built lazily on the first time the notification switch is turned off and reused after that.
     * Its negative branch re-checks the switch that was captured the first time the callback was
     * built.
     */
    IDialogCallBack dialogCallBack;

    @Override
    public void setItemAction(final LinearLayout layout, AppEntity.AppSetItem item) {
        if(layout!=null) {
            if (item == null) {
                return;
            }
            switch (item.mTitleId) {
                case R.string.setting_ignore: {
                    layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row opens the ignore list through the presenter.
                            presenter.openIgnoreList();
                        }
                    });
                }
                break;
                case R.string.setting_notification: {
                    layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row opens the notification settings through the
                            // presenter.
                            presenter.openNotificationSettings();
                        }
                    });
                }
                break;

                case R.string.setting_lock_clean: {
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // The switch shows the stored lock-clean flag, and each flip stores the new
                    // state straight away.
                    boolean b = LockCleanSetting.isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            LockCleanSetting.setEnabled(isChecked);
                        }
                    });

                }
                break;

                case R.string.setting_call_end_title: {
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // The call-end switch mirrors the flag held by the CallEndManager singleton.
                    boolean b = CallEndManager.getInstance().isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            CallEndManager.getInstance().setEnabled(isChecked);
                        }
                    });
                }
                break;

                case R.string.setting_lock: {
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // The switch mirrors the privacy-mode flag and writes each change back at
                    // once.
                    boolean b = PrivacyMode.isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            PrivacyMode.setEnabled(isChecked);
                        }
                    });
                }
                break;
                case R.string.setting_protection: {
                    // The switch shows whether real-time protection is stored as on.
                    boolean toggled = prefs.isRealTimeProtection();
                    SwitchCompat cb = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    cb.setChecked(toggled);
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            prefs.setRealTimeProtection(isChecked);
                            // Turning protection on also stores the current epoch milliseconds
                            // through setAutoScanShowInterval. Turning it off leaves that stored
                            // time untouched.
                            if (isChecked) {
                                long current = System.currentTimeMillis();
                                PrefsManager.getInstance().setAutoScanShowInterval(current);
                            }
                        }
                    });
                }
                break;
                case R.string.setting_wifi_check_title:{
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // The switch shows the Wi-Fi check flag and saves each change.
                    boolean b = WifiCheckSetting.isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            WifiCheckSetting.setEnabled(isChecked);
                        }
                    });
                }
                break;
                case R.string.setting_speed_record: {
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // The switch shows the speed-record flag and saves each change.
                    boolean b = SpeedRecordSetting.isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            SpeedRecordSetting.setEnabled(isChecked);
                        }
                    });

                }
                break;
                case R.string.notify_toggle_title:{
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // activity is not declared in this class.
                    boolean b = NotifyManager.isEnabled(activity);
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Turning the switch off saves nothing by itself; the dialog decides.
                            // A positive choice stores false. A negative choice re-checks the
                            // switch, which runs this listener again with true and stores true in
                            // the else branch.
                            if(isChecked == false){
                                if(dialogCallBack==null) {
                                    dialogCallBack = new IDialogCallBack() {
                                        @Override
                                        public void onPostive() {
                                            NotifyManager.setEnabled(activity,false);
                                        }

                                        @Override
                                        public void onNegePostive() {
                                            switchView.setChecked(true);
                                        }
                                    };
                                }

                                String progress_complete = SettingActivity.this.getResources().getString(R.string.notify_alert_content);
                                String title = SettingActivity.this.getResources().getString(R.string.interrupt_cancel);
                                String confirm = SettingActivity.this.getResources().getString(R.string.interrupt_continue);
                                // The message, the title and the confirm text all come from string
                                // resources.
                                ConfirmDialog f = new ConfirmDialog(activity, progress_complete,title,confirm, dialogCallBack);f.show();

                            }else {
                                // Turning the switch on saves at once, then calls setPending with
                                // the value getPending returns.
                                NotifyManager.setEnabled(activity, isChecked);
                                AppIconLoader.setPending(BoosterApp.getAppContext(), AppIconLoader.getPending());
                            }

                        }
                    });

                }
                break;

                case R.string.temprature: {
                    ImageView layout_item = (ImageView) layout.findViewById(R.id.cb_action);
                    if (layout_item != null) {
                        // This row only shows an icon, the Fahrenheit one when ScanManager reports
                        // Fahrenheit and the Celsius one otherwise. No click listener is bound for
                        // this row here.
                        if (ScanManager.getInstance().isFahrenheit()){
                            layout_item.setImageResource(R.drawable.f_btn_set);
                        }else
                            layout_item.setImageResource(R.drawable.c_btn_set);
                    }
                }
                break;

                case R.string.setting_score: {
                    layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes a fixed package name string to GuideLauncher.
                            GuideLauncher.launch(SettingActivity.this, "com.fey.power.smart.booster");
                        }
                    });
                }
                break;
                case R.string.setting_language:{
                    View mLayout = layout.findViewById(R.id.layout_item);
                    mLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.openLanguageSettings();

                        }
                    });


                    // The row's secondary text is made visible to show the current language.
                    TextView tv_langauge = (TextView) mLayout.findViewById(R.id.content_message);
                    tv_langauge.setVisibility(View.VISIBLE);

                    // A stored value of "AUTO" is shown as the localized default label; any other
                    // stored value is shown as it is. An equals call on a null result would throw.
                    if (PrefsManager.getInstance().getAppLanguage(getApplication()).equals("AUTO")){
                        tv_langauge.setText(getString(R.string.language_default));
                    }else
                        tv_langauge.setText(PrefsManager.getInstance().getAppLanguage(getApplication()));
                }
                break;
                case  R.string.setting_about:{
                    layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.openAbout();
                        }
                    });

                    TextView tv = (TextView) layout.findViewById(R.id.layout_item).findViewById(R.id.content_message);
                    ImageView iv = (ImageView) layout.findViewById(R.id.layout_item).findViewById(R.id.action_upgrade);

                    // The upgrade badge is shown only when checkUpgradeNeeded returns true, and
                    // hidden otherwise.
                    if(UpgradeManager.getInstance(this).checkUpgradeNeeded()) {
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        iv.setVisibility(View.GONE);
                    }

                    try {
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Appends the installed versionName to the text already in the view; for
                        // example, "Version " with "2.3" becomes "Version 2.3".
                        tv.setText(tv.getText() + info.versionName);
                    } catch (Exception e) {
                        // If the package lookup fails, the text stays as it was and the stack
                        // trace is printed.
                        e.printStackTrace();
                    }
                }
                break;

                case R.string.setting_exit_clean: {
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    boolean b = ExitCleanSetting.isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ExitCleanSetting.setEnabled(isChecked);
                        }
                    });
                }
                break;
                case R.string.consent: {
                    layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row shows the consent screen through the presenter.
                            presenter.showConsent();
                        }
                    });
                }
                break;
                case R.string.setting_privacy: {
                    layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row opens the privacy settings through the presenter.
                            presenter.openPrivacySettings();
                        }
                    });
                }
                break;


                case R.string.pay_nt_title:{
                    // The switch starts from the PayNotifyManager flag.
                    boolean isNotification = PayNotifyManager.getInstance().isEnabled();
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    switchView.setChecked(isNotification);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // In this dialog the two buttons work the other way round from the
                            // notification row. Here the positive button keeps the feature on by
                            // re-checking the switch, and the negative button disables it and
                            // stops the virus engine.
                            if (!isChecked) {
                                String progress_complete = SettingActivity.this.getResources().getString(R.string.pay_cancle_content);
                                String title = SettingActivity.this.getResources().getString(R.string.dialog_disable);
                                String confirm = SettingActivity.this.getResources().getString(R.string.dialog_enable);
                                ConfirmDialog f = new ConfirmDialog( activity, progress_complete, title, confirm, new IDialogCallBack() {
                                    @Override
                                    public void onPostive() {
                                        // Re-checking runs this listener again with true, which
                                        // leads into the usage-access branch below.
                                        switchView.setChecked(true);
                                    }

                                    @Override
                                    public void onNegePostive() {
                                        PayNotifyManager.getInstance().setEnabled(false);
                                        ScanManager.getInstance().stopVirusEngine();
                                    }
                                });
                                f.show();
                            } else {
                                // Turning the switch on without usage access stores nothing yet;
                                // the switch stays checked while the dialog is shown.
                                if (!AppIconLoader.isUsageAccessGranted(SettingActivity.this)) {
                                    final UsageAccessDialog dialog = new UsageAccessDialog(SettingActivity.this);
                                    dialog.setCancelListener(new UsageAccessDialog.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                    dialog.setConfirmListener(new UsageAccessDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming starts the usage guide, passing the
                                            // shared handler, the polling runnable and request
                                            // code 77. The later result or the poll then reloads
                                            // the content.
                                            presenter.showUsageGuide(mainHandler, pollRunnable, 77);

                                        }
                                    });
                                    dialog.show();
                                } else {
                                    // With access already granted, the new state is stored and the
                                    // scan manager is told the scan has stopped.
                                    PayNotifyManager.getInstance().setEnabled(isChecked);
                                    if (isChecked) {
                                        ScanManager.getInstance().onScanStopped();
                                    } else {
                                        ScanManager.getInstance().stopVirusEngine();
                                    }
                                }
                            }
                        }
                    });
                }
                break;

                case R.string.setting_smart_swipe:
                {
                    final SwitchCompat switchView = (SwitchCompat) layout.findViewById(R.id.cb_action);
                    // The swipe switch follows the same pattern, showing the stored flag and
                    // saving each flip at once.
                    boolean b = SmartSwipeSetting.isEnabled();
                    switchView.setChecked(b);
                    switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            SmartSwipeSetting.setEnabled(isChecked);
                        }
                    });

                }
                break;
            }
        }
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // Delegates to the presenter, so the presenter alone decides which rows exist and in what
        // order.
        return presenter.buildSettingsItems();
    }

    @Override
    public String getPageTitle() {
        // The page title is read from a string resource.
        return getResources().getString(R.string.setting_title);
    }

    @Override
    public void initContentView() {

    }
}
