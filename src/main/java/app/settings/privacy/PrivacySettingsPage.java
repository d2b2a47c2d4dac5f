/*
 * Builds the privacy settings page: three check-box rows whose title ids select a PrefsManager
 * flag pair for browsing, search or clipboard scanning. In setItemAction, the matching getter sets
 * the box's starting state and the matching setter is called on every change.
 */
package app.settings.privacy;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valbelix.sty.entity.AppEntity;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import net.milelia.BaseSettingActivity;
import net.milelia.PrefsManager;

public class PrivacySettingsPage extends BaseSettingActivity {
    /**
     * One PrefsManager instance fetched at construction and shared by all the listeners.
     */
    private PrefsManager privacyManager = PrefsManager.getInstance();

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.setting_privacy);
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // The title ids must match setItemAction's cases. All three rows are TOGGLECHECK, and only
        // the last passes false as its final argument.
        List<AppEntity.AppSetItem> items = new ArrayList<>();
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_web_history, R.string.privacy_web_history_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_search_history, R.string.privacy_search_history_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_clipboard_residue, R.string.privacy_clipboard_residue_message, "", false));
        return items;
    }

    @Override
    public void setItemAction(LinearLayout view, AppEntity.AppSetItem entity) {
        // Here cb_action is cast to CheckBox; the cast throws if the row holds another view type
        // under that id.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_action);
        switch (entity.mTitleId) {
            case R.string.privacy_web_history: {
                // The stored value is loaded before the listener is attached, so it is not written
                // back; each case keeps this order.
                checkBox.setChecked(this.privacyManager.isBrowsingNeedScan());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        privacyManager.setBrowsingNeedScan(isChecked);
                    }
                });
                break;
            }
            case R.string.privacy_search_history: {
                checkBox.setChecked(this.privacyManager.isSearchNeedScan());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        privacyManager.setSearchNeedScan(isChecked);
                    }
                });
                break;
            }
            case R.string.privacy_clipboard_residue: {
                checkBox.setChecked(this.privacyManager.isClipboardNeedScan());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        privacyManager.setClipboardNeedScan(isChecked);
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
