/*
 * Backs the battery result screen through a SelectionListener. It preloads two ad slots, starts
 * the cleaning window only when at least one bean is selected, checks overlay permission on
 * Android 6.0 and later, and can reopen the selection screen while finishing the current one.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.BatteryBean;
import com.fey.power.smart.booster.R;

import java.lang.reflect.Method;
import java.util.List;

import app.battery.select.BatterySelectActivity;

public class BatteryResultPresenter {
    private SelectionListener view;

    public BatteryResultPresenter(SelectionListener view) {
        this.view = view;
    }

    /**
     * Stops at the first selected bean; an empty list gives false.
     */
    private boolean hasSelected(List<BatteryBean> beans) {
        boolean result = false;
        for (BatteryBean bean : beans) {
            if (bean.getIsSelected()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void initAds() {
        // 预加载广告
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    public void startClean(List<BatteryBean> batteries, int type) {
        // A null list, an empty list or a list with nothing selected shows the save tip toast
        // instead. Otherwise the list goes into BatteryCleanState before the window is shown with
        // the given type.
        if (batteries != null && batteries.size() > 0 && hasSelected(batteries)) {
            BatteryCleanState.getInstance().setBatteries(batteries);
            BatteryCleanWindow.getInstance().show(type, view.getOwnContext());
        } else {
            Toast.makeText(view.getOwnContext(), protoConstants.BATTERY_SAVE_TIPS, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean hasOverlayPermission(Context context) {
        // Settings.canDrawOverlays is reached through reflection. Any reflection failure counts as
        // permitted, as does any SDK level below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    public void openResultPage() {
        Intent intent = new Intent(view.getOwnContext(), BatterySelectActivity.class);
        // Opens the selection screen with the OPERATE extra set to true, then finishes the current
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(protoConstants.OPERATE, true);
        view.getOwnContext().startActivity(intent);
        view.getOwnContext().finish();
    }
}
