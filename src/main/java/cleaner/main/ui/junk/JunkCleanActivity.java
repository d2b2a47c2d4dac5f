/*
 * Scans storage for junk, lists the findings in a pinned-header expandable list, and cleans the
 * selected items before opening a result screen. onBeforeInit binds views, prepares the report,
 * builds the list from the shared BoostChecker list and starts the button progress animation; the
 * scan itself starts only when onPermissionGranted fires. While scanning, two Handler runnables
 * animate the size counter and the button progress, and scan callbacks refresh the list. The
 * finish callback stops both runnables, expands non-empty groups and sends a JSON report.
 * totalSize, cleanSize and finalSize are shared by callbacks, animators and the clean countdown,
 * and are recomputed from the junk list whenever selection or scan data changes.
 */
package cleaner.main.ui.junk;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.view.listview.PinnedHeaderExpandableListView;
import com.fey.power.smart.booster.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import widget.custom.button.progress.ProgressButton;

import java.util.List;

import net.milelia.AdManager;
import net.milelia.AppIconLoader;
import net.milelia.BoostChecker;
import net.milelia.ColorUtils;
import net.milelia.DensityUtils;
import net.milelia.JunkListAdapter;
import net.milelia.PermissionActivity;
import net.milelia.PrefsManager;
import net.milelia.ReportKeys;
import net.milelia.StatTracker;
import net.milelia.StatisticsReporter;

import app.booster.BoosterApp;

import qe.z.eenpa.ResultSafetyActivity;

public class JunkCleanActivity extends PermissionActivity implements View.OnClickListener {
    private TextView sizeText;
    private TextView unitText;
    private TextView tipText;
    private TextView pathText;

    /**
     * Shared singleton holding the junk list, scan state and cleaning; the adapter, both animators
     * and the click handler all read from it.
     */
    private BoostChecker junkManager;

    private PinnedHeaderExpandableListView listView;
    private JunkListAdapter adapter;
    private ProgressButton cleanButton;

    /**
     * Scan statistics, filled in initData and onAllFinish, then serialized with Gson.
     */
    private ReportInfo report;
    private long startTime = 0;
    Handler handler = new Handler();

    /**
     * cleanSize holds the selected bytes, totalSize all bytes found, shownSize and sizeStep the
     * counter animation state; finalSize keeps the selected amount for the button and result
     * screen while cleanSize counts down.
     */
    private long cleanSize = 0;
    private long totalSize = 0;
    private long shownSize = 0;
    private long sizeStep = 0;


    private long finalSize = 0;


    /**
     * 初始化垃圾清理列表数据
     */
    private void initList() {
        // The header view is what the pinned-header list keeps at the top, so it is set before the
        // adapter is attached.
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.clean_item_group_head, listView, false));
        adapter = new JunkListAdapter(junkManager.getJunkList(),
                this.getApplicationContext(), listView);
        adapter.setOnCheckChangedListener(new JunkListAdapter.OnCheckChangedListener() {
            @Override
            public void onCheckChanged() {
                // Every checkbox change recomputes both sums, so the counter and the button label
                // follow the selection.
                refreshTotals();
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnGroupClickListener(new GroupClickBlocker());
    }

    /**
     * 初始化其他项数据
     */
    private void initData() {
        junkManager = BoostChecker.getInstance();

        report = new ReportInfo();
        // The flag defaults to true and is cleared only at the end of onAllFinish, so a scan that
        // never finishes leaves the next one reported as a first scan ("1").
        if (PrefsManager.getInstance().getBoolean(PrefsManager.CleanKeys.isFirstClean, true)) {
            report.setScanOption("1");
        } else {
            report.setScanOption("0");
        }
        report.setSource("1");
        // Elapsed time is measured from this init step, not from when the permission is granted
        // and the scan begins.
        startTime = System.currentTimeMillis();
    }

    /**
     * 启动扫描功能
     */
    private void startScan() {
        ScanManager.getInstance().recordProcessType(AppEntity.ProcessType.CLEAN);
        if (junkManager == null) {
            junkManager = BoostChecker.getInstance();
        }

        // Cancelling first stops any scan still running before a new one starts.
        junkManager.cancelScan();

        junkManager.startScan(this, new CleanScanCallBack() {

            @Override
            public void onAllFinish() {
                // Stopping the counter keeps it from overwriting the real selected size shown
                // below.
                handler.removeCallbacks(sizeAnimator);
                // runOnUiThread either runs at once on the UI thread or queues in order, so the
                // recomputed sums are in place before the runnable below reads cleanSize.
                refreshList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The size text gets a fixed 89dp height once results are final.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(89f));
                        sizeText.setLayoutParams(lp);
                        tipText.setVisibility(View.VISIBLE);
                        pathText.setVisibility(View.GONE);
                        sizeText.setText("" + AppIconLoader.formatSizeValue(cleanSize));
                        unitText.setText(AppIconLoader.getUnit(cleanSize));

                        adapter.notifyDataSetChanged();
                        // Only groups holding data are opened; with totals 0, 3 MB and 0, only
                        // group 1 expands.
                        for (int i = 0; i < junkManager.getJunkList().size(); i++) {
                            if (junkManager.getJunkList().get(i).getTotal() > 0) {
                                listView.expandGroup(i);
                            }
                        }
                        // The button jumps to 100% and switches from the percentage to the clean
                        // label carrying finalSize.
                        handler.removeCallbacks(progressAnimator);
                        cleanButton.setProgress(100);
                        cleanButton.setText(BoosterApp.getAppContext().getString(R.string.clean_junk) +
                                AppIconLoader.formatSizeValue(JunkCleanActivity.this.finalSize) + AppIconLoader.getUnit(JunkCleanActivity.this.finalSize));
                    }
                });
                // Sticky headers go off at the end of the scan, matching onScanStart, which turns
                // them on.
                listView.setStickyEnabled(false);
                report.setCleanedSize(AppIconLoader.formatSize(cleanSize));
                report.setElapsedTime(String.valueOf(System.currentTimeMillis() - startTime));
                String json = new Gson().toJson(report);
                StatTracker.trackScanResult(json);
                // Clearing the flag makes later scans report "0" as their scan option.
                PrefsManager.getInstance().putBoolean(PrefsManager.CleanKeys.isFirstClean, false);
            }

            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onScanFileChange(final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The live path is hidden again by onAllFinish.
                        pathText.setText(getResources().getString(R.string.scanning_path) + path);
                    }
                });
            }

            @Override
            public void onScanStart() {
                listView.setStickyEnabled(true);
            }
        });

        /**
         *  播放扫描动画
         */
        handler.postDelayed(sizeAnimator, 50);
    }

    private void initViews() {
        Toolbar toolBar = findViewById(com.google.android.gms.R.id.toolbar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation leaves through goBack, the same exit the back button uses.
                goBack();
            }
        });
        CardView cardView = findViewById(R.id.cardview);
        cardView.setCardBackgroundColor(ColorUtils.getColor(this,R.color.blue_normal));
        sizeText = findViewById(R.id.tv_value_clean);
        unitText = findViewById(R.id.tv_unit_clean);
        tipText = findViewById(R.id.tv_tobe_cleaned);
        pathText = findViewById(R.id.tv_scanning_path);
        listView = findViewById(R.id.explistview);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        // The asset typeface is applied only to the size digits and their unit.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThn.ttf");
        sizeText.setTypeface(typeFace);
        unitText.setTypeface(typeFace);
    }

    /**
     * 刷新总大小
     */
    public void refreshTotals() {
        List<JunkHeadInfo> list = junkManager.getJunkList();
        long size = 0;
        long choosed = 0;
        for (JunkHeadInfo info : list) {
            size += info.getTotal();
            choosed += info.getmChoosedSize();
        }
        totalSize = size;
        cleanSize = choosed;
        finalSize = choosed;
        sizeText.setText("" + AppIconLoader.formatSizeValue(finalSize));
        unitText.setText(AppIconLoader.getUnit(finalSize));

        if (!junkManager.isScanning()) {
            cleanButton.setText(BoosterApp.getAppContext().getString(R.string.clean_junk) +
                    AppIconLoader.formatSizeValue(finalSize)
                    + AppIconLoader.getUnit(finalSize));
        }
    }

    @Override
    protected void handleIntent(Intent startIntent) {
        super.handleIntent(startIntent);
        // Both result-screen ad slots are preloaded here, before the clean ever opens that screen.
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE,R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN,R.layout.dialog_result_ad_layout, null);
    }

    @Override
    public void onPermissionGranted() {
        startScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean:
                // Tracking and the last-clean time are recorded on every tap, even during a scan;
                // the clean itself starts only when idle.
                StatTracker.trackCleanClick();
                PrefsManager.getInstance().putLong(PrefsManager.CleanKeys.cleanLastTime, System.currentTimeMillis());
                if (!junkManager.isScanning()) {
                    listView.suppressHeader();
                    // Order: the header is suppressed, the adapter starts its clean display, the
                    // countdown starts from the current cleanSize, and then the manager cleans.
                    adapter.startClean();
                    runCountdown();
                    junkManager.cleanJunk();
                    // The 700 ms delay matches the countdown length; the result screen gets
                    // finalSize, opens with no transition, and this activity finishes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(JunkCleanActivity.this, ResultSafetyActivity.class);
                            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processSource);
                            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, JunkCleanActivity.this.finalSize);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();

                        }
                    }, 700);
                }
                break;
            case R.id.iv_back:
                StatTracker.trackBackClick();
                if (junkManager != null) {
                    junkManager.cancelScan();
                }
                goBack();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBeforeInit() {
        // Views must exist before initData and initList, and initList needs the junkManager set in
        // initData.
        setContentView(R.layout.activity_junk_clean);

        initViews();
        initData();
        initList();
        StatisticsReporter.getInstance().report(ReportKeys.Events.junkClean);
        // The progress animation begins here, before the permission is granted and the scan
        // starts.
        startProgressAnimation();
    }

    /**
     * Same sums as refreshTotals, but only the adapter view is updated; exceptions are caught and
     * printed, so a failed refresh does not reach the scan callback.
     */
    public void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                    List<JunkHeadInfo> list = junkManager.getJunkList();
                    long size = 0;
                    long choosed = 0;
                    for (JunkHeadInfo info : list) {
                        size += info.getTotal();
                        choosed += info.getmChoosedSize();
                    }
                    totalSize = size;
                    cleanSize = choosed;
                    finalSize = cleanSize;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void startCountdown() {
        // finalSize is frozen so the label and the result screen keep the real amount while
        // cleanSize shrinks.
        finalSize = cleanSize;
        // 700 ms with a 10 ms interval gives up to about 70 ticks.
        new CountDownTimer(700, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick removes 1/15 of the remainder: 150 MiB becomes 140 MiB, then about
                // 130.7 MiB; at 1 MiB or less the text shows 0.0 KB.
                cleanSize = cleanSize - cleanSize / 15;
                if (cleanSize > 1 * 1024 * 1024) {
                    sizeText.setText(AppIconLoader.formatSizeValue(cleanSize) + "");
                    unitText.setText(AppIconLoader.getUnit(cleanSize));
                } else {
                    sizeText.setText("0.0");
                    unitText.setText("KB");
                }
            }

            @Override
            public void onFinish() {
                sizeText.setText("0.0");
                unitText.setText("KB");
            }
        }.start();
    }

    public void runCountdown() {
        startCountdown();
    }

    Runnable sizeAnimator = new Runnable() {
        @Override
        public void run() {
            // Reposting happens only inside this check, so the counter stops once the scan ends.
            if (junkManager.isScanning()) {
                // The target has a floor of 10*1000*1024 = 10,240,000 bytes.
                if (totalSize < 10 * 1000 * 1024) {
                    totalSize = 10 * 1000 * 1024;
                }
                if (totalSize > 1000 * 1024) {
                    if (shownSize < totalSize) {
                        // Each step covers 1/100 of the remaining gap, so the counter eases toward
                        // the target; from 0 toward 10,240,000 the first step is 102,400 bytes.
                        sizeStep = (totalSize - shownSize) / 100;
                        shownSize += sizeStep;
                        if (shownSize > 1000 * 1024) {
                            sizeText.setText("" + AppIconLoader.formatSizeValue(shownSize));
                            unitText.setText(AppIconLoader.getUnit(shownSize));
                        } else {
                            // Below 1,024,000 bytes the counter shows a fraction of a MB; for
                            // 512,000 bytes, 51,200,000 / 1000 / 1024 = 50 gives "0.50".
                            sizeText.setText("0." + (shownSize * 100 / 1000) / 1024);
                            unitText.setText("MB");
                        }
                    } else {
                        sizeText.setText("" + AppIconLoader.formatSizeValue(totalSize));
                        unitText.setText(AppIconLoader.getUnit(totalSize));
                    }
                } else {
                    shownSize = totalSize;
                    sizeText.setText("0." + (shownSize * 100 / 1000) / 1024);
                    unitText.setText("MB");
                }
                handler.postDelayed(sizeAnimator, 10);
            }
        }
    };

    class ReportInfo {
        @SerializedName("i")
        public String elapsedTime;
        @SerializedName("j")
        public String scanOption;
        @SerializedName("k")
        public String cleanedSize;
        @SerializedName("o")
        public String source;

        public void setElapsedTime(String et) {
            elapsedTime = et;
        }

        public void setScanOption(String scanOption) {
            this.scanOption = scanOption;
        }

        public void setCleanedSize(String cleanedSize) {
            this.cleanedSize = cleanedSize;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }


    /**
     * Returning true consumes the click, so groups cannot expand or collapse while a scan runs.
     */
    class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
        private GroupClickBlocker() {}

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return junkManager.isScanning();
        }

    }

    /**
     * A float lets the small fractional steps accumulate between ticks.
     */
    float progress = 0;
    Runnable progressAnimator = new Runnable() {
        @Override
        public void run() {
            // The cap starts at 60. Each finished group among the first five raises it by 5, 10,
            // 10, 10 and 5, reaching 100 when all five are done. Groups past index 4 add nothing.
            int MAX_PROGRESS = 60;
            for (int i = 0; i < junkManager.getJunkList().size(); i++) {
                if (junkManager.getJunkList().get(i).getIsOver()) {
                    switch (i) {
                        case 0:
                            MAX_PROGRESS += 5;
                            break;
                        case 1:
                            MAX_PROGRESS += 10;
                            break;
                        case 2:
                            MAX_PROGRESS += 10;
                            break;
                        case 3:
                            MAX_PROGRESS += 10;
                            break;
                        case 4:
                            MAX_PROGRESS += 5;
                            break;
                        default:
                            break;
                    }

                }
            }
            if (progress < 100) {
                if (progress < MAX_PROGRESS) {
                    // Each 50 ms tick covers 1/20 of the gap; with a cap of 60 from 0, progress
                    // goes 3, then 5.85.
                    progress += (MAX_PROGRESS - progress) / 20;
                } else {
                    progress = MAX_PROGRESS;
                }
                cleanButton.setProgress((int) progress);
                cleanButton.setText("SCANNING  " + (int) progress + "%");
                // The runnable reposts only while progress is under 100; onAllFinish and onDestroy
                // remove it.
                handler.postDelayed(this, 50);
            }

        }
    };

    private void startProgressAnimation() {
        handler.postDelayed(progressAnimator, 50);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable keeps it from updating the button after the activity is destroyed.
        handler.removeCallbacks(progressAnimator);
        super.onDestroy();
    }
}
