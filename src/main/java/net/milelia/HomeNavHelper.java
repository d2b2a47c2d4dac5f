/*
 * Gathers navigation helpers for an AboutView host. It starts GrantPermissionActivity, records the
 * accessibility and overlay permission states in StatisticsReporter, builds the three permission
 * header cards, and opens the accessibility description page.
 */
package net.milelia;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import core.service.accessibility.state.AccessibilityWatcher;
import android.provider.Settings;

import com.valbelix.sty.entity.AppEntity;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.security.permission.GrantPermissionActivity;
import guide.page.accessibility.AccessibilityDescActivity;
import overlay.util.check.perm.OverlayChecker;

public class HomeNavHelper {
    private AboutView host;

    public HomeNavHelper(AboutView host) {
        this.host = host;
    }

    public void openHomeActivity() {
        Intent intent = new Intent(this.host.getOwnContext(), GrantPermissionActivity.class);
        // REORDER_TO_FRONT brings an existing GrantPermissionActivity forward instead of stacking
        // a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.host.getOwnContext().startActivity(intent);
    }

    public void refreshPermissionState(Handler handler) {
        // Every pending callback and message on this handler is removed first, so earlier
        // scheduled checks cannot run after this refresh.
        handler.removeCallbacksAndMessages(null);
        StatisticsReporter.getInstance().putInt(ReportKeys.NavKeys.accessibilityState, AccessibilityWatcher.isEnabled() ? 1 : 0);
        // Settings.canDrawOverlays exists only from API 23 (M), so older versions record the fixed
        // value 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatisticsReporter.getInstance().putInt(ReportKeys.NavKeys.overlayState, Settings.canDrawOverlays(this.host.getOwnContext()) ? 1 : 0);
        } else {
            StatisticsReporter.getInstance().putInt(ReportKeys.NavKeys.overlayState, 1);
        }
        // This writes overlayState again after the branch above, so the OverlayChecker value is
        // the one that stays.
        StatisticsReporter.getInstance().putInt(ReportKeys.NavKeys.overlayState, OverlayChecker.isAllowed() ? 1 : 0);
    }

    public List<AppEntity.NavHeadData> buildNavHeaders() {
        // The headers come in a fixed order: accessibility, notification usage, then app usage.
        // Each one starts with its flag set to false.
        List<AppEntity.NavHeadData> headers = new ArrayList<>();
        headers.add(new AppEntity.NavHeadData(this.host.getOwnContext().getResources().getString(R.string.acessibility), this.host.getOwnContext().getResources().getString(R.string.acessibility_content), R.drawable.accessibility_img_securitylevel, false));
        headers.add(new AppEntity.NavHeadData(this.host.getOwnContext().getResources().getString(R.string.notification_usage), this.host.getOwnContext().getResources().getString(R.string.notification_content), R.drawable.notification_img_securitylevel, false));
        headers.add(new AppEntity.NavHeadData(this.host.getOwnContext().getResources().getString(R.string.app_with_usage), this.host.getOwnContext().getResources().getString(R.string.app_with_usage_content), R.drawable.apps_img_securitylevel, false));
        return headers;
    }

    public void openAccessibilityDesc() {
        Intent intent = new Intent(this.host.getOwnContext(), AccessibilityDescActivity.class);
        // The description text is passed under the "content" key.
        intent.putExtra("content", this.host.getOwnContext().getString(R.string.accessibility_desc));
        this.host.getOwnContext().startActivity(intent);
    }
}
