/*
 * Serves the CPU-cooler screen for a CleanView host. It preloads the result ads, runs and cancels
 * work on the "cooler cpu" TaskScheduler, and stores the last cooling time. It then opens
 * ResultSafetyActivity with the cooled temperatures in place of this screen.
 */
package net.milelia;

import android.content.Intent;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;

import java.util.List;

import qe.z.eenpa.ResultSafetyActivity;

public class TallaRixResultHelper {
    private CleanView host;

    public TallaRixResultHelper(CleanView host) {
        this.host = host;
    }

    public void loadAds() {
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    public void openCpuResult(int sourceType, int scaleFactor, List<AppEntity.ProcessInfoWrapper> list) {
        ScanResultEvent.HideSafeResultActivity hideSafeResultActivity = new ScanResultEvent.HideSafeResultActivity();
        // list must be non-null. Its size is the process count used for both temperatures and for
        // the tallaRix record.
        int size = list.size();
        EventDispatcher.getInstance().post(hideSafeResultActivity);
        Intent intent = new Intent(this.host.getOwnContext(), ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
        // Both temperature extras are strings made of a ScanManager number followed by its unit.
        // The current value is scaleFactor minus the level mapped from the count, passed through
        // convertTemperature. The drop is mapped from the count alone.
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature,
                ScanManager.getInstance().convertTemperature(scaleFactor - ScanManager.getInstance().mapTempToLevel(size)) + ScanManager.getInstance().getTemperatureUnit());
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature,
                ScanManager.getInstance().mapLevelByUnit(size) + ScanManager.getInstance().getTemperatureUnit());
        intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.SCANED);
        AdPreloader.getInstance(this.host.getOwnContext()).record(LibConstants.Counts.tallaRix, size);
        this.host.getOwnContext().startActivity(intent);
        this.host.getOwnContext().overridePendingTransition(0, 0);
        this.host.getOwnContext().finish();
    }

    public void runOnCoolerThread(Runnable runnable) {
        // The scheduler is looked up by name, so runOnCoolerThread and stopCoolerTask must keep
        // using the same "cooler cpu" string.
        TaskScheduler.get("cooler cpu").post(runnable);
    }

    public void stopCoolerTask() {
        TaskScheduler.get("cooler cpu").cancel();
    }

    public void recordCoolerTime() {
        // Stores the time of the last cooling run in milliseconds since the epoch.
        PrefsManager.getInstance().putLong(PrefsManager.TallaRixKeys.tallaRixLastTime, System.currentTimeMillis());
    }
}
