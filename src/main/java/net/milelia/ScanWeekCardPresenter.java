/*
 * On bind, reads ScanManager's global statistics and formats the scan count and the found-problem
 * count into the card body.
 */
package net.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

/**
 * Summary of what the scans have found so far.
 */
public class ScanWeekCardPresenter extends PlainCard<ScanWeekCardData> {

    public ScanWeekCardPresenter(Context context, ScanWeekCardData data) {
        super(context, data);
    }

    @Override
    public void bind() {
        // Read again on each bind, so a redrawn card shows the latest statistics.
        AppEntity.StatisticResult result = ScanManager.getInstance().getGlobalResult();
        setTexts(context.getString(R.string.scan_week_title),
                context.getString(R.string.scan_week_content, result.scanNum, result.fondProblemNum));
    }
}
