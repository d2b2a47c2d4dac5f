/*
 * Settings page with a single toggle row titled with the battery info string, which is also the
 * page title; it adds no extra content and gives the row's switch no behaviour.
 */
package net.milelia;

import android.support.v7.widget.SwitchCompat;
import android.widget.LinearLayout;

import com.valbelix.sty.entity.AppEntity;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoSettingActivity extends BaseSettingActivity {

    @Override
    public void initContentView() {
    }

    @Override
    public void setItemAction(final LinearLayout itemView, final AppEntity.AppSetItem setItem) {
        SwitchCompat toggleButton = (SwitchCompat)itemView.findViewById(R.id.cb_action);

        // Rows are matched by their title string id, the same value that getSetItem passes to
        // formatItem.
        switch (setItem.mTitleId) {
            case R.string.navigation_battery_info: {
            }
            break;
        }
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.navigation_battery_info);
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // A new list is built on each call, so reloadContent receives fresh row descriptions.
        List<AppEntity.AppSetItem> setItems = new ArrayList<AppEntity.AppSetItem>();
        // switch item

        setItems.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE,
                AppEntity.GapType.NONE, R.string.navigation_battery_info, -1, "", false));

        return setItems;
    }

}
