/*
 * Shows the outcome of a scan as a list of result cards, themed blue, yellow or red by a risk
 * Category, and lets the user resolve cards one at a time or all at once. readIntentAndScan builds
 * the items list from ScanManager in severity order and the adapter renders it. Each removal goes
 * through removeAt, removeItemsOf or removeSelectedItem, which recount the header and recolour it
 * from the first remaining row. The process button starts a loop: processNext acts on the row at
 * selectedPosition, and removeSelectedItem queues MSG_CHECK_EMPTY, which calls processNext again
 * until the list is empty and the exit animation opens the next screen. The handler drives the
 * entry animation, the progress bars and these delayed steps, and onDestroy clears it.
 */
package scanresult;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.adapter.ScanResultAdapter;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.LibConstants.AnalyseScanResultEnum;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.lock.settings.LockSettingsActivity;
import app.booster.BoosterApp;
import app.privacy.browsing.ui.BrowsingHistoryActivity;
import feature.browse.search.history.HistoryActivity;
import security.scan.vulnerability.VulnerabilityDetailActivity;
import app.whitelist.WhiteListActivity;
import net.milelia.AppIconLoader;
import net.milelia.BaseActivity2;
import net.milelia.Category;
import net.milelia.ColorUtils;
import net.milelia.ConfirmDialog;
import net.milelia.ScanReporter;
import net.milelia.FileDeleter;
import net.milelia.PackageChecker;
import net.milelia.PrefsManager;
import net.milelia.ResultPresenter;
import net.milelia.ResultScreenView;
import android.support.v7.widget.DefaultItemAnimator;
import net.milelia.ScanResultItem;
import net.milelia.ScanTransferDialog;
import net.milelia.ScrollHelper;
import net.milelia.StatsReporter;
import net.milelia.ThreatInfo;
import net.milelia.HandleState;
import net.milelia.UsageDialog;

/**
 * Also serves as the ResultScreenView for ResultPresenter (tinter), which does the background
 * colour animations, uninstall requests, opening the next screen and sending handled data. The
 * toolbar arrow, the back key and each processNext pass call sendHandleDatas.
 */
public class ScanResultActivity extends BaseActivity2 implements View.OnClickListener, ResultScreenView {
    /**
     * Time of the last accepted card tap; ItemClickListener drops taps that arrive within 1000 ms
     * of it.
     */
    private long lastClickTime;
    private ViewGroup rootView;
    private ScanManager scanManager;
    private CoordinatorLayout coordinator;
    private ImageView backgroundImage;

    private Toolbar toolbar;
    private TextView stateText, titleText, problemsText;
    private RelativeLayout whiteListLayout, bottomButtons;
    private LinearLayout contentLayout;

    private Button processButton;
    private RecyclerView resultList;

    /**
     * Presenter created at the start of onCreate; the rest of the class calls it for colour
     * animation, uninstalling, opening the next result screen and sending handled data.
     */
    private ResultPresenter tinter;
    /**
     * Main-thread handler whose messages and delayed posts carry the animations and the batch
     * loop; onDestroy removes them all.
     */
    private Handler handler;

    /**
     * Level chosen once in readIntentAndScan and not reassigned afterwards; refreshAfterAction and
     * refreshRiskView compare it with the level recomputed from the current list to pick the
     * header change.
     */
    private Category riskLevel;
    private AppBarLayout appBar;
    /**
     * currentColor and previousColor hold colour resource ids (R.color values), not ARGB ints, and
     * animateBackground takes currentColor as its start colour. progress is shared by both
     * progress messages and counts from 0 to 100 in steps of 10.
     */
    private int currentColor, previousColor, problemCount, progress;
    /**
     * Byte count shown on the junk card; addGarbage sets it, and it shrinks step by step while the
     * junk progress bar runs.
     */
    private long junkSize;
    private ProcessType processType;
    private ScanTransferDialog transferDialog;

    /**
     * What codes for handler messages. The value 250 of MSG_PROGRESS_ITEM is also used throughout
     * as a delay in milliseconds.
     */
    private final int MSG_ANIMATE_IN = 0;
    /**
     * Request codes for startActivityForResult and the usage-access guide. onActivityResult routes
     * on them, and for BROWSING, SEARCH, PRIVACY and VULNERABILITY it also needs the result code
     * to equal the request code.
     */
    private final int REQUEST_JUNK = 11;
    private final int REQUEST_CLIPBOARD = 22;
    private final int REQUEST_BROWSING = 33;
    private final int REQUEST_SEARCH = 44;
    private final int REQUEST_PRIVACY = 55;
    private final int REQUEST_TROJAN = 66;
    private final int MSG_CHECK_EMPTY = 100;
    private final int MSG_PROGRESS_LIST = 200;
    private final int MSG_PROGRESS_ITEM = 250;
    private final int REQUEST_USAGE = 77;
    private final int REQUEST_APPLOCK_GUIDE = 88;
    private final int REQUEST_APPLOCK_USAGE = 99;
    private final int REQUEST_VULNERABILITY = 111;
    /**
     * Rows in severity order: danger rows first, then privacy-style rows, then junk, then the
     * VIRUS and PERMISSION placeholder rows. computeRiskLevel relies on this order because it
     * reads only the first row. The adapter is built on this same list, so each change here is
     * followed by a notify call.
     */
    private List<ScanResultItem> items = new ArrayList<>();
    /**
     * permissionCounted becomes false once the PERMISSION placeholder is added, and that row is
     * then left out of header counts. userNavigated is true when the user acted on a single card
     * and false when processNext started the action; this decides how the action's result is
     * finished.
     */
    private boolean permissionCounted = true, userNavigated = false;
    private ScanResultAdapter adapter;
    /**
     * Row that the batch or a trojan card action is working on. In the batch it stays at 0 because
     * finished rows are removed, and it only moves past a trojan that remains installed.
     */
    private int selectedPosition = 0;


    /**
     * Must run after setContentView and before readIntentAndScan, which uses rootView, coordinator
     * and bottomButtons. The navigation arrow sends handled data before finishing, as the back key
     * does in onKeyDown.
     */
    private void bindViews() {
        toolbar = findViewById(com.google.android.gms.R.id.toolbar);
        rootView = findViewById(R.id.root);
        appBar = findViewById(R.id.app_bar);
        titleText = findViewById(R.id.toobar_title);
        whiteListLayout = findViewById(R.id.rl_white_list);
        stateText = findViewById(R.id.tv_result_state);
        problemsText = findViewById(R.id.tv_result_problems);
        backgroundImage = findViewById(R.id.im_background);
        contentLayout = findViewById(R.id.ll_top_content);
        coordinator = findViewById(R.id.coordinator);
        bottomButtons = findViewById(R.id.rl_btn);
        applyTitleGradient();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tinter.sendHandleDatas();
                finish();
            }
        });
    }

    /**
     * fraction is how far the app bar has collapsed, from 0 to 1. The header content fades as it
     * rises; the toolbar title shows only at 1 or above, or for a value outside the range.
     */
    private void updateToolbarAlpha(float fraction) {
        // For example, fraction 0.25 gives content alpha 0.75 with the title hidden. NaN, which a
        // zero scroll range produces, fails both comparisons and takes the else branch.
        if (fraction >= 0.0f && fraction < 1.0f) {
            contentLayout.setAlpha(1.0f - fraction);
            titleText.setVisibility(View.INVISIBLE);
        } else {
            contentLayout.setAlpha(0.0f);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used only for the initial theme, so that the first animateBackground call starts from the
     * colour actually painted.
     */
    private void setCurrentColor(int color) {
        currentColor = color;
        previousColor = color;
    }

    /**
     * Paints the state text with a vertical gradient from result_title_start to result_title_end
     * that spans one text size in pixels. MIRROR repeats the gradient reversed for pixels below
     * that height. Because it runs in bindViews, it uses the text size set by the layout.
     */
    private void applyTitleGradient() {
        LinearGradient textShader = new LinearGradient(
                0, 0, 0, stateText.getPaint().getTextSize(),
                ColorUtils.getColor(BoosterApp.getAppContext(), R.color.result_title_start),
                ColorUtils.getColor(BoosterApp.getAppContext(), R.color.result_title_end),
                Shader.TileMode.MIRROR);
        stateText.getPaint().setShader(textShader);
    }

    /**
     * Called by processNext once the list is empty. If the title is showing (app bar collapsed),
     * the white-list row is hidden, otherwise the toolbar. Both backgrounds turn blue and the app
     * bar slides down by five times its own height in 300 ms, held there by setFillAfter. The next
     * result screen opens only when the slide ends.
     */
    private void playExitAnimation() {
        if (titleText.getVisibility() == View.VISIBLE) {
            whiteListLayout.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }
        bottomButtons.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.INVISIBLE);
        rootView.setBackgroundResource(R.color.blue_main);
        appBar.setBackgroundResource(R.color.blue_main);
        TranslateAnimation ta;
        ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 5.0f);

        ta.setDuration(300);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tinter.openResultScreen(processSource, true, processType);
            }
        });

        ta.setFillAfter(true);
        appBar.startAnimation(ta);

        // Reset so that a later batch starts from the first row.
        selectedPosition = 0;

    }

    class OffsetListener implements AppBarLayout.OnOffsetChangedListener {
        OffsetListener() {
        }

        @Override // android.support.design.widget.AppBarLayout.OnOffsetChangedListener
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Collapse fraction from the app bar offset. For example, offset -150 with a scroll
            // range of 300 gives 0.5, which leaves the header half transparent.
            float fraction = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            ScanResultActivity.this.updateToolbarAlpha(fraction);
        }
    }

    /**
     * Handles taps on a card body; the action and ignore buttons are handled by the listener set
     * in setListeners.
     */
    class ItemClickListener implements ScanResultAdapter.ResultClickListener {
        ItemClickListener() {
        }

        @Override // com.valbelix.sty.adapter.ScanResultAdapter.ResultClickListener
        public void onItemClick(View view, String type) {
            Intent intent;
            // A tap within 1000 ms of the last accepted one is ignored and does not move
            // lastClickTime.
            if (System.currentTimeMillis() - lastClickTime >= 1000) {
                lastClickTime = System.currentTimeMillis();
                if (type.equals(Constant.ResultType.PRIVACY)) {
                    // Opens the other ScanResultActivity class, app.security.scan.result, with the
                    // same process type. onActivityResult removes the PRIVACY row only if that
                    // screen returns REQUEST_PRIVACY as its result code, and it refreshes the
                    // privacy card in every case.
                    intent = new Intent(ScanResultActivity.this, app.security.scan.result.ScanResultActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessType, processType);
                    startActivityForResult(intent, REQUEST_PRIVACY);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.PERMISSION);
                } else if (type.equals(Constant.ResultType.BROWSING)) {
                    intent = new Intent(ScanResultActivity.this, BrowsingHistoryActivity.class);
                    startActivityForResult(intent, REQUEST_BROWSING);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.BROWSING);
                } else if (type.equals(Constant.ResultType.SEARCH)) {
                    intent = new Intent(ScanResultActivity.this, HistoryActivity.class);
                    startActivityForResult(intent, REQUEST_SEARCH);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.SEARCH);
                } else if (type.equals(Constant.ResultType.CLIPBOARD)) {
                    // The clipboard is ignored as soon as the dialog opens, whether or not the
                    // user confirms; only confirming removes the row.
                    showTipDialog(REQUEST_CLIPBOARD, type);
                    scanManager.ignoreClipboard();
                    StatsReporter.logResultClick(AnalyseScanResultEnum.CLIP);
                } else if (type.equals(Constant.ResultType.GARBAGE)) {
                    // Confirming removes the junk row through handleItemAction. cleanJunk is not
                    // called on this path; only processNext calls it.
                    showTipDialog(REQUEST_JUNK, type);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.JUNK);
                }
            }
        }
    }

    /**
     * Sets the header, colours and problemCount for the initial level. Header counts skip the
     * placeholder rows: at TWO the VIRUS row, plus the PERMISSION row when permissionCounted is
     * false; at THREE no VIRUS row exists. For example, a TWO list of PRIVACY, BROWSING, GARBAGE
     * and VIRUS gives 4 - 1 = 3 problems.
     */
    private void applyRiskTheme() {
        if (riskLevel == Category.ONE) {
            updateHeader(getStringRes(R.string.result_state_optimizable), getStringRes(R.string.result_state_optimizable), 0, true);
            setCurrentColor(R.color.blue_main);
            rootView.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.blue_main));
            appBar.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.blue_main));
            problemCount = 1;
        } else if (riskLevel == Category.TWO) {
            problemCount = permissionCounted ? items.size() - 1 : items.size() - 2;
            updateHeader(getStringRes(R.string.result_state_risk), getStringRes(R.string.result_state_risk), problemCount, false);
            setCurrentColor(R.color.yellow_main);
            rootView.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.yellow_main));
            appBar.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.yellow_main));
        } else if (riskLevel == Category.THREE) {
            problemCount = permissionCounted ? items.size() : items.size() - 1;
            updateHeader(getStringRes(R.string.result_state_danger), getStringRes(R.string.result_state_danger), problemCount, false);
            setCurrentColor(R.color.red_main);
            rootView.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.red_main));
            appBar.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.red_main));
        }
    }


    // Polls until usage access is granted, then starts this screen again.
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first leaves at most one pending poll even if the runnable was
            // posted more than once. On devices without usage-access support the screen restarts
            // at once.
            handler.removeCallbacks(hideRunnable);
            if (AppIconLoader.isUsageAccessSupported(ScanResultActivity.this)) {
                if (!AppIconLoader.isUsageAccessGranted(ScanResultActivity.this)) {
                    handler.postDelayed(hideRunnable, 500);
                } else {
                    restartActivity();
                }
            } else {
                restartActivity();
            }
        }
    };

    private void restartActivity() {
        handler.removeCallbacks(hideRunnable);
        Intent intent = new Intent(this, ScanResultActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings the existing instance of this screen back to
        // the top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void requestPermissionCheck(int requestId) {
        // Shows the usage-access guide with hideRunnable as the poll that restarts this screen
        // once access is granted. The ids passed here are the ones that onActivityResult hands to
        // onPermissionResultCheck.
        AppIconLoader.showGuide(this, "", handler, hideRunnable, requestId);
    }

    /**
     * dialogType, which is REQUEST_CLIPBOARD or REQUEST_JUNK, is passed to ConfirmDialog.
     * Confirming removes every row of resultType after the usual delay.
     */
    private void showTipDialog(int dialogType, final String resultType) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, dialogType);
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                handleItemAction(resultType);
            }
        });
        confirmDialog.show();
    }

    /**
     * toYellow animates both backgrounds from the current colour to yellow before the header is
     * recounted.
     */
    private void updateRiskCount(int duration, boolean toYellow, boolean builtAtThree) {
        if (toYellow) {
            tinter.animateBackground(rootView, duration, currentColor, R.color.yellow_main);
            tinter.animateBackground(appBar, duration, currentColor, R.color.yellow_main);
            // The new colour is stored so that the next animation starts from yellow rather than
            // from the original red.
            currentColor = R.color.yellow_main;
        }
        // builtAtThree selects the count for a list built at THREE, which has no VIRUS row.
        // Otherwise the count for a TWO-built list also subtracts that row.
        int size = builtAtThree ? permissionCounted ? items.size() : items.size() - 1 : permissionCounted ? items.size() - 1 : items.size() - 2;
        updateHeader(getStringRes(R.string.result_state_risk), getStringRes(R.string.result_state_risk), size, false);
    }

    /**
     * Removes all rows of the given type after a delay: 350 ms for PRIVACY, SEARCH, BROWSING,
     * TROJAN and TROJAN_FILE, and 200 ms for any other type. When only placeholder rows remain,
     * processNext is started so that they can be cleared and the exit animation reached.
     */
    private void handleItemAction(final String type) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItemsOf(type);
                tinter.sendHandleDatas();
                if (countRemaining() == 0) {
                    processNext();
                }
            }
        }, !type.equals(Constant.ResultType.PRIVACY)
                && !type.equals(Constant.ResultType.SEARCH)
                && !type.equals(Constant.ResultType.BROWSING)
                && !type.equals(Constant.ResultType.TROJAN)
                && !type.equals(Constant.ResultType.TROJAN_FILE) ? 200 : 350);
    }

    /**
     * hideCount, or a count of zero, hides the problem count. For security scans, the count
     * shown is also saved, or 0 when it is hidden.
     */
    private void updateHeader(String title, String state, int problemCount, boolean hideCount) {
        titleText.setText(title);
        stateText.setText(state);
        if (hideCount || problemCount == 0) {
            problemsText.setVisibility(View.GONE);
            if (processType == ProcessType.SECURITY_SCAN) {
                scanManager.saveIntSetting(0);
            }
        } else {
            problemsText.setText(problemCount + " " + getStringRes(R.string.result_top_problems_num));
            if (processType == ProcessType.SECURITY_SCAN) {
                scanManager.saveIntSetting(problemCount);
            }
        }
    }

    /**
     * Builds the THREE-level list. Danger rows come first: app-lock, usage and protection rows for
     * security scans, one row per virus entry, and the vulnerability row. The privacy-style and
     * junk rows from collectStandardResults follow. Keeping danger rows first is what lets
     * computeRiskLevel report THREE while any of them remain.
     */
    private void collectResults() {
        if (processType.equals(ProcessType.SECURITY_SCAN)) {
            if (scanManager.isCriticalFlag()) {
                addResult(Constant.ResultType.APPLOCK_ONE, null);
                // The time each app-lock card is shown is stored in preferences.
                PrefsManager.getInstance().setResultAppLockOneLastTime(System.currentTimeMillis());
            }

            if (scanManager.isVirusPending()) {
                addResult(Constant.ResultType.APPLOCK_TWO, null);
                PrefsManager.getInstance().setResultAppLockTwoLastTime(System.currentTimeMillis());
            }

            if (scanManager.isUsageCheckNeeded()) {
                addResult(Constant.ResultType.USEAGE, null);
            }

            if (!PrefsManager.getInstance().isRealTimeProtection()) {
                addResult(Constant.ResultType.PROTECTION, null);
            }
        }
        if (scanManager.hasVirus()) {
            Map<String, ThreatInfo> virusItems = scanManager.getVirusItems();
            // Each virus map entry becomes its own row carrying its ThreatInfo. Security scans get
            // TROJAN rows, which processNext uninstalls; other scans get TROJAN_FILE rows, whose
            // files processNext deletes.
            for (String str : virusItems.keySet()) {
                ThreatInfo torjanItem = virusItems.get(str);
                if (processType.equals(ProcessType.SECURITY_SCAN)) {
                    addResult(Constant.ResultType.TROJAN, torjanItem);
                } else {
                    addResult(Constant.ResultType.TROJAN_FILE, torjanItem);
                }
            }
        }

        if (scanManager.isDangerCardVisible()) {
            if (processType.equals(ProcessType.SECURITY_SCAN)) {
                addResult(Constant.ResultType.VULNERABILITY, null);
            }
        }

        collectStandardResults();
    }

    /**
     * content is read back elsewhere in this class as a ThreatInfo for trojan rows; it is the junk
     * size as a Long for the junk row, the ScanManager collection for privacy-style rows, and null
     * for the rest.
     */
    private void addResult(String key, Object content) {
        ScanResultItem item = new ScanResultItem();
        item.setType(key);
        item.setContent(content);
        items.add(item);
    }

    /**
     * Animates both backgrounds to blue over i ms and hides the count. Used when the first
     * remaining row is junk or a placeholder.
     */
    private void applyOptimizableTheme(int i) {
        tinter.animateBackground(rootView, i, currentColor, R.color.blue_main);
        tinter.animateBackground(appBar, i, currentColor, R.color.blue_main);
        currentColor = R.color.blue_main;
        updateHeader(getStringRes(R.string.result_state_optimizable), getStringRes(R.string.result_state_optimizable), 0, true);
    }

    /**
     * The adapter gets the live items list, so later removals only need notify calls. When
     * scrolling stops (state 0, idle), the header fade is recomputed from the list's scroll ratio.
     */
    private void setupRecycler() {
        resultList = findViewById(R.id.result_desc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new ScanResultAdapter(this, items, processType);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.setAdapter(adapter);
        processButton = findViewById(R.id.btn_process);
        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // android.support.v7.widget.RecyclerView.OnScrollListener
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (i == 0) {
                    ScanResultActivity.this.updateToolbarAlpha(ScrollHelper.getScrollRatio(ScanResultActivity.this, ScanResultActivity.this.resultList));
                }
            }
        });
    }


    /**
     * The toolbar and buttons start hidden and are shown by the MSG_ANIMATE_IN listeners. At ZERO
     * the screen has already finished, so no animation is queued.
     */
    private void prepareAnimation() {
        toolbar.setVisibility(View.INVISIBLE);
        bottomButtons.setVisibility(View.INVISIBLE);
        if (riskLevel != Category.ZERO) {
            handler.sendEmptyMessage(MSG_ANIMATE_IN);
        }
    }

    /**
     * Needs processButton and adapter from setupRecycler, so it runs after that method.
     */
    private void setListeners() {
        whiteListLayout.setOnClickListener(this);
        processButton.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(new OffsetListener());
        adapter.setClickListener(new ItemClickListener());

        // Handles the action and ignore buttons on a card. position is the adapter position of the
        // card and is checked against items.size() before items is read.
        adapter.setActionListener(new ScanResultAdapter.ResultActionListener() {
            @Override
            public void onItemAction(String type, int position) {
                // Protection is marked done and its rows are removed without a confirmation.
                if (Constant.ResultType.PROTECTION.equalsIgnoreCase(type)) {
                    ScanManager.getInstance().markProtectionDone();
                    handleItemAction(type);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.REAL_TIME_PROTECTION);
                } else if (Constant.ResultType.TROJAN.equalsIgnoreCase(type)) {
                    // The trojan row stays until onActivityResult for REQUEST_TROJAN finds the
                    // package gone. Setting userNavigated makes that handler remove this row by
                    // position instead of continuing a batch.
                    userNavigated = true;
                    if (position < items.size()) {
                        selectedPosition = position;
                        ThreatInfo threat = (ThreatInfo) items.get(selectedPosition).getContent();
                        if (threat != null) {
                            if (PackageChecker.isInstalled(ScanResultActivity.this, threat.getPackageName())) {
                                tinter.uninstallApp(threat.getPackageName(), REQUEST_TROJAN);

                                List<String> uninstallPkgs = new ArrayList<>();
                                uninstallPkgs.add(threat.getPackageName());
                                StatsReporter.logThreatAction("0", "0", uninstallPkgs);
                            }
                        }
                    }
                } else if (type.equalsIgnoreCase(Constant.ResultType.TROJAN_FILE)) {
                    // The row is dropped at once through removeAt and the risk is removed from
                    // ScanManager. No FileDeleter call is made here; processNext is where the file
                    // is deleted.
                    userNavigated = true;
                    if (position < items.size()) {
                        selectedPosition = position;
                        ThreatInfo threat = (ThreatInfo) items.get(selectedPosition).getContent();
                        if (null == threat) {
                            return;
                        }
                        List<String> uninstallPkgs = new ArrayList<>();
                        uninstallPkgs.add(threat.getPackageName());
                        StatsReporter.logThreatAction("0", "2", uninstallPkgs);

                        scanManager.removeRisk(threat);
                    }

                    removeAt(position);
                } else if (type.equals(Constant.ResultType.USEAGE)) {
                    // Opens the usage-access guide. The row is finished in
                    // onPermissionResultCheck, which removes every USEAGE row because
                    // userNavigated is true.
                    userNavigated = true;
                    requestPermissionCheck(REQUEST_USAGE);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.USAGE);
                    StatsReporter.logPermissionGuide("3");
                } else if (type.equals(Constant.ResultType.APPLOCK_ONE)) {
                    // Opening the lock settings records the lock card as handled. onActivityResult
                    // removes the row for any result code. userNavigated is left unchanged here.
                    PrefsManager.getInstance().setAppLockClickState(true);
                    scanManager.recordSpecialScan(ScanManager.SpecailScanType.LOCK_STATE, true);
                    Intent applock = new Intent(ScanResultActivity.this, LockSettingsActivity.class);
                    applock.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromScanResultUsageCard);
                    startActivityForResult(applock, REQUEST_APPLOCK_GUIDE);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.APP_LOCK_GUIDE);
                } else if (type.equals(Constant.ResultType.APPLOCK_TWO)) {
                    userNavigated = true;
                    scanManager.recordSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                    requestPermissionCheck(REQUEST_APPLOCK_USAGE);
                    StatsReporter.logPermissionGuide("3");
                    StatsReporter.logResultClick(AnalyseScanResultEnum.APP_LOCK_USAGE);
                } else if (type.equals(Constant.ResultType.VULNERABILITY)) {
                    // The row is removed only if the detail screen returns REQUEST_VULNERABILITY
                    // as its result code.
                    Intent vulnerabilityDetail = new Intent(ScanResultActivity.this, VulnerabilityDetailActivity.class);
                    startActivityForResult(vulnerabilityDetail, REQUEST_VULNERABILITY);
                    StatsReporter.logResultClick(AnalyseScanResultEnum.VULNERABILITY);
                }
            }

            @Override
            public void onItemIgnore(String type, int position) {
                try {
                    if (Constant.ResultType.TROJAN.equals(type)) {
                        if (position < items.size()) {
                            ThreatInfo threat = (ThreatInfo) items.get(position).getContent();
                            if (null != threat) {
                                threat.setHandleState(HandleState.IGNORED.getValue());
                                scanManager.ignoreRisk(threat);

                                List<String> uninstallPkgs = new ArrayList<>();
                                uninstallPkgs.add(threat.getPackageName());
                                StatsReporter.logThreatAction("0", "1", uninstallPkgs);

                                removeAt(position);
                            }
                        }
                    } else if (Constant.ResultType.USEAGE.equals(type)) {
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        handleItemAction(type);
                    } else if (Constant.ResultType.APPLOCK_TWO.equals(type)) {
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        handleItemAction(type);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Counts as for a list built at THREE, which has no VIRUS row, and subtracts the PERMISSION
     * placeholder when permissionCounted is false. danger selects the danger title, otherwise the
     * risk title is used.
     */
    private void updateHeaderForDanger(boolean danger) {
        int titleId = danger ? R.string.result_state_danger : R.string.result_state_risk;
        int size = permissionCounted ? items.size() : items.size() - 1;
        updateHeader(getStringRes(titleId), getStringRes(titleId), size, false);
    }

    /**
     * The privacy row is added for every process type. Browsing, search, clipboard and junk rows
     * are added only for security scans, and junk comes last so that computeRiskLevel reaches ONE
     * only after every privacy-style row is gone.
     */
    private void collectStandardResults() {
        if (scanManager.hasRisks()) {
            addResult(Constant.ResultType.PRIVACY, scanManager.getRiskItems());
        }

        if (processType.equals(ProcessType.SECURITY_SCAN)) {
            if (scanManager.hasBrowserHistory()) {
                addResult(Constant.ResultType.BROWSING, scanManager.getBrowserHistory());
            }

            if (scanManager.hasSearchHistory()) {
                addResult(Constant.ResultType.SEARCH, scanManager.getSearchHistory());
            }

            if (scanManager.hasClipboard()) {
                addResult(Constant.ResultType.CLIPBOARD, scanManager.readClipboard());
            }

            addGarbage();
        }
    }

    /**
     * Each removal updates the adapter and the header straight away, using a 250 ms colour
     * animation. The full refresh posted 250 ms later rebinds the remaining cards so that their
     * positions match the list again.
     */
    private void removeItemsOf(final String type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equals(type)) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                refreshAfterAction(MSG_PROGRESS_ITEM);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, MSG_PROGRESS_ITEM);
    }

    // The level follows the first remaining item; null when the list is empty.
    private Category computeRiskLevel() {
        Iterator<ScanResultItem> iterator = items.iterator();
        Category level = null;
        if (iterator.hasNext()) {
            ScanResultItem item = iterator.next();
            // Example: once the last privacy-style row goes, a list of GARBAGE then VIRUS is
            // headed by GARBAGE, so the level is ONE and the header turns blue.
            if (!item.getType().equals(Constant.ResultType.PROTECTION) &&
                    !item.getType().equals(Constant.ResultType.TROJAN_FILE) &&
                    !item.getType().equals(Constant.ResultType.TROJAN) &&
                    !item.getType().equals(Constant.ResultType.USEAGE) &&
                    !item.getType().equals(Constant.ResultType.APPLOCK_ONE) &&
                    !item.getType().equals(Constant.ResultType.APPLOCK_TWO) &&
                    !item.getType().equals(Constant.ResultType.VULNERABILITY)) {
                if (item.getType().equals(Constant.ResultType.PRIVACY) ||
                        item.getType().equals(Constant.ResultType.BROWSING) ||
                        item.getType().equals(Constant.ResultType.SEARCH) ||
                        item.getType().equals(Constant.ResultType.CLIPBOARD)) {
                    level = Category.TWO;
                } else if (item.getType().equals(Constant.ResultType.GARBAGE)) {
                    level = Category.ONE;
                } else {
                    level = Category.ZERO;
                }
            } else {
                level = Category.THREE;
            }
        }
        return level;
    }

    /**
     * Maps the change from the initial level to the recomputed one onto the header. Still THREE
     * keeps the danger title with a new count. THREE to TWO animates to yellow and counts as a
     * THREE-built list. TWO staying TWO gets a new count. A drop to ONE or ZERO turns the header
     * blue. A list built at ONE, or an empty list with a null level, changes nothing. For security
     * scans the recomputed level is saved first.
     */
    private void refreshAfterAction(int delay) {
        Category level = computeRiskLevel();
        if (processType == ProcessType.SECURITY_SCAN) {
            scanManager.saveState(level);
        }
        if (riskLevel == Category.THREE) {
            if (level == Category.THREE) {
                updateHeaderForDanger(true);
            } else if (level == Category.TWO) {
                updateRiskCount(delay, true, true);
            } else if (level == Category.ONE) {
                applyOptimizableTheme(delay);
            } else if (level == Category.ZERO) {
                applyOptimizableTheme(delay);
            }
        } else if (riskLevel == Category.TWO) {
            if (level == Category.TWO) {
                updateRiskCount(delay, false, false);
            } else if (level == Category.ONE) {
                applyOptimizableTheme(delay);
            } else if (level == Category.ZERO) {
                applyOptimizableTheme(delay);
            }
        } else if (riskLevel == Category.ONE) {
        }
    }

    /**
     * Removes the row at index i for user-started actions; i must be inside items. After 250 ms
     * the adapter gets setIgnoreEnabled(true) and a full rebind. When only placeholder rows
     * remain, processNext runs 250 ms later to clear them and reach the exit animation.
     */
    private void removeAt(int i) {
        items.remove(i);
        adapter.notifyItemRemoved(i);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setIgnoreEnabled(true);
                adapter.notifyDataSetChanged();
            }
        }, MSG_PROGRESS_ITEM);
        refreshAfterAction(MSG_PROGRESS_ITEM);
        tinter.sendHandleDatas();
        if (countRemaining() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNext();
                }
            }, MSG_PROGRESS_ITEM);
        }
    }

    /**
     * Acts only where the device supports usage access; elsewhere the result is ignored. It
     * records whether access was granted for this request. Then a tapped card's row is removed, or
     * the batch steps past it (the row goes and the batch continues).
     */
    private void onPermissionResultCheck(int type, String string) {
        handler.removeCallbacks(hideRunnable);
        if (AppIconLoader.isUsageAccessSupported(this)) {
            if (!AppIconLoader.isUsageAccessGranted(this)) {
                switch (type) {
                    case REQUEST_USAGE:
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        break;
                    case REQUEST_APPLOCK_USAGE:
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        break;
                }
            } else {
                switch (type) {
                    case REQUEST_USAGE:
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, true);
                        break;
                    case REQUEST_APPLOCK_USAGE:
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                        break;

                }

            }
            // If the user tapped this card, every row of that type is removed. If processNext
            // opened the guide, the row at selectedPosition is removed and the batch continues
            // through MSG_CHECK_EMPTY.
            if (userNavigated) {
                handleItemAction(string);
            } else {
                removeSelectedItem();
            }
        }
    }

    /**
     * Batch-path counterpart of refreshAfterAction. On THREE to TWO it switches to the risk title
     * with a THREE-built count and no yellow animation. A drop to ZERO leaves the header
     * unchanged.
     */
    private void refreshRiskView(int i) {
        Category level = computeRiskLevel();
        if (processType == ProcessType.SECURITY_SCAN) {
            scanManager.saveState(level);
        }

        if (riskLevel == Category.THREE) {
            if (level == Category.ONE) {
                applyOptimizableTheme(i);
            } else if (level == Category.THREE) {
                updateHeaderForDanger(true);
            } else if (level == Category.TWO) {
                updateHeaderForDanger(false);
            }
        } else if (riskLevel == Category.TWO) {
            if (level == Category.ONE) {
                applyOptimizableTheme(i);
            } else if (level == Category.TWO) {
                updateRiskCount(i, false, false);
            }
        }
    }

    /**
     * One step of the batch loop: drops the row at selectedPosition if it exists, rebinds the
     * list, and queues MSG_CHECK_EMPTY 250 ms later. That message's processNext call handles the
     * next row, or the exit on an empty list. If an exception is thrown before the message is
     * queued, the loop stops there.
     */
    private void removeSelectedItem() {
        try {
            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                items.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            }
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessageDelayed(MSG_CHECK_EMPTY, MSG_PROGRESS_ITEM);
            refreshRiskView(MSG_PROGRESS_ITEM);
        } catch (Exception e) {
        }
    }

    /**
     * Rebinds the privacy card with ScanManager's current risk items after the privacy screen
     * returns. This happens only when a PRIVACY row exists and its holder is currently bound as a
     * PrivacyViewHolder.
     */
    private void refreshPrivacy() {
        if (findPrivacyIndex() != -1
                && resultList.findViewHolderForAdapterPosition(findPrivacyIndex()) instanceof ScanResultAdapter.PrivacyViewHolder) {
            adapter.bindPrivacyCard(scanManager.getRiskItems(), findPrivacyIndex());
        }
    }

    /**
     * Index of the first PRIVACY row, or -1 when there is none.
     */
    private int findPrivacyIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equals(Constant.ResultType.PRIVACY)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Acts on the row at selectedPosition according to its type. Rows that need no outside step
     * are removed at once through removeSelectedItem. BROWSING, SEARCH and GARBAGE first run
     * MSG_PROGRESS_LIST, and VULNERABILITY first runs MSG_PROGRESS_ITEM; both progress bars remove
     * the row at the end. APPLOCK_TWO, USEAGE and TROJAN wait on another screen or dialog with
     * userNavigated false. If selectedPosition is past the end, only handled data is sent.
     */
    private void processNext() {
        if (items.size() == 0) {
            playExitAnimation();
            if (processType.equals(ProcessType.DEEP_SCAN)) {
                ScanReporter.onDeepScanCleaned();
            }
        } else if (items.size() > selectedPosition) {
            resultList.scrollToPosition(selectedPosition);

            String key = items.get(selectedPosition).getType();
            if (key.equals(Constant.ResultType.APPLOCK_ONE)) {
                // In the batch the lock card is recorded as not set up and is dropped without
                // opening the settings.
                scanManager.recordSpecialScan(ScanManager.SpecailScanType.LOCK_STATE, false);
                removeSelectedItem();
            } else if (key.equals(Constant.ResultType.APPLOCK_TWO)) {
                userNavigated = false;
                requestPermissionCheck(REQUEST_APPLOCK_USAGE);
                StatsReporter.logPermissionGuide("3");
            } else if (key.equals(Constant.ResultType.VULNERABILITY)) {
                scanManager.acknowledgeRiskWarning();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_ITEM, 20);
            } else if (key.equals(Constant.ResultType.USEAGE)) {
                userNavigated = false;
                // The dialog decides the outcome. Confirming opens the guide, and
                // onPermissionResultCheck finishes the row. Cancelling records the decline and
                // drops the row.
                UsageDialog usageDialog = new UsageDialog(this);
                usageDialog.setOnActionListener(new UsageDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        requestPermissionCheck(REQUEST_USAGE);
                        StatsReporter.logPermissionGuide("3");
                    }

                    @Override
                    public void onCancel() {
                        scanManager.recordSpecialScan(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        removeSelectedItem();
                    }
                });
                usageDialog.show();
                StatsReporter.logUsageDialogShown("0");
            } else if (key.equals(Constant.ResultType.PROTECTION)) {
                scanManager.markProtectionDone();
                removeSelectedItem();
            } else if (key.equals(Constant.ResultType.TROJAN)) {
                userNavigated = false;
                // Uninstall is requested and the batch pauses until onActivityResult for
                // REQUEST_TROJAN either removes the row or steps past it.
                ThreatInfo threatInfo = (ThreatInfo) items.get(selectedPosition).getContent();
                tinter.uninstallApp(threatInfo.getPackageName(), REQUEST_TROJAN);
                List<String> list = new ArrayList<>();
                list.add(threatInfo.getPackageName());
                StatsReporter.logThreatAction("0", "0", list);
            } else if (key.equals(Constant.ResultType.TROJAN_FILE)) {
                userNavigated = false;
                ThreatInfo threatInfo = (ThreatInfo) items.get(selectedPosition).getContent();
                String filePath = threatInfo.getFilePath();
                // The file is deleted only when FileDeleter reports that it exists; the row is
                // removed either way.
                if (FileDeleter.exists(filePath)) {
                    FileDeleter.delete(filePath);
                }
                removeSelectedItem();
                List<String> list = new ArrayList<>();
                list.add(threatInfo.getPackageName());
                StatsReporter.logThreatAction("0", "2", list);
            } else if (key.equals(Constant.ResultType.PRIVACY)) {
                // Security scans ignore all privacy risks, while other scans delete them.
                if (processType.equals(ProcessType.SECURITY_SCAN)) {
                    scanManager.ignoreAllRisks();
                } else {
                    scanManager.deleteAllRisks();
                }
                removeSelectedItem();
            } else if (key.equals(Constant.ResultType.BROWSING)) {
                scanManager.cleanBrowserHistory();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_LIST, 20);
            } else if (key.equals(Constant.ResultType.SEARCH)) {
                scanManager.cleanSearchHistory();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_LIST, 20);
            } else if (key.equals(Constant.ResultType.CLIPBOARD)) {
                scanManager.clearClipboard();
                removeSelectedItem();
            } else if (key.equals(Constant.ResultType.GARBAGE)) {
                scanManager.cleanJunk();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_LIST, 20);
            } else if (key.equals(Constant.ResultType.VIRUS) || key.equals(Constant.ResultType.PERMISSION)) {
                // Placeholder rows carry no work and are simply removed, which is how the batch
                // clears them before the exit.
                removeSelectedItem();
            }
        }
        // Runs after every pass, including the empty-list pass that starts the exit.
        tinter.sendHandleDatas();
    }

    private void addGarbage() {
        // Adds the junk row only when there is junk, and stores its size for the shrinking counter
        // in MSG_PROGRESS_LIST.
        if (scanManager.hasJunk()) {
            addResult(Constant.ResultType.GARBAGE, Long.valueOf(scanManager.getJunkSize()));
            junkSize = scanManager.getJunkSize();
        }
    }

    private String getStringRes(int i) {
        return getResources().getString(i);
    }

    /**
     * Appends the placeholder rows after all real rows. VIRUS is added unless the level is THREE.
     * PERMISSION is added when ScanManager has no privacy risks, which also sets permissionCounted
     * to false so that header counts leave the row out. countRemaining excludes both.
     */
    private void addPermissionAndVirus() {
        if (riskLevel != Category.THREE) {
            addResult(Constant.ResultType.VIRUS, null);
        }
        if (!scanManager.hasRisks()) {
            permissionCounted = false;
            addResult(Constant.ResultType.PERMISSION, null);
        }
    }

    /**
     * The ProcessType extra must be present because it is dereferenced at once. Security scans
     * take the level stored in ScanManager, and other scans derive it from the virus and risk
     * maps. At ZERO the screen hands straight over to the next result screen and finishes, and
     * onCreate skips the rest of its setup. At ONE only junk (for security scans) and placeholders
     * are listed.
     */
    private void readIntentAndScan() {
        processType = (ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
        scanManager = ScanManager.getInstance();
        if (processType.equals(ProcessType.SECURITY_SCAN)) {
            riskLevel = scanManager.getState();
        } else {
            riskLevel = computeInitialRisk();
        }

        if (riskLevel == Category.ZERO) {
            rootView.setBackgroundColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.blue_main));
            coordinator.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);
            tinter.openResultScreen(processSource, true, processType);
            finish();
        } else if (riskLevel == Category.ONE) {
            if (processType.equals(ProcessType.SECURITY_SCAN)) {
                addGarbage();
            }
            addPermissionAndVirus();
        } else if (riskLevel == Category.TWO) {
            collectStandardResults();
            addPermissionAndVirus();
        } else if (riskLevel == Category.THREE) {
            collectResults();
            addPermissionAndVirus();
        }

        // For security scans, the starting level is written back to ScanManager.
        if (processType == ProcessType.SECURITY_SCAN) {
            scanManager.saveState(riskLevel);
        }
    }

    /**
     * Maps the given row positions to analytics enum values and adds each new value to
     * analysisTypes, which onDestroy reports. It stops at the first position past the end of
     * items. A type with no match reuses the value from the previous position, or NONE for the
     * first.
     */
    private void collectAnalysisTypes(List<Integer> list) {
        AnalyseScanResultEnum resultEnum = AnalyseScanResultEnum.NONE;
        for (int i = 0; i < list.size(); i++) {
            int intValue = list.get(i);
            if (intValue >= items.size()) {
                break;
            }
            String type = items.get(intValue).getType();
            if (type.equals(Constant.ResultType.PROTECTION)) {
                resultEnum = AnalyseScanResultEnum.REAL_TIME_PROTECTION;
            } else if (type.equals(Constant.ResultType.TROJAN)
                    || type.equals(Constant.ResultType.TROJAN_FILE)) {
                resultEnum = AnalyseScanResultEnum.TORJAN;
            } else if (type.equals(Constant.ResultType.PRIVACY)) {
                resultEnum = AnalyseScanResultEnum.PERMISSION;
            } else if (type.equals(Constant.ResultType.BROWSING)) {
                resultEnum = AnalyseScanResultEnum.BROWSING;
            } else if (type.equals(Constant.ResultType.SEARCH)) {
                resultEnum = AnalyseScanResultEnum.SEARCH;
            } else if (type.equals(Constant.ResultType.CLIPBOARD)) {
                resultEnum = AnalyseScanResultEnum.CLIP;
            } else if (type.equals(Constant.ResultType.GARBAGE)) {
                resultEnum = AnalyseScanResultEnum.JUNK;
            } else if (type.equals(Constant.ResultType.USEAGE)) {
                resultEnum = AnalyseScanResultEnum.USAGE;
            } else if (type.equals(Constant.ResultType.APPLOCK_ONE)) {
                resultEnum = AnalyseScanResultEnum.APP_LOCK_GUIDE;
            } else if (type.equals(Constant.ResultType.APPLOCK_TWO)) {
                resultEnum = AnalyseScanResultEnum.APP_LOCK_USAGE;
            } else if (type.equals(Constant.ResultType.VULNERABILITY)) {
                resultEnum = AnalyseScanResultEnum.VULNERABILITY;
            }
            if (!analysisTypes.contains(resultEnum)) {
                analysisTypes.add(resultEnum);
            }
        }
    }

    List<AnalyseScanResultEnum> analysisTypes = new ArrayList<>();

    /**
     * Number of rows still needing action: all rows minus each row whose type is the VIRUS or
     * PERMISSION constant itself (compared with ==), never below 0. For example, PRIVACY, VIRUS
     * and PERMISSION give 3 - 2 = 1.
     */
    private int countRemaining() {
        int count = items.size();
        for (ScanResultItem item : items) {
            if (item.getType() != Constant.ResultType.PERMISSION) {
                if (item.getType() == Constant.ResultType.VIRUS) {
                    count--;
                } else {
                    count = count;
                }
            } else {
                count--;
            }
        }
        return count < 0 ? 0 : count;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends handled data and finishes, consuming the key, the same as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tinter.sendHandleDatas();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (transferDialog != null) {
            transferDialog.cancelPendingTasks();
        }
        super.onDestroy();
        // Clearing the handler drops pending progress steps, delayed removals and the usage-access
        // poll, so none of them run after the views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Collected analytics types are reported once, here.
        if (analysisTypes.size() > 0) {
            StatsReporter.logResultTypes(analysisTypes);
        }
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_white_list:
                Intent white = new Intent(ScanResultActivity.this, WhiteListActivity.class);
                startActivity(white);
                break;
            case R.id.btn_process:
                // The process button restarts the batch from the first row.
                selectedPosition = 0;
                processNext();
                StatsReporter.logProcessClick();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For the browsing, search, privacy and vulnerability screens, the row is removed only
        // when the returned result code equals the request code. The app-lock guide removes its
        // row for any result.
        switch (requestCode) {
            case REQUEST_BROWSING:
                if (resultCode == REQUEST_BROWSING) {
                    handleItemAction(Constant.ResultType.BROWSING);
                }
                break;
            case REQUEST_SEARCH:
                if (resultCode == REQUEST_SEARCH) {
                    handleItemAction(Constant.ResultType.SEARCH);
                }
                break;
            case REQUEST_PRIVACY:
                if (resultCode == REQUEST_PRIVACY) {
                    handleItemAction(Constant.ResultType.PRIVACY);
                }
                refreshPrivacy();
                break;
            case REQUEST_APPLOCK_GUIDE:
                handleItemAction(Constant.ResultType.APPLOCK_ONE);
                break;
            case REQUEST_APPLOCK_USAGE: {
                onPermissionResultCheck(REQUEST_APPLOCK_USAGE, Constant.ResultType.APPLOCK_TWO);
            }
            break;
            case REQUEST_USAGE: {
                onPermissionResultCheck(REQUEST_USAGE, Constant.ResultType.USEAGE);
            }
            break;
            case REQUEST_TROJAN:
                // Acts only if the row at selectedPosition is still a TROJAN row. If the app is
                // still installed, the user path resets selectedPosition and keeps the row, while
                // the batch skips it by moving to the next index. If the app is gone, the risk is
                // dropped and after 500 ms the row is removed by position (user path) or through
                // removeSelectedItem (batch).
                if (items.size() > selectedPosition) {
                    ScanResultItem item = items.get(selectedPosition);
                    if (item.getType().equalsIgnoreCase(Constant.ResultType.TROJAN)) {
                        ThreatInfo threatInfo = (ThreatInfo) item.getContent();
                        if (PackageChecker.isInstalled(this, threatInfo.getPackageName())) {
                            if (userNavigated) {
                                selectedPosition = 0;
                            } else {
                                selectedPosition++;
                                processNext();
                            }
                        } else {
                            scanManager.removeRisk(threatInfo);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (userNavigated) {
                                        removeAt(selectedPosition);
                                        selectedPosition = 0;
                                    } else {
                                        removeSelectedItem();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
                break;
            case REQUEST_VULNERABILITY: {
                if (resultCode == REQUEST_VULNERABILITY) {
                    scanManager.acknowledgeRiskWarning();
                    handleItemAction(Constant.ResultType.VULNERABILITY);
                }
            }
            break;
        }
    }

    /**
     * Used for scans other than security scans: THREE with any virus entry, TWO with any privacy
     * risk, otherwise ZERO. ONE is never returned, so without viruses or privacy risks the screen
     * goes straight to the next one.
     */
    public Category computeInitialRisk() {
        if (scanManager.getVirusItems().size() > 0) {
            return Category.THREE;
        }
        if (scanManager.getRiskItems().size() > 0) {
            return Category.TWO;
        }
        return Category.ZERO;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        tinter = new ResultPresenter(this);
        // The MSG_ANIMATE_IN branch reads views that are bound later in onCreate. This works
        // because only prepareAnimation sends that message, and it runs after bindViews and
        // setupRecycler.
        handler = new Handler() {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case MSG_ANIMATE_IN:
                        TranslateAnimation appBarTa, toolBarTa, ta;

                        // The list slides up from 1.5 times its own height over 700 ms and scrolls
                        // to the top as it starts. When it lands, the bottom buttons appear and
                        // slide in from 1.4 times their height in 100 ms. The app bar slides from
                        // 1.4 times its height over 500 ms and then shows the toolbar.
                        ta = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 1.5f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f);

                        toolBarTa = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 1.4f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f);

                        final TranslateAnimation finalToolBarTa = toolBarTa;

                        appBarTa = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 1.4f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f);

                        appBarTa.setDuration(500);
                        ta.setDuration(700);
                        toolBarTa.setDuration(100);
                        appBarTa.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                toolbar.setVisibility(View.VISIBLE);
                            }
                        });

                        ta.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                resultList.scrollToPosition(0);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottomButtons.setVisibility(View.VISIBLE);
                                bottomButtons.startAnimation(finalToolBarTa);
                            }
                        });

                        appBar.startAnimation(appBarTa);
                        resultList.startAnimation(ta);
                        break;



                    case MSG_CHECK_EMPTY:
                        // The size test always holds, so every MSG_CHECK_EMPTY continues the
                        // batch; processNext handles the empty list itself.
                        if (items.size() >= 0) {
                            processNext();
                        }
                        break;
                    case MSG_PROGRESS_LIST:
                        // Advances the progress bar of the row at selectedPosition by 10 every 30
                        // ms. Values 0 through 100 are drawn, and the step after 100 resets
                        // progress and removes the row, for 11 drawn steps in all. If no
                        // ResultViewHolder is bound at that position, nothing is rescheduled.
                        RecyclerView.ViewHolder holder = resultList.findViewHolderForAdapterPosition(selectedPosition);
                        if (holder instanceof ScanResultAdapter.ResultViewHolder) {
                            ScanResultAdapter.ResultViewHolder viewHolder = (ScanResultAdapter.ResultViewHolder) holder;
                            viewHolder.progress.setProgress(progress);
                            if (items.get(selectedPosition).getType().equals(Constant.ResultType.GARBAGE)) {
                                // The junk counter shrinks by the current percentage at each step.
                                // For example, 1000 bytes stays 1000 at 0, becomes 900 at 10 and
                                // 720 at 20, and reaches 0 at 100.
                                junkSize = (long) (junkSize * (1.0f - (progress / 100.0f)));
                                viewHolder.resultNum.setText(AppIconLoader.formatSize(junkSize));
                            }
                            progress += 10;
                            if (progress > 100) {
                                progress = 0;
                                removeSelectedItem();
                            } else {
                                handler.sendEmptyMessageDelayed(MSG_PROGRESS_LIST, 30);
                            }
                        }
                        break;
                    case MSG_PROGRESS_ITEM:
                        // The same 10-per-30-ms loop for a DangerViewHolder, used by the
                        // vulnerability row, without a size counter.
                        RecyclerView.ViewHolder dangerViewHolder = resultList.findViewHolderForAdapterPosition(selectedPosition);
                        if (dangerViewHolder instanceof ScanResultAdapter.DangerViewHolder) {
                            ScanResultAdapter.DangerViewHolder viewHolder2 = (ScanResultAdapter.DangerViewHolder) dangerViewHolder;
                            viewHolder2.progressBar.setProgress(progress);
                            progress += 10;
                            if (progress > 100) {
                                progress = 0;
                                removeSelectedItem();
                            } else {
                                handler.sendEmptyMessageDelayed(MSG_PROGRESS_ITEM, 30);
                            }
                        }
                        break;
                }
            }
        };
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_result);

        // Views exist only after setContentView, so bindViews follows it, and readIntentAndScan,
        // which uses those views, comes after bindViews.
        bindViews();
        readIntentAndScan();

        // Nothing else is set up at ZERO, since readIntentAndScan has already finished the
        // activity.
        if (riskLevel != Category.ZERO) {
            applyRiskTheme();
            setupRecycler();
            prepareAnimation();
            setListeners();
            StatsReporter.logResultShown();
        }
    }
}
