/*
 * Runs a deep virus scan behind a storage-permission prompt and feeds its progress into several
 * views. Setup builds the views, then shows the grant dialog. Its positive button either opens app
 * settings or requests storage access, and a grant starts the scan. The scan listener moves the
 * progress ring, and the ring reports back through onProgressChanged, which updates the wave,
 * percentage, current path and file count. On finish the main view fades out: the state is read as
 * the fade starts, and the results screen opens when it ends. Back and the toolbar show an exit
 * dialog whose confirm stops the scan.
 */
package app.deepscan;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sty.Iface.IDialogCallBack;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import net.milelia.PermissionActivity;
import net.milelia.MemoryMonitor;
import net.milelia.DeepScanResultHelper;
import net.milelia.ToolView;
import net.milelia.PrefsManager;
import net.milelia.ExitDialog;
import net.milelia.FullscanGrantDialog;
import net.milelia.AppIconLoader;
import net.milelia.WaveView;
import net.milelia.ProgressListener;
import net.milelia.VirusScanListener;
import net.milelia.VirusScanEngine;
import net.milelia.Category;
import net.milelia.ThreatInfo;
import net.milelia.SettingsLauncher;
import android.support.v4.app.ActivityCompat;

import ui.view.progress.InnerProgressView;

import app.widget2.CircleProgressView;

public class DeepScanActivity extends PermissionActivity implements ToolView, ProgressListener {
    private final String tag = "DeepScannerActivity";
    private View rootView, mainView;
    private WaveView waveView;
    private InnerProgressView innerProgressView;
    private CircleProgressView progressRing = null;
    private TextView progressText, scanText=null;
    private View actionButton = null;
    Toolbar toolbar;
    protected FullscanGrantDialog confirmDialog;

    private TextView totalFilesText;
    private ExitDialog exitDialog = null;
    private DeepScanResultHelper resultController;
    private Category scanInfo;
    private List<ThreatInfo> results = new ArrayList<>();
    private String currentPath;
    /**
     * Counts onProgressChanged calls and serves as a floor for the file count shown.
     */
    private long scannedCount = 0;
    /**
     * Holds the pending count during the scan and is replaced by the final scanned count on
     * finish.
     */
    private long totalCount;
    private void startScan() {
        mainView.setVisibility(View.VISIBLE);

        if(confirmDialog != null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        try {
            // Reset so a new scan's file count starts from zero.
            scannedCount = 0;
            ScanManager.getInstance().deepScan(new VirusScanListener() {
                @Override
                public void onProgress(float ratio, long waitScanCount) {
                    // The ring was given this activity as its listener in initViews, so animating
                    // it is what drives onProgressChanged.
                    progressRing.animateTo(ratio);
                    totalCount = waitScanCount;
                }

                @Override
                public void onStart(long sysDrivesize) {

                }

                @Override
                public void onScanItem(String appName, String iconUrl, String path) {
                    // Empty paths are skipped, so the label keeps showing the last real path.
                    if (!TextUtils.isEmpty(path)) {
                        currentPath = path;
                    }
                }

                @Override
                public void onFinish(List<ThreatInfo> virusList,
                                         List<ThreatInfo> inList,
                                         long currentscanCount,
                                         boolean isPermission){
                    results = virusList;
                    // The final count replaces the pending count before the results are reported.
                    totalCount = currentscanCount;

                    fadeOutMainView();
                    resultController.reportScanResult(totalCount, results);
                }
            });
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root_group);
        mainView = findViewById(R.id.deep_scan_main);
        waveView = (WaveView) findViewById(R.id.deep_wave);
        progressRing = (CircleProgressView) findViewById(R.id.deep_progress);
        progressRing.setiProcessChange(this);
        innerProgressView = (InnerProgressView) findViewById(R.id.deep_inner_progress);
        scanText = (TextView) findViewById(R.id.deep_tv_scan);
        progressText = (TextView) findViewById(R.id.process);
        totalFilesText = (TextView) findViewById(R.id.totle_file);
        actionButton = findViewById(R.id.deep_btn);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.blue_main);
        setSupportActionBar(toolbar);

        // The maximum of 100 matches the percent values passed to setProgress.
        innerProgressView.setMaxProgress(100);
        totalFilesText.setText("0"+getResources().getString(R.string.result_files));
    }

    private void loadScanResult() {
        scanInfo = ScanManager.getInstance().getState();

    }

    @Override
    public void onProgressChanged(float progress) {
        if (innerProgressView != null ) {
            innerProgressView.setProgress(progress);
        }
        waveView.setProgress(progress);
        // The cast truncates, so 37.9 shows as "37%".
        progressText.setText((int) progress + "%");
        scanText.setText(currentPath);
        // Example with totalCount 2000: progress 37.5 gives 750 files, even if only 10 calls have
        // arrived. Progress 0.2 gives 4, but after 12 calls the count shows 12. The result is
        // capped at totalCount.
        scannedCount++;
        long scanned = (int) (totalCount * progress / 100);
        if(scanned < scannedCount)
            scanned = scannedCount;
        if(scanned > totalCount)
            scanned = totalCount;
        totalFilesText.setText(scanned+getResources().getString(R.string.result_files));
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    public void onBeforeInit() {
        resultController = new DeepScanResultHelper(this);
        setContentView(R.layout.activity_deep_scan);
        initViews();
    }

    @Override
    protected void onAfterInit() {
        // A dialog still showing from an earlier call is dismissed before a new one replaces the
        // field.
        if(confirmDialog != null
                && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }

        IDialogCallBack  dialogCallBack = new IDialogCallBack() {
            @Override
            public void onPostive() {

                // When the storage prompt no longer needs repeating, the user is sent to app
                // settings, and AppIconLoader.load runs 500 ms later on the main looper. Otherwise
                // the runtime permission is requested.
                if(!PrefsManager.getInstance().isStoragePermissionNeedRemind()) {

                    SettingsLauncher.openAppSettings(DeepScanActivity.this);

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            AppIconLoader.load(DeepScanActivity.this);
                        }
                    }, 500);

                }else{
                    MemoryMonitor.getInstance().stop();

                    // Request code 3 identifies this request in the permission result.
                    ActivityCompat.requestPermissions(DeepScanActivity.this,
                            new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                            3);
                }
            }

            @Override
            public void onNegePostive() {
                onPermissionDenied();
            }
        };

        confirmDialog = new FullscanGrantDialog(this, dialogCallBack);
        // With back and outside taps disabled, the dialog closes only through one of its two
        // buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    @Override
    public void onPermissionGranted() {
        startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result helper is told the scan is over before the grant dialog is dismissed.
        resultController.finishScan();

        if(confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and shows the exit dialog instead of closing the screen.
            case KeyEvent.KEYCODE_BACK:
                resultController.showExitDialog(exitDialog);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every toolbar item, including home, shows the exit dialog and reports the event as
        // handled.
        resultController.showExitDialog(exitDialog);

        return true;
    }

    /**
     * The exit dialog's confirm: the deep scan this screen started stops, and the screen leaves
     * without opening its results.
     */
    public void finishAfterExit() {
        VirusScanEngine.getInstance().stopScan();
        finish();
    }

    /** Leaving through the grant prompt closes it and stops the scan, as the exit dialog does. */
    @Override
    public void onPermissionDenied() {
        confirmDialog.dismiss();
        finishAfterExit();
    }

    public void exitScan() {
        // If the screen is already closing, as after an exit confirm, the results screen is not
        // opened.
        if (isFinishing()) return;
        if (exitDialog != null)
            exitDialog.dismiss();
        resultController.openDeepScanResult(processSource);
    }

    public void fadeOutMainView() {
        // Fades the main view from opaque to transparent over 400 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mainView, "alpha", 1, 0);
        alpha.setDuration(400);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The scan state is read as the fade begins, so it is in place before exitScan
                // runs at the end.
                loadScanResult();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                exitScan();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        alpha.start();
    }
}
