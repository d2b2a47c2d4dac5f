/*
 * Shows a CPU cooling screen: it scans running processes on a background thread while a scan bar
 * moves up and down, then lists the chosen processes and lets the user kill them one row at a
 * time. onCreate binds the views and calls startScan, which starts the bar and runs runScan on the
 * presenter's cooler thread. runScan fills processList, builds the adapter on the UI thread and,
 * after a wait of at least 1500 ms, cancels the bar and shows either the list or the result page.
 * Pressing the clean button runs startKilling, whose killRunnable walks processList through the
 * shared handler and ends in showResultPage. temperature, processList, scanning and killIndex are
 * shared between these steps, and onDestroy clears the shared handler's pending callbacks.
 */
package tallarix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.LibConstants;
import com.facebook.rebound.SpringSystem;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.data.process.ProcessInfo;
import com.google.android.gms.cl.manager.AppManager;
import com.google.android.gms.cl.manager.CPUManager;
import com.google.android.gms.cl.manager.SensorManager;

import java.util.ArrayList;
import java.util.List;

import net.milelia.AppIconLoader;
import net.milelia.BaseActivity2;
import net.milelia.CleanView;
import net.milelia.ColorUtils;
import net.milelia.CoolingAppAdapter;
import net.milelia.TallaRixResultHelper;
import net.milelia.ReportKeys;
import net.milelia.PrefWriter;
import net.milelia.RandomUtils;
import android.support.v7.widget.DefaultItemAnimator;
import net.milelia.ScanTransferDialog;
import net.milelia.StatisticsReporter;
import net.milelia.GammaColorEvaluator;

import widget.custom.button.progress.ProgressButton;

public class CpuCoolActivity extends BaseActivity2 implements View.OnClickListener, CleanView {

    private Toolbar toolbar;

    private TextView scanDotsText;

    private TextView tempText;
    private TextView unitText;
    private TextView tipsText;

    private RecyclerView recyclerView;
    private View cleanBtnView;
    private ClipDrawable batteryDrawable;

    private View resultView;
    private View headLayout;

    private View resultLayout;
    private View titleLine;
    private View scanAniView;

    private View dialogView1;
    private View dialogView2;
    private View topBar;
    /**
     * Index into processList of the next row that killRunnable handles; startKilling resets it to
     * 0.
     */
    int killIndex = 0;
    /**
     * Runs once per handler tick. While rows remain, it kills the process at killIndex if that row
     * is selected, removes the adapter's top row and reposts itself 320 ms later. Row 0 is removed
     * each time because the previous top row is already gone. Example with 3 rows: ticks at 0, 320
     * and 640 ms handle indexes 0 to 2, and at 960 ms killIndex equals 3, so showResultPage runs.
     */
    Runnable killRunnable = new Runnable() {

        @Override
        public void run() {
            if (killIndex < processList.size() && !adapter.isEmpty()) {
                // After seven rows (indexes 0 to 6), the rest are cleared at once and their
                // processes are not killed. killIndex is pushed to the list size, so the next
                // tick, 500 ms later, falls through to showResultPage.
                if (killIndex > 6) {
                    adapter.removeAll();
                    killIndex = processList.size();
                    handler.postDelayed(this, 500);
                } else {
                    AppEntity.ProcessInfoWrapper wrapper = processList.get(killIndex);
                    if (wrapper.selected) {
                        ProcessInfo processInfo = wrapper.processInfo;
                        AppManager.killApp(CpuCoolActivity.this, processInfo.getProcess_PackgeName());
                    }
                    adapter.removeItem(0);
                    killIndex++;
                    handler.postDelayed(this, 320);
                }
            } else {
                showResultPage();
            }
        }
    };
    private View scanView;
    private View recyclerContainer;
    private ImageView batteryBgImage = null;
    private CoolingAppAdapter adapter;
    /**
     * Filled by runScan on the cooler thread and read on the main thread by the kill loop and the
     * result pages. Once it exists, it is cleared and refilled instead of being replaced.
     */
    private List<AppEntity.ProcessInfoWrapper> processList;
    private ProgressButton cleanButton;
    private TallaRixResultHelper presenter;
    private ScanTransferDialog scanTransform = null;
    /**
     * Set by runScan. It picks the bar color, the tip text and the reading shown after the scan.
     */
    private int temperature;
    /**
     * Time of the last handled clean press, used by onClick to drop presses within 2000 ms.
     */
    long lastClickTime = 0;
    ObjectAnimator scanAnimator;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread for activities. runScan relies on this to get view work off the
     * cooler thread. Messages 0 and 1 are accepted but do nothing.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    break;

                case 1:
                    break;
            }
        }
    };

    /**
     * Records the cooling time with the presenter before the kill loop starts.
     */
    private void requestClean() {
        presenter.recordCoolerTime();
        startKilling();
    }


    /**
     * 启动扫描
     */
    private void startScan() {
        startScanAnimation();
        // runScan blocks while it reads CPU usage and loads icons, so it runs on the presenter's
        // cooler thread while the bar animates on the main thread.
        presenter.runOnCoolerThread(new Runnable() {

            @Override
            public void run() {
                runScan();
            }
        });
    }

    float scanPadding = 50f;

    private float aniHeight, scanHeight, headHeight, footHeight, travelHeight, lastItemMargin;

    /**
     * getDimension returns pixels, so every height here is in pixels. travelHeight is the span the
     * battery fill covers; for example, an area of 600, a head of 100 and a foot of 80 give 600 -
     * 100 - 80 - 100 = 320.
     */
    private void loadDimens() {
        aniHeight = getResources().getDimension(R.dimen.cpu_cool_scan_ani_height);
        scanHeight = getResources().getDimension(R.dimen.cpu_cool_scan_scan_height);
        headHeight = getResources().getDimension(R.dimen.cpu_cool_scan_head);
        footHeight = getResources().getDimension(R.dimen.cpu_cool_scan_foot);
        lastItemMargin = getResources().getDimension(R.dimen.safe_last_item_margin);
        travelHeight = aniHeight - headHeight - footHeight - 100;
        scanPadding = 50f;
    }

    Integer startColor;
    Integer endColor;

    private void animateColors(Integer colorFrom, Integer colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new GammaColorEvaluator(), colorFrom, colorTo);
        // Negating both sides unboxes the Integers, so this compares color values, not references.
        // With equal colors nothing is animated.
        if (-colorFrom == -colorTo) {
            return;
        }

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scanAniView.setBackgroundColor((Integer) animator.getAnimatedValue());
                topBar.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        // Both the scan area and the top bar take each interpolated color over one second.
        colorAnimation.setDuration(1000L);
        colorAnimation.start();
    }

    private void startScanAnimation() {
        loadDimens();
        // Full upward travel of the scan view. With travelHeight 320, scanPadding 50 and
        // lastItemMargin 10, travel is 320 + 100 + 20 = 440, so the view moves to -450 and back to
        // 0.
        final float travel = travelHeight + scanPadding * 2 + lastItemMargin * 2;
        scanAnimator = ObjectAnimator.ofFloat(
                scanView,
                "translationY", 0, -(lastItemMargin + travel), 0);
        // Ten repeats give eleven passes of 1500 ms, about 16.5 s, far longer than the scan wait
        // that cancels the animator.
        scanAnimator.setRepeatCount(10);
        scanAnimator.setDuration(1500);
        scanAnimator.setInterpolator(new LinearInterpolator());
        // Below this offset the fill is forced empty.
        final float min = footHeight - scanHeight;
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.parseFloat(animation.getAnimatedValue().toString());
                // Turns the translation into a fill height measured from the bottom of the scan
                // area. With the numbers above, a translation of -250 gives 250 - 20 - 50 = 180.
                value = Math.abs(value) - 2 * lastItemMargin - scanPadding;
                // direction becomes 0 while the value grows and 1 while it shrinks; an unchanged
                // value keeps the previous direction.
                if (value > lastOffset) {
                    direction = 0;
                } else if (value < lastOffset) {
                    direction = 1;
                }
                lastOffset = value;
                float max = scanHeight + travel;

                // ClipDrawable levels run from 0 to 10000, so the fill is the value as a share of
                // travelHeight: 180 / 320 gives level 5625. Values between min and 0, or above
                // max, leave the last level unchanged.
                if (0 <= value && value <= max) {
                    float percent = value / travelHeight;
                    int level = (int) (percent * 10000);
                    batteryDrawable.setLevel(level);
                } else if (min > value) {
                    batteryDrawable.setLevel(0);
                }
            }
        });
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanning = true;// 动画开始的时候开始scanning动画
                // The dots start 400 ms after the bar and then repost themselves.
                handler.postDelayed(dotsRunnable, 400);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        scanAnimator.start();
    }

    private float lastOffset = 0;
    // 扫描方向：0 或 1
    private int direction = 0;
    // 扫描中显示的点数：1 到 3
    private int dotState = 1;

    /**
     * Cycles the text through one, two and three dots every 300 ms. It stops reposting once
     * scanning is false, which the delayed scan-finish step sets.
     */
    Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            if (dotState == 1) {
                scanDotsText.setText(".");
                dotState = 2;
            } else if (dotState == 2) {
                scanDotsText.setText("..");
                dotState = 3;
            } else if (dotState == 3) {
                scanDotsText.setText("...");
                dotState = 1;
            }
            handler.postDelayed(dotsRunnable, 300);
        }
    };

    SpringSystem springSystem = SpringSystem.create();

    /**
     * 显示扫描结果
     */
    private void showResultAnimation() {
        // Fades the title line in over 500 ms while the list slides up.
        ObjectAnimator.ofFloat(titleLine, "alpha", 0, 1).setDuration(500).start();

        // Starts the list 3.5 of its own heights below its place and slides it up over 500 ms. The
        // clean button is revealed only when this slide ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 3.5f, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.4f, Animation.RELATIVE_TO_SELF, 0);

        animation1.setDuration(500);
        animation.setDuration(500);
        animation2.setDuration(200);

        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The button stays GONE from initViews until this point, so it cannot be pressed
                // before the list has arrived; it then slides up from 1.4 of its height over 200
                // ms.
                cleanBtnView.setVisibility(View.VISIBLE);
                cleanBtnView.startAnimation(animation2);
            }
        });

        recyclerContainer.startAnimation(animation);
    }

    private boolean scanning = false;

    /**
     * Last step of both the kill loop and a scan that found no processes. It hands the source,
     * temperature and list to the presenter, then calls onIdle 100 ms later through a new Handler
     * on the calling thread.
     */
    private void showResultPage() {
        hideDialogViews();
        presenter.openCpuResult(this.processSource, temperature, processList);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onIdle();
            }
        }, 100);

    }

    private void runScan() {
        // Records the CPU cooler type with ScanManager before any reporting.
        ScanManager.getInstance().recordProcessType(AppEntity.ProcessType.CPU_COOLER);

        long start = System.currentTimeMillis();
        // The first-scan flag defaults to true and is written false right after the report, so
        // only the first scan on the device reports 1.
        boolean cpu_fist = PrefWriter.getBoolean(this, "cpu_fist_scan", true);
        if (cpu_fist) {
            StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_FIRST_SCAN, "1");
        } else {
            StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_FIRST_SCAN, "0");
        }
        PrefWriter.putBoolean(this, "cpu_fist_scan", false);
        StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_ACTION, LibConstants.StatKeys.ACTION_SCAN);

        long cpuScanStartTime = System.currentTimeMillis();
        scanning = true;
        temperature = SensorManager.getCpuTemp();
        if (temperature <= 50) {
            temperature = RandomUtils.randomInt(50, 60);
        }
        List<ProcessInfo> cpuUsage = CPUManager.getCpuUsage(this);
        List<AppEntity.ProcessInfoWrapper> cpuEntityList = new ArrayList<>();
        int size = cpuUsage.size();
        for (int i = 0; i < size; i++) {
            AppEntity.ProcessInfoWrapper wrapper = new AppEntity.ProcessInfoWrapper();
            ProcessInfo processInfo = cpuUsage.get(i);
            wrapper.processInfo = processInfo;
            wrapper.appIcon = AppIconLoader.loadIcon(this, processInfo.getProcess_PackgeName());
            // contains relies on ProcessInfoWrapper's equals to skip a process that is already
            // listed.
            if (cpuEntityList.contains(wrapper)) {
                continue;
            }
            // The first pass lists only packages AppManager does not report as system apps.
            if (!AppManager.isSystemApp(processInfo.getProcess_PackgeName())) {
                cpuEntityList.add(wrapper);
            }
        }
        // When fewer than three non-system processes were found, a second pass tops the list up to
        // three from all processes, system ones included, in the order CPUManager returned them.
        // With fewer than three processes in total, the list ends shorter.
        if (cpuEntityList.size() < 3) {
            for (int i = 0; i < size; i++) {
                ProcessInfo processInfo = cpuUsage.get(i);
                AppEntity.ProcessInfoWrapper wrapper = new AppEntity.ProcessInfoWrapper();
                wrapper.processInfo = processInfo;
                wrapper.appIcon = AppIconLoader.loadIcon(this, processInfo.getProcess_PackgeName());
                if (cpuEntityList.contains(wrapper)) {
                    continue;
                }
                cpuEntityList.add(wrapper);
                if (cpuEntityList.size() == 3) {
                    break;
                }
            }
        }

        if (processList != null) {
            processList.clear();
        } else {
            processList = new ArrayList<>();
        }

        processList.addAll(cpuEntityList);
        // views are touched on the main thread only
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each scan builds a new adapter and sets the layout manager before the rows are
                // added.
                adapter = new CoolingAppAdapter(CpuCoolActivity.this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(CpuCoolActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.addProcesses(processList);

                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
        });

        // Keeps the scan on screen for about 3000 ms in total. For example, 800 ms spent leaves
        // 2200 ms more. If the work took over 1500 ms, 2000 ms is used instead, so the wait is
        // never under 1500 ms.
        long lastSleepTime = System.currentTimeMillis() - cpuScanStartTime;
        long remaining = 3000L - lastSleepTime;
        if (remaining < 1500) {
            remaining = 2000;
        }
        // Color work is posted to the main-thread handler because runScan runs on the cooler
        // thread. The bar goes from blue to red above 50 degrees and to yellow otherwise.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.blue_main);
                endColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.blue_main);
                if (temperature > 50) {
                    endColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.red_main);
                } else {
                    endColor = ColorUtils.getColor(CpuCoolActivity.this, R.color.yellow_main);
                }
                animateColors(startColor, endColor);
            }
        });
        // Measured from the start of runScan, so it includes process listing and icon loading but
        // not the display wait.
        long useTime = System.currentTimeMillis() - start;
        StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_SCAN_TIME, "" + useTime);
        StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_PROCESS_COUNT, "" + processList.size());

        // Ends the scan on the main thread after the remaining wait. A result page is shown only
        // if the scan bar is still running at that moment, so the bar must outlast the wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                tempText.setText("" + ScanManager.getInstance().convertTemperature(temperature));
                unitText.setText(ScanManager.getInstance().getTemperatureUnit());
                if (scanAnimator != null && scanAnimator.isRunning()) {
                    scanAnimator.cancel();
                    if (processList.size() > 0) {//有进程显示扫描结果页面
                        showScanResult();
                    } else {
                        showResultPage();
                    }
                }
            }
        }, remaining);
    }

    /**
     * Binds every view the other methods use, so it must run after setContentView and before
     * startScan. The battery image's drawable must be a ClipDrawable, or the cast fails.
     */
    private void initViews() {
        scanFinished = false;
        topBar = findViewById(R.id.bar);
        toolbar = (Toolbar) findViewById(R.id.battery_scan_toolbar);
        toolbar.setTitle("");
        headLayout = findViewById(R.id.rl_head);
        setSupportActionBar(toolbar);
        // The navigation arrow uses a separate toolbar looked up by an id from another package's R
        // class, not the scan toolbar set as the action bar.
        Toolbar toolbar1 = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIdle();
                goBack();
            }
        });
        scanDotsText = (TextView) this.findViewById(R.id.battery_dot);
        tipsText = (TextView) this.findViewById(R.id.tv_scan_result_tips);
        tempText = (TextView) this.findViewById(R.id.tv_temprature);
        unitText = (TextView) this.findViewById(R.id.tv_unit);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_scan_cpu);
        recyclerContainer = this.findViewById(R.id.view_recycler);
        cleanButton = (ProgressButton) this.findViewById(R.id.clean_btn);
        cleanButton.setText(this.getResources().getString(R.string.do_cool_down));
        cleanBtnView = findViewById(R.id.clean_btn_view);
        batteryBgImage = (ImageView) this.findViewById(R.id.battery_bg);
        this.batteryDrawable = (ClipDrawable) batteryBgImage.getDrawable();
        resultView = findViewById(R.id.scan_main_result);
        titleLine = findViewById(R.id.title_line);
        scanAniView = findViewById(R.id.scan_ani_view);
        cleanButton.setOnClickListener(this);
        cleanBtnView.setVisibility(View.GONE);
        resultLayout = findViewById(R.id.rl_result);
        tipsText.setVisibility(View.INVISIBLE);
        scanView = findViewById(R.id.battery_scan);
        dialogView1 = findViewById(R.id.battery_dialog_view_1);
        dialogView2 = findViewById(R.id.battery_dialog_view_2);
    }

    private void hideDialogViews() {
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
    }

    private void onIdle() {

    }

    private void showTipsText() {
        tipsText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Calls presenter, which onCreate builds before super.onCreate.
        super.handleIntent(intent);
        presenter.loadAds();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Runs when the scan found processes. A temperature of 50 or more gets the scanned tip and a
     * lower one the other tip. The result view slides up from the bottom, and it becomes visible,
     * shows the tip and starts the list animation only when that slide begins.
     */
    public void showScanResult() {
        StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_RESULT_SHOW, "");//result_show
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
        if (temperature >= 50) {
            tipsText.setText(R.string.cpu_scaned_tip);
        } else {
            tipsText.setText(R.string.cpu_temprature_up);
        }

        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.activity_open_from_bottom);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        resultView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                resultView.setVisibility(View.VISIBLE);
                showTipsText();
                showResultAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onIdle();
            }
        }, 500);
    }

    /**
     * killing stays true until finishKilling resets it, so the loop starts at most once until
     * then.
     */
    void startKilling() {
        if (killing) {
            return;
        }
        killing = true;
        StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_ACTION, LibConstants.StatKeys.ACTION_CLEAN);//clean
        // Starts from the first row; a second press while killing is ignored above.
        killIndex = 0;
        // Posted with zero delay so the first row is handled on the next turn of the main-thread
        // handler.
        handler.postDelayed(killRunnable, 0);
    }

    /**
     * Stops the presenter's cooler task, marks the scan finished and clears the killing flag
     * before leaving the screen.
     */
    void finishKilling() {
        presenter.stopCoolerTask();
        scanFinished = true;
        resetKillState();
        goBack();
    }

    void resetKillState() {
        killing = false;
    }

    boolean scanFinished = false;
    private boolean killing = false;

    @Override
    public void onClick(View view) {
        // Clicks within 2000 ms of the last handled clean press are dropped. Only the clean button
        // updates lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        switch (view.getId()) {
            case R.id.clean_btn:
                requestClean();
                lastClickTime = System.currentTimeMillis();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so that handleIntent can reach it if the base class calls it
        // there.
        this.presenter = new TallaRixResultHelper(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        initViews();
        startScan();
        StatisticsReporter.getInstance().report(ReportKeys.Page.CPU_COOL);
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: dialog, list, scan animator, then every pending callback on
        // handler. This keeps the kill loop, the dot cycle and the delayed scan finish from
        // running against a destroyed activity.
        if (scanTransform != null) {
            scanTransform.dismiss();
        }
        if (processList != null) {
            processList.clear();
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back goes through goBack instead of the default finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        // Only Back is consumed; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, the toolbar home item included, ends the kill flow and leaves. The
        // exit event records whether the scan was still in progress.
        finishKilling();
        StatisticsReporter.getInstance().reportEvent(LibConstants.StatKeys.CPU_EXIT, scanning ? "isScanning" : "normal");
        return true;
    }

}
