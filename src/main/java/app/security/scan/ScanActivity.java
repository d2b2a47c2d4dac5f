/*
 * Runs a three-section device scan screen and reports its results. onCreate finds the views,
 * builds the shake animators, sets the header color from the stored scan state and hands
 * scanListener to ScanManager. The listener's callbacks move through the sections in turn:
 * onStageChanged(ONE) starts the virus section, onThreatsFound closes it and starts privacy,
 * onPrivacyScanned closes privacy and starts garbage, and onGarbageScanned closes garbage. Each
 * closing callback records figures into the shared scanInfo, stops the running shake, reveals that
 * section's count with createRevealAnimator and updates the header through updateStatusText,
 * changeState and onStateChanged. The garbage callback sends scanInfo as JSON to StatTracker,
 * plays the closing ring animation, opens ScanResultActivity and finishes this screen a second
 * later.
 */
package app.security.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.analyse.jasonbean.ScanInfo;
import com.fey.power.smart.booster.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import scanresult.ScanResultActivity;

import net.milelia.ColorUtils;

import net.milelia.AnimatorUtil;
import net.milelia.AppIconLoader;
import net.milelia.BaseActivity2;
import net.milelia.Category;
import net.milelia.EventDispatcher;
import net.milelia.PrefsManager;
import net.milelia.ScanExitDialog;
import net.milelia.ScanListener;
import net.milelia.Stage;
import net.milelia.StatTracker;
import net.milelia.ThreatInfo;

import app.home.HomeActivity;

public class ScanActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Wall-clock millis taken when startScanning runs; onGarbageScanned subtracts it to report how
     * long the scan took.
     */
    private long startTime = 0;
    /**
     * True until the first onStateChanged call, which sets the header color directly instead of
     * animating from the color of the initial currentState.
     */
    private boolean firstUpdate = true;
    private RelativeLayout privacyMainLayout;
    private ImageView stageImage;
    private ImageView swipeImage;
    private ImageView ringImage;
    private TextView progressText;
    private ImageView virusImage;
    private TextView virusCountText;
    private ImageView privacyImage;
    private TextView privacyCountText;
    private ImageView garbageImage;
    private TextView garbageCountText;
    private TextView unitText;
    private RelativeLayout topLayout;
    private RelativeLayout scanLayout;
    private ProgressBar circleProgress;
    private TextView topTitle;
    private LinearLayout bottomLayout;
    private RelativeLayout virusLayout;
    private RelativeLayout virusMainLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout garbageLayout;
    private RelativeLayout garbageMainLayout;
    private TextView scanMessageText;
    private View backgroundView;
    /**
     * Recreated in startScanning before the scan starts, filled by onThreatsFound,
     * onPrivacyScanned and onGarbageScanned, then serialized by onGarbageScanned.
     */
    private ScanInfo scanInfo;
    /**
     * Infinite rotation on swipeImage; it runs until the garbage stage's closing step, finishScan
     * or onDestroy cancels it.
     */
    private ValueAnimator swipeAnimator;
    /**
     * Shake animators for the three section icons, built in createAnimators. animateIconSwap
     * starts one when its section begins, and the matching result callback cancels it.
     */
    private ValueAnimator virusAnimator;
    private ValueAnimator privacyAnimator;
    private ValueAnimator garbageAnimator;
    private Toolbar toolbar;
    /**
     * Built on the first exit request and reused afterwards; openSecurityScan dismisses it so it
     * is not left showing when the result screen opens.
     */
    private ScanExitDialog exitDialog = null;

    /**
     * Bound to the thread that constructs the activity. It posts the stage-ONE icon swap and
     * delays finishScan after the closing animation; onDestroy clears it, so none of these run
     * after destruction.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 1 rebuilds the shake animators; any other code is ignored.
            switch (msg.what) {
                case 1:
                    ScanActivity.this.initAnimators();
                    break;
            }
        }
    };
    /**
     * This starting value only serves as the old side of the first changeState, and that first
     * update skips the color animation.
     */
    private Category currentState = Category.TWO;
    boolean scanDone = false;


    @Override
    public void onClick(View v) {

    }

    /**
     * Starts the scan screen with the source extra set to fromhome.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.fromhome);
        context.startActivity(intent);
    }

    /**
     * Receives ScanManager callbacks once startScanning passes it in. Each section result callback
     * both updates the header state and advances the section animation chain.
     */
    private final ScanListener scanListener = new ScanListener() {
        @Override
        public void onProgress(float progress) {
            // Truncates the float percentage, so 42.9 shows as 42.
            progressText.setText("" + (int) progress);
        }

        @Override
        public void onVirusScanned() {
            // Only the danger check applies to VIRUS, so with no virus items and no problems the
            // header is left unchanged.
            updateStatusText(Constant.ScanType.VIRUS, true);

        }

        @Override
        public void onPrivacyScanned(final int count) {


            // Records the three privacy sub-counts into scanInfo for the report sent in
            // onGarbageScanned.
            scanInfo.setBrowserSize(ScanManager.getInstance().getBrowserHistory().size());
            scanInfo.setSearchSize(ScanManager.getInstance().getSearchHistory().size());
            scanInfo.setShearPlateSize(ScanManager.getInstance().getClipboardCount());
            scanMessageText.setText(R.string.message_scanning_junk);
            // Stops the privacy shake, and the virus one if still running, before the reveal
            // scales the privacy icon away.
            AnimatorUtil.cancel(virusAnimator, privacyAnimator);
            // onStart shows the count and updates the header. onEnd runs once the icon has faded
            // and the count has faded in; it swaps stageImage to the garbage icon and starts the
            // garbage shake.
            createRevealAnimator(privacyMainLayout, privacyLayout, privacyImage, privacyCountText, null,
                    new Runnable() {
                        @Override
                        public void run() {
                            privacyCountText.setText(count + "");

                            updateStatusText(Constant.ScanType.PRIVATE, true);

                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            animateIconSwap(garbageMainLayout, garbageLayout, stageImage, R.drawable.icon_garbage, garbageAnimator);
                        }
                    }).start();
        }

        @Override
        public void onGarbageScanned(final long data) {


            // Clearing the first-scan flag makes later computeState calls, such as refreshState
            // from finishScan, use the stored state and last scan time instead of returning ZERO.
            PrefsManager.getInstance().setFirstScan(false);

            PrefsManager.getInstance().putLong(PrefsManager.ScanKeys.lastScanTime,
                    System.currentTimeMillis());

            scanInfo.setGarbageSize(ScanManager.getInstance().getJunkSize());
            // Elapsed millis as a string; a scan started at 1000 and ending at 9500 reports
            // "8500".
            scanInfo.setScanTime(System.currentTimeMillis() - startTime + "");
            // "1" for a full scan, "2" otherwise.
            scanInfo.setOverType(ScanManager.getInstance().isFullScan() ? "1" : "2");
            Gson gson = new Gson();
            // Serialized here because scanInfo is complete only after the threat and privacy
            // callbacks have filled it.
            String jsonStr = gson.toJson(scanInfo);
            StatTracker.trackScanInfo(jsonStr);
            AnimatorUtil.cancel(virusAnimator, privacyAnimator, garbageAnimator);
            createRevealAnimator(garbageMainLayout, garbageLayout, garbageImage,
                    garbageCountText, unitText, new Runnable() {
                        @Override
                        public void run() {
                            // AppIconLoader splits data into a formatted value and its unit.
                            // unitText is the second text given to the reveal, so both fade in
                            // together.
                            garbageCountText.setText(AppIconLoader.formatSizeValue(data) + "");
                            unitText.setText(AppIconLoader.getUnit(data));
                            updateStatusText(Constant.ScanType.GARBAGE, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The swipe rotation ran for the whole scan and is stopped before the
                            // closing animation.
                            AnimatorUtil.cancel(swipeAnimator);
                            // The closing animation, the result screen and the finish happen only
                            // when the scan layer is showing; otherwise the screen stays open
                            // after the garbage reveal.
                            if (isScanLayerVisible()) {
                                // The swipe fades out over 400 ms. Over 600 ms the ring steps
                                // through alphas 0, 1, 0.8 and 0 and scales from 1 to 5 times,
                                // accelerating.
                                Animator endAnimator = AnimatorUtil.together(AnimatorUtil.rotate(400, new float[]{360, 360}, swipeImage),

                                        AnimatorUtil.alphaTo(400, 0, swipeImage),

                                        AnimatorUtil.alphaValues(600, new float[]{0, 1, 0.8f, 0}, ringImage),
                                        AnimatorUtil.withInterpolator(
                                                AnimatorUtil.scale(
                                                        600, new float[]{1, 5}, ringImage),
                                                new AccelerateInterpolator(1.5F)));
                                endAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // Opens the result screen first and finishes this one 1000
                                        // ms later through the handler, so onDestroy's removal
                                        // also drops the pending finish if the activity is
                                        // destroyed earlier.
                                        openSecurityScan();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishScan();
                                            }
                                        }, 1000);
                                    }
                                });
                                endAnimator.start();
                            }
                        }
                    }).start();
        }

        @Override
        public void onThreatsFound(Map<String, ThreatInfo> virusMap, Map<String, ThreatInfo> riskMap, long total) {

            // Counts come from the maps as delivered; the lists below carry the per-entry details.
            scanInfo.setVirusSize(virusMap.size());
            scanInfo.setRiskSize(riskMap.size());
            // Each loop adds to both lists of its pair in the same step, so the two virus lists
            // line up by index, as do the two risk lists. Virus map keys go into the list given to
            // setVirusMD5List.
            ArrayList<String> virusPgList = new ArrayList();
            ArrayList<String> virusmd5List = new ArrayList();
            ArrayList<String> riskpgList = new ArrayList<>();
            ArrayList<String> riskNameList = new ArrayList<>();

            for (Map.Entry<String, ThreatInfo> entry : virusMap.entrySet()) {
                virusmd5List.add(entry.getKey());
                virusPgList.add(entry.getValue().getPackageName());
            }
            for (Map.Entry<String, ThreatInfo> entry : riskMap.entrySet()) {

                riskpgList.add(entry.getValue().getPackageName());
                riskNameList.add(entry.getValue().getName());

            }

            scanInfo.setRiskNameList(riskNameList);
            scanInfo.setRiskPgList(riskpgList);
            scanInfo.setVirusMD5List(virusmd5List);
            scanInfo.setVirusPgList(virusPgList);


            scanMessageText.setText(R.string.message_scanning_privacy);
            // Stops the virus shake before the reveal scales that icon away.
            AnimatorUtil.cancel(virusAnimator);

            // The shown count is the virus map size plus ScanManager's total problem count; for
            // example, 2 viruses and 3 problems show 5.
            final int total2 = virusMap.size() + ScanManager.getInstance().getTotalProblemCount();
            // onStart shows the count and updates the header; onEnd moves stageImage to the
            // privacy icon and starts the privacy shake.
            createRevealAnimator(virusMainLayout, virusLayout, virusImage,
                    virusCountText, null, new Runnable() {
                        @Override
                        public void run() {
                            virusCountText.setText(total2 + "");
                            updateStatusText(Constant.ScanType.VIRUS, true);

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            animateIconSwap(privacyMainLayout, privacyLayout, stageImage, R.drawable.icon_private, privacyAnimator);
                        }
                    }).start();

        }

        // Marks a section active and swaps the center icon. The icon fades out while rising by a
        // quarter of main_img_progress_height (200 px gives 50), takes the new drawable, then
        // fades back in while moving from 50 px below to rest, taking 200 ms for each half. next
        // starts at once rather than after the swap, so the section's shake overlaps the icon
        // animation.
        void animateIconSwap(final ViewGroup mainLayout, final ViewGroup layout, final ImageView icon, final int iconRes, Animator next) {
            // Undoes the 0.2 dim from resetViews; setAlpha needs API 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mainLayout.setAlpha(1);
            final int size = getResources().getDimensionPixelOffset(R.dimen.main_img_progress_height) / 4;
            layout.setBackgroundResource(R.drawable.bg_scan_bottom);
            Animator anim1 = AnimatorUtil.sequence(AnimatorUtil.together(AnimatorUtil.alphaTo(200, 0, icon), AnimatorUtil.translateYFromTo(200, 0, -size, icon)),

                    AnimatorUtil.runAction(new Runnable() {
                        @Override
                        public void run() {
                            icon.setImageResource(iconRes);
                        }
                    }),
                    AnimatorUtil.together(AnimatorUtil.alphaTo(200, 1, icon), AnimatorUtil.translateYFromTo(200, size, 0, icon)));
            anim1.start();
            if (next != null) {
                next.start();
            }

        }

        @Override
        public void onStateMessage(String state) {

        }

        @Override
        public void onCategoryChanged(final Category oldState, final Category newState) {

        }

        @Override
        public void onStageChanged(Stage stage) {
            // Only stage ONE is handled, and it opens the virus section; the swap runs through the
            // handler instead of inside the callback.
            if (stage == Stage.ONE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        animateIconSwap(virusMainLayout, virusLayout, stageImage, R.drawable.icon_virus, virusAnimator);
                    }
                });
            }
        }
    };

    /**
     * Checks visibility only, not alpha: the end of the startScanning fade-in sets the layer
     * VISIBLE, and finishScan sets it INVISIBLE.
     */
    private boolean isScanLayerVisible() {
        return scanLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Checks run from most to least severe and stop at the first hit. Any virus items or problems
     * give THREE; for PRIVATE and GARBAGE, any risk items give TWO; for GARBAGE alone, the state
     * becomes ZERO with the optimizable or the secure title depending on junk size. Example:
     * GARBAGE with 0 virus items, 0 problems and 2 risk items ends at TWO.
     */
    private void updateStatusText(Constant.ScanType type, boolean saveScanTime) {
        if (type == Constant.ScanType.VIRUS || type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            final int size = ScanManager.getInstance().getVirusItems().size() + ScanManager.getInstance().getTotalProblemCount();
            if (size > 0) {
                topTitle.setText(R.string.message_top_danger);
                changeState(Category.THREE, getString(R.string.message_title_danger), size + " " + getString(R.string.message_problems));
                return;
            }
        }

        if (type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            final int size = ScanManager.getInstance().getRiskItems().size();
            if (size > 0) {
                topTitle.setText(R.string.message_top_Risky);
                changeState(Category.TWO, getString(R.string.message_title_risky), size + " " + getString(R.string.message_problems));
                return;
            }

        }
        if (type == Constant.ScanType.GARBAGE ) {
            // Reached only when neither check above found danger or risk, since those branches
            // return early.
            if (saveScanTime) {
                PrefsManager.getInstance().putLong(PrefsManager.ScanKeys.lastScanTime,
                        System.currentTimeMillis());

            }

            if (ScanManager.getInstance().getJunkSize() > 0) {
                topTitle.setText(R.string.message_top_optimizable);
                changeState(Category.ZERO, getString(R.string.message_title_optimizable), getString(R.string.message_protected));

            } else {
                topTitle.setText(R.string.message_top_secure);
                changeState(Category.ZERO, getString(R.string.message_title_secure), getString(R.string.message_protected));

            }
        }
    }

    /**
     * Swaps currentState before calling onStateChanged so the color change gets both the old and
     * the new value.
     */
    private void changeState(final Category newCategory, String title, String summary) {
        Category oldCategory = currentState;
        currentState = newCategory;
        onStateChanged(oldCategory, newCategory);
    }

    /**
     * ZERO and ONE map to the secure icon, TWO to risk and THREE to danger; any other value keeps
     * the secure icon.
     */
    private int getStateIcon(Category type) {
        int icon = R.drawable.icon_secure;
        if (type == Category.ZERO || type == Category.ONE) {
            icon = R.drawable.icon_secure;
        } else if (type == Category.TWO) {
            icon = R.drawable.icon_risk;
        } else if (type == Category.THREE) {
            icon = R.drawable.icon_danger;
        }
        return icon;
    }

    /**
     * Returns every section to its idle look: backgrounds reset, layouts dimmed to 0.2, counts
     * zeroed and hidden, icons at full size and opaque. The scan layers are made transparent so
     * startScanning can fade them in.
     */
    private void resetViews() {
        virusLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        virusMainLayout.setAlpha(0.2f);
        virusCountText.setText("0");
        privacyLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        privacyMainLayout.setAlpha(0.2f);
        privacyCountText.setText("0");
        garbageLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        garbageMainLayout.setAlpha(0.2f);
        garbageCountText.setText("0");
        topTitle.setText(R.string.message_top_scanning);
        stageImage.setImageResource(R.drawable.icon_virus);
        scanMessageText.setText(R.string.message_scanning_risks);
        AnimatorUtil.setVisibility(View.GONE, virusCountText, privacyCountText, garbageCountText, unitText);
        AnimatorUtil.setVisibility(View.VISIBLE, virusImage, privacyImage, garbageImage);
        AnimatorUtil.setAlpha(1, virusImage, privacyImage, garbageImage);
        AnimatorUtil.setScale(1, virusCountText, privacyCountText, garbageCountText, unitText);
        AnimatorUtil.setScale(1, virusImage, privacyImage, garbageImage);
        AnimatorUtil.setAlpha(0, swipeImage, stageImage, ringImage, scanLayout, topLayout, circleProgress);
        AnimatorUtil.setScale(1, ringImage);
        circleProgress.setProgress(0);
    }

    /**
     * ZERO, ONE and any unmatched value use the safety color, TWO yellow and THREE red, so a
     * change from ZERO to ONE produces no color animation.
     */
    private int getStateColor(Category type) {
        return type == Category.ZERO ? ColorUtils.getColor(this, R.color.btn_scan_safety) : (type == Category.ONE ? ColorUtils.getColor(this, R.color.btn_scan_safety) : (type == Category.TWO ? ColorUtils.getColor(this, R.color.nt_yellow_main) : (type == Category.THREE ? ColorUtils.getColor(this, R.color.nt_red_main) : ColorUtils.getColor(this, R.color.btn_scan_safety))));
    }

    /**
     * Moves the view to +w, then -w, then back to 0 over 100 ms, repeating forever, where w is
     * shake_width truncated to whole pixels. It starts only when animateIconSwap receives it.
     */
    ValueAnimator createShakeAnimator(View view) {
        ValueAnimator animator = AnimatorUtil.translateX(100, new float[]{0, (int) getResources().getDimension(R.dimen.shake_width), -(int) getResources().getDimension(R.dimen.shake_width), 0}, view);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    /**
     * Must run before the rest of the setup in onCreate, since the other methods read these
     * fields. The toolbar back arrow opens the exit dialog without the scan-layer check that
     * onKeyDown makes.
     */
    public void findViews() {
        backgroundView = findViewById(R.id.rl_main);
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        toolbar.setFocusableInTouchMode(true);
        topLayout = (RelativeLayout) findViewById(R.id.rl_scan_top);
        scanLayout = (RelativeLayout) findViewById(R.id.rl_main_scan2);
        topTitle = (TextView) findViewById(R.id.tv_top_tltle);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_scan_bottom);
        virusMainLayout = (RelativeLayout) findViewById(R.id.rl_main_virus);
        virusLayout = (RelativeLayout) findViewById(R.id.rl_virus);
        virusImage = (ImageView) findViewById(R.id.img_virus);
        virusCountText = (TextView) findViewById(R.id.tv_virus);
        privacyMainLayout = (RelativeLayout) findViewById(R.id.rl_main_privacy);
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
        privacyImage = (ImageView) findViewById(R.id.img_privacy);
        privacyCountText = (TextView) findViewById(R.id.tv_privacy);
        garbageMainLayout = (RelativeLayout) findViewById(R.id.rl_main_garbage);
        garbageLayout = (RelativeLayout) findViewById(R.id.rl_garbage);
        garbageImage = (ImageView) findViewById(R.id.img_garbage);
        garbageCountText = (TextView) findViewById(R.id.tv_garbage);
        unitText = (TextView) findViewById(R.id.tv_unit);
        circleProgress = (ProgressBar) findViewById(R.id.img_scanning_circle);
        swipeImage = (ImageView) findViewById(R.id.img_scanning_swipe);
        ringImage = (ImageView) findViewById(R.id.img_scanning_ring);
        stageImage = (ImageView) findViewById(R.id.img_scanning_stage);
        progressText = (TextView) findViewById(R.id.tv_scanning_progress);
        scanMessageText = (TextView) findViewById(R.id.tv_scanning_message);
    }

    private void setTopColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    /**
     * Maps each state to its title; an unmatched value gives the literal "Unknown".
     */
    private String getStateTitle(Category type) {
        return type == Category.ZERO ? getString(R.string.message_title_secure) : (type == Category.ONE ? getString(R.string.message_title_optimizable) : (type == Category.TWO ? getString(R.string.message_title_risky) : (type == Category.THREE ? getString(R.string.message_title_danger) : "Unknown")));
    }

    /**
     * For non-ZERO states this is the state title. ZERO shows the optimizable title when the saved
     * state string equals ONE, and the secure title otherwise.
     */
    private String getStateSummary() {
        Category category = computeState();
        return category != Category.ZERO ? getStateTitle(category) : (ScanManager.getInstance().getSavedState().equals("" + Category.ONE) ? getString(R.string.message_title_optimizable) : getString(R.string.message_title_secure));
    }

    private void setStatusColor(int color) {
    }

    /**
     * A processSource of -1 falls back to the from-home source. Zero resources for both
     * transitions turn the switch animation off.
     */
    private void openSecurityScan() {

        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        if (processSource == -1)
            processSource = Constant.ProcessKey.ProcessTypeFromSource.fromhome;
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processSource);
        startActivity(intent);
        ScanActivity.this.overridePendingTransition(0, 0);

    }

    /**
     * The dialog is created once and gets a fresh listener on each show. A request made while it
     * is showing does nothing and is not tracked.
     */
    private void showExitDialog() {
        if (exitDialog == null)
            exitDialog = new ScanExitDialog(this);
        if (!exitDialog.isShowing()) {
            StatTracker.trackExitDialogShow();
            exitDialog.setOnActionListener(new ScanExitDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    // Confirm sends the user home and finishes the scan screen; cancel leaves the
                    // scan running.
                    StatTracker.trackExitConfirm();
                    HomeActivity.start(ScanActivity.this);
                    ScanActivity.this.finishScan();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    private void initAnimators() {

        createAnimators();
    }

    /**
     * Decision order: a first scan gives ZERO; a saved THREE stays THREE; no recorded scan time
     * gives TWO; 12 hours (43,200,000 ms) or more since the last scan gives TWO. Within 12 hours,
     * a saved TWO stays TWO and every other saved state becomes ZERO. Example: a last scan 5 hours
     * ago with saved state ONE gives ZERO.
     */
    private Category computeState() {

        if (PrefsManager.getInstance().isFirstScan()) {
            return Category.ZERO;
        }

        final String saveState = ScanManager.getInstance().getSavedState();
        // The saved state is compared with each enum constant's string form.
        if (saveState.equals("" + Category.THREE)) {
            return Category.THREE;
        } else {
            final long lastScanTime = PrefsManager.getInstance().getLong(PrefsManager.ScanKeys.lastScanTime, (long) 0);
            //从来未扫描
            if (lastScanTime == 0) {
                return Category.TWO;
            } else {
                long now = System.currentTimeMillis();
                long dtime = now - lastScanTime;
                //大于一天为风险
                if (dtime >= 86400000L) {
                    return Category.TWO;
                } else if (dtime >= 43200000L) {
                    return Category.TWO;
                } else {
                    if (saveState.equals("" + Category.TWO))
                        return Category.TWO;
                    else if (saveState.equals("" + Category.ONE))
                        return Category.ZERO;
                    else
                        return Category.ZERO;
                }
            }
        }
    }

    /**
     * THREE shows a problem count. TWO shows the never, day or 12-hour message depending on time
     * since the last scan, or a count when under 12 hours. The other states show the protected
     * message. Counts of 0 or 1 use the singular string message_problem, and larger counts use the
     * plural.
     */
    private String getSummaryText() {
        final Category category = computeState();
        int size = ScanManager.getInstance().getProblemCount();
        String msg;
        if (category == Category.THREE) {
            msg = (size > 1 ? size + " " + getString(R.string.message_problems) : size + " " + getString(R.string.message_problem));
        } else if (category == Category.TWO) {
            long lastTime = PrefsManager.getInstance().getLong(PrefsManager.ScanKeys.lastScanTime, (long) 0);
            if (lastTime == 0) {
                msg = getString(R.string.message_never);//从不
            } else {
                long now = System.currentTimeMillis();
                long dtime = now - lastTime;
                // 86,400,000 ms is 24 hours and 43,200,000 ms is 12 hours.
                if (dtime >= 86400000L) {
                    msg = (getString(R.string.message_day));
                } else if (dtime >= 43200000L) {
                    msg = (getString(R.string.message_tiem_12));
                } else {
                    msg = (size > 1 ? size + " " + getString(R.string.message_problems) : size + " " + getString(R.string.message_problem));
                }
            }
        } else if (category == Category.ZERO) {
            msg = (getString(R.string.message_protected));
        } else {
            msg = (getString(R.string.message_protected));
        }
        return msg;
    }

    /**
     * Views must be found before animators are built on them, and the shake animators must exist
     * before scan callbacks start them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_scan);
        findViews();
        initAnimators();
        refreshState();
        startScanning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts, including a delayed finishScan, and cancels the swipe and shake
        // animators, which repeat indefinitely until cancelled.
        handler.removeCallbacksAndMessages(null);
        EventDispatcher.getInstance().unregister(this);
        AnimatorUtil.cancel(swipeAnimator, virusAnimator, privacyAnimator, garbageAnimator);
    }

    /**
     * scanInfo is recreated before ScanManager.startScan so the listener writes into this scan's
     * report. resetViews runs before the fades so they start from alpha 0.
     */
    public void startScanning() {

        scanInfo = new ScanInfo();
        scanInfo.setIsFirstScan(PrefsManager.getInstance().isFirstScan() ? "1" : "0");

        startTime = System.currentTimeMillis();
        ScanManager.getInstance().saveVirusScanTime();
        resetViews();
        AnimatorUtil.cancel(swipeAnimator);
        swipeAnimator = AnimatorUtil.rotate(300, new float[]{200, 200},swipeImage);
        swipeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swipeAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleProgress.setVisibility(View.VISIBLE);

        // Fades the scan layers in over 300 ms while the progress ring fills from 0 to 100 over
        // 500 ms.
        AnimatorUtil.alphaValues(300, new float[]{0, 1},scanLayout,topLayout,swipeImage,circleProgress).start();
        // The 100 ms given here is replaced by setDuration(400) below, because an AnimatorSet's
        // duration applies to all its children.
        AnimatorSet animator = AnimatorUtil.together(AnimatorUtil.alphaValues(100, new float[]{0.1F, 0.6F, 1.0F, 1.0F},bottomLayout,topLayout)
        );
        AnimatorUtil.progress(500,new int[]{0,100},circleProgress).start();
        swipeAnimator.start();
        ScanManager.getInstance().startScan(scanListener);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the final visible state once the fade ends and shows the back icon.
                // Setting scanLayout VISIBLE here is what makes isScanLayerVisible true, which
                // enables the back-key dialog and the closing animation.
                topLayout.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(R.drawable.back);
                scanLayout.setVisibility(View.VISIBLE);
                scanLayout.setAlpha(1);
                topLayout.setAlpha(1);
                topLayout.setAlpha(1);
                swipeImage.setAlpha(1);
                circleProgress.setAlpha(1);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {


            }

            @Override
            public void onAnimationStart(Animator animation) {


            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400);
        animator.start();

    }

    /**
     * Recomputes the header state from stored data; it runs at start, on a HandleDatas event and
     * after finishScan hides the layers.
     */
    public void refreshState() {
        changeState(computeState(), getStateSummary(), getSummaryText());
    }

    /**
     * Back is consumed, so it never closes the screen directly. It only opens the exit dialog
     * while the scan layer shows. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isScanLayerVisible())
                    showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called after the result screen opens and on exit confirm. It starts hiding the layers and
     * refreshing state, marks the scan completed in ScanManager, cancels all four animators and
     * finishes the activity at once.
     */
    public void finishScan() {
        toolbar.setNavigationIcon(null);
        scanDone = false;
        AnimatorUtil.sequence(AnimatorUtil.visibilityAction(View.INVISIBLE, topLayout, scanLayout),
                AnimatorUtil.runAction(new Runnable() {
                    @Override
                    public void run() {
                        refreshState();
                        onScanReset();
                    }
                })).start();
        ScanManager.getInstance().setScanCompleted(true);
        onScanReset();
        AnimatorUtil.cancel(virusAnimator, privacyAnimator, garbageAnimator, swipeAnimator);
        ScanActivity.this.finish();

    }

    /**
     * Builds, without starting, the reveal of one section's result. onStart runs and the section
     * is lit, the icon's Y offset is reset in 1 ms, and the icon pops to 1.3 then shrinks to 0.4
     * while fading out over 400 ms. The non-null texts are then shown and fade in over 400 ms, and
     * onEnd runs last. text2 is null for the sections without a unit label.
     */
    Animator createRevealAnimator(
            final ViewGroup infoLayer,
            final ViewGroup layer,
            final ImageView image,
            final TextView text,
            final TextView text2,
            final Runnable onStart,
            final Runnable onEnd
    ) {
        ArrayList<View> others = new ArrayList<>();
        if (text != null)
            others.add(text);
        if (text2 != null)
            others.add(text2);

        // Only non-null texts are included, so the virus and privacy reveals fade one text and the
        // garbage reveal fades two.
        TextView[] arr = others.toArray(new TextView[others.size()]);

        Animator animator = AnimatorUtil.sequence(
                AnimatorUtil.runAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onStart != null)
                            onStart.run();
                        layer.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);
                        infoLayer.setAlpha(1);
                    }
                }),
                AnimatorUtil.translateYTo(1, 0, image),
                AnimatorUtil.together(
                        AnimatorUtil.scale(400, new float[]{1, 1.3f, 0.4f}, image),
                        AnimatorUtil.alphaFromTo(400, 1, 0, image)
                ),
                AnimatorUtil.showAction(arr),
                AnimatorUtil.alphaFromTo(400, 0, 1, arr),
                AnimatorUtil.runAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onEnd != null)
                            onEnd.run();
                    }
                })
        );
        return animator;
    }

    /**
     * Called through initAnimators from onCreate before the scan starts, so the listener callbacks
     * find these animators ready.
     */
    public void createAnimators() {
        virusAnimator = createShakeAnimator(virusImage);
        privacyAnimator = createShakeAnimator(privacyImage);
        garbageAnimator = createShakeAnimator(garbageImage);
    }

    /**
     * The first call sets the header color directly. Later calls animate from the old to the new
     * color over 1000 ms only when the colors differ; for example, TWO to THREE goes from yellow
     * to red, while ZERO to ONE does nothing.
     */
    public void onStateChanged(Category oldState, Category state) {
        int oldColor = getStateColor(oldState);
        int color = getStateColor(state);
        int icon = getStateIcon(state);
        setStatusColor(color);
        if (Category.ZERO == state) {

        }
        if (firstUpdate) {
            firstUpdate = false;
            onScanReset();
            setTopColor(color);
        } else if (oldColor != color) {
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, color);
            if (-oldColor != -color) {
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        int color = (((Integer) va.getAnimatedValue()).intValue());
                        setTopColor(color);
                    }
                });
                anim.setDuration(1000);
                anim.start();
            }

        }
    }

    /**
     * Handles each ScanResultEvent.HandleDatas delivered to this activity by re-deriving the
     * header state; onDestroy unregisters the activity from EventDispatcher.
     */
    public void onEventMainThread(ScanResultEvent.HandleDatas data) {
        refreshState();
    }
    public void onScanReset() {

    }
}
