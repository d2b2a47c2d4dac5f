/*
 * Builds the notification settings page: getSetItem returns five toggle rows keyed by title string
 * ids, and setItemAction wires a row's switch to ScanManager. For each title id, one ScanManager
 * getter gives the switch its starting state and one setter is called on every change. Every
 * listener uses the single instance held in scanManager.
 */
package app.settings.notification;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import net.milelia.BaseSettingActivity;

public class NotificationSettingsPage extends BaseSettingActivity {
    /**
     * Fetched once when the page is constructed and shared by every listener below.
     */
    private ScanManager scanManager = ScanManager.getInstance();

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.setting_notification);
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // The title ids here must match the case labels in setItemAction, since a row whose id has
        // no case gets no binding. All five rows are TOGGLE rows with no gap, and only the last
        // passes false as its final argument.
        List<AppEntity.AppSetItem> items = new ArrayList<>();
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_suspicious, R.string.notification_open_suspicious_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_records, R.string.notification_open_records_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_clean, R.string.notification_open_clean_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_memory, R.string.notification_open_memory_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE, AppEntity.GapType.NONE, R.string.notification_open_battery, R.string.notification_open_battery_message, "", false));
        return items;
    }

    @Override
    public void setItemAction(LinearLayout view, AppEntity.AppSetItem entity) {
        // Finds the row's cb_action view as a SwitchCompat; the cast throws if the row holds
        // another view type under that id.
        android.support.v7.widget.SwitchCompat switchCompat = (android.support.v7.widget.SwitchCompat) view.findViewById(R.id.cb_action);
        // Dispatches on the row's title id; an id without a matching case leaves the switch
        // unbound.
        switch (entity.mTitleId) {
            case R.string.notification_open_suspicious: {
                // In every case setChecked runs before the listener is attached, so loading the
                // stored state does not call the setter bound here.
                switchCompat.setChecked(this.scanManager.isNotificationEnabled());
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Runs on each user toggle, and also on any later setChecked call on this
                        // switch that changes its state.
                        scanManager.setAdvancedFlag(isChecked);
                    }
                });
                break;
            }
            case R.string.notification_open_records: {
                switchCompat.setChecked(this.scanManager.isAutoScanEnabled());
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        scanManager.setNotifyFlag(isChecked);
                    }
                });
                break;
            }
            case R.string.notification_open_clean: {
                switchCompat.setChecked(this.scanManager.isPopupEnabled());
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        scanManager.setCleanFlag(isChecked);
                    }
                });
                break;
            }
            case R.string.notification_open_memory: {
                switchCompat.setChecked(this.scanManager.isPrivacyModeEnabled());
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        scanManager.setScanFlag(isChecked);
                    }
                });
                break;
            }
            case R.string.notification_open_battery: {
                switchCompat.setChecked(this.scanManager.isWifiScanEnabled());
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        scanManager.setProtectionFlag(isChecked);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void initContentView() {

    }
}
