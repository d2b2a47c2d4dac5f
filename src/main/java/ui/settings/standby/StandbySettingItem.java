/*
 * Describes a settings page for BaseSettingActivity with one toggle row, titled by the standby
 * string that also titles the page.
 */
package ui.settings.standby;

import android.support.v7.widget.SwitchCompat;
import android.widget.LinearLayout;

import com.valbelix.sty.entity.AppEntity;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import net.milelia.BaseSettingActivity;

public class StandbySettingItem extends BaseSettingActivity {
    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        List<AppEntity.AppSetItem> itemBeans = new ArrayList<>();
        itemBeans.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLE,
                AppEntity.GapType.NONE, R.string.standby, -1, "", false));
        return itemBeans;
    }

    @Override
    public void setItemAction(LinearLayout item, final AppEntity.AppSetItem setItemBean) {
        SwitchCompat checkbox = (SwitchCompat) item.findViewById(R.id.cb_action);
        // Rows are matched by their title resource id, so a new row needs its own string id for
        // its case here.
        switch (setItemBean.mTitleId) {
            case R.string.standby:
                break;
        }
    }

    @Override
    public void initContentView() {

    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.standby);
    }
}
