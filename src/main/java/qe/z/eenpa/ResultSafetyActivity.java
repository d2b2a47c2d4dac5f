/*
 * Shows the result screen after a scan, clean, boost, battery, Wi-Fi, CPU cooling or notification
 * cleaning run, using the process type passed in the intent. loadResult bumps a stored enter
 * counter, fills the header and opens a ScanTransferDialog through updateByProcessType, and then
 * builds the shared cards list that a CardAdapter shows in a RecyclerView. The root layout stays
 * invisible until startSlideAnimation runs, which happens either when that dialog is dismissed or
 * directly for some types. initToolbar must run before loadResult because it binds the views that
 * loadResult writes to. initList must run after loadResult so the adapter starts with the filled
 * list. onNewIntent resets the per-result flags and repeats the same sequence for a new result.
 */
package qe.z.eenpa;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.ui.FastChargerDialog;
import com.valbelix.sty.view.card.model.BaseCardData;
import com.valbelix.sty.view.card.model.CommonCardData;
import com.valbelix.sty.view.card.model.GeneralCardData;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

import app.deepscan.DeepScanActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.milelia.AdItem;
import net.milelia.AppIconLoader;
import net.milelia.AdPreloader;
import net.milelia.BatteryLevelProvider;
import net.milelia.BaseActivity2;
import net.milelia.CardAdapter;
import net.milelia.CardFactory;
import net.milelia.CardView2;
import net.milelia.ColorUtils;
import net.milelia.ConfigManager;
import net.milelia.EventDispatcher;
import net.milelia.GeneralCard;
import net.milelia.HlgAdManager;
import net.milelia.HomeCardPresenter;
import net.milelia.PagerCardData;
import net.milelia.PrefsManager;
import net.milelia.PrefWriter;
import net.milelia.AppComparator;
import net.milelia.RunningAppManager;
import android.support.v7.widget.DefaultItemAnimator;
import net.milelia.ScanTransferDialog;
import net.milelia.ScrollHelper;
import net.milelia.SmartChargerCard;
import net.milelia.Analytics;
import net.milelia.AppUsageChecker;

import app.home.HomeActivity;

import app.booster.BoosterApp;

/**
 * Serves as its own click listener for the white list row and receives showAd calls, which add one
 * ad card into the list.
 */
public class ResultSafetyActivity extends BaseActivity2 implements View.OnClickListener, CardView2 {


    private final String tag = "ResultSafetyActivity";
    private TextView titleText;
    private TextView stateText;
    private TextView descText;
    private RecyclerView resultRecycler;
    private RelativeLayout topLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Set by loadResult, with NOTIFICATION_CLEANER as the fallback when the extra is missing or
     * has the wrong type; onClick reads it later to pick the rescan target.
     */
    private AppEntity.ProcessType processType;
    private RelativeLayout rootLayout;
    private RelativeLayout whiteListLayout;
    /**
     * Only overwritten when the intent carries a non-empty value, so after onNewIntent it can
     * still hold the state from an earlier intent.
     */
    private String scanState;
    /**
     * Created on the thread that builds the activity, so every delayed runnable posted here runs
     * on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Holds the most recent dialog only; each showResultDialog call replaces it, and onDestroy
     * cancels its pending tasks.
     */
    private ScanTransferDialog resultDialog;
    private int pendingIndex = 0;
    /**
     * Kept equal to cards.size() after loadResult and after showAd inserts its card.
     */
    private int cardCount = 0;
    private AppBarLayout appBar;
    /**
     * Created in onCreate; it supplies the general cards, loads the result ad and shows the score
     * dialog on exit.
     */
    private HomeCardPresenter cardFactory;
    private CardAdapter cardAdapter;
    /**
     * Guards showAd so that only one ad card is inserted for the life of this activity;
     * onNewIntent does not clear it.
     */
    private boolean extraCardAdded;
    /**
     * Cycles from 1 to 6 across visits and is passed to the presenter to choose which general
     * cards to build.
     */
    private int enterCount;
    private boolean guideShown = false;

    /**
     * Once true, showResultDialog returns without creating a dialog; exitPage and the deep scan
     * rescan set it.
     */
    private boolean finishing = false;
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static int cardLimit = 2;
    /**
     * Makes sure the app lock card goes in at most once per load, because addStateCard is called
     * twice for every process type.
     */
    private boolean safeCardAdded = false;
    /**
     * When true, addOptionalCard adds nothing; onNewIntent resets it to false.
     */
    private boolean privacyCardShown = false;
    /**
     * Preference key of the counter that loadResult increments; it stays null for types that have
     * no counter.
     */
    private String statPage = null;
    private boolean pendingFlag = false;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    private void ignoreText(String key) {
    }

    private void reserved() {
    }

    /**
     * Polls every 500 ms; it stops rescheduling as soon as the activity is no longer in the
     * foreground or AppIconLoader reports an animation in progress.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy first keeps only one pending instance, even if the runnable
            // is posted from more than one place.
            handler.removeCallbacks(checkRunnable);
            if (!AppIconLoader.isForeground(ResultSafetyActivity.this) || AppIconLoader.isAnimating(ResultSafetyActivity.this)) {
                return;
            }
            handler.postDelayed(checkRunnable, 500);
        }
    };

    /**
     * Inserts the ad card at index 1, right after the first card; ArrayList.add(1, …) needs at
     * least one card in the list, or it throws IndexOutOfBoundsException.
     */
    @Override
    public void showAd(AdItem item, String slot) {
        if (!extraCardAdded) {
            cards.add(1, CardFactory.createCard(slot, item));
            cardCount = cards.size();
            // Attaching the adapter again makes the RecyclerView drop its current item views and
            // bind them again from the updated list.
            resultRecycler.setAdapter(cardAdapter);
            cardAdapter.setCards(cards);
            extraCardAdded = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 12345 stops the checkRunnable polling loop.
        if (requestCode == 12345) {
            handler.removeCallbacks(checkRunnable);
        }
    }

    /**
     * Rebuilds everything from an intent: the enter counter, the process type, the statistics, the
     * header text and dialog, and finally the ordered card list and the per-page counter.
     */
    private void loadResult(Intent intent) {

        // the enter counter runs from 1 to 6 and then starts over
        enterCount = PrefWriter.getInt(ResultSafetyActivity.this, protoConstants.ENTER_RESULT_COUNT, 0);
        // Example: a stored value of 6 becomes 7 and wraps to 1, and a first visit with no stored
        // value gives 0 + 1 = 1.
        ++enterCount;
        if (enterCount == 7) {
            enterCount = 1;
        }
        PrefWriter.putInt(ResultSafetyActivity.this, protoConstants.ENTER_RESULT_COUNT, enterCount);
        // Cards from the previous intent are dropped, and the empty list is pushed to an existing
        // adapter so it does not keep showing them.
        cards.clear();
        if (cardAdapter != null) {
            cardAdapter.setCards(cards);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra(protoConstants.SCAN_STATE))) {
            scanState = intent.getStringExtra(protoConstants.SCAN_STATE);
        }
        // A ClassCastException from an extra of another type lands in the catch; a missing extra
        // yields null, which the next check handles.
        try {
            processType = (AppEntity.ProcessType) intent.getSerializableExtra(Constant.ProcessKey.ProcessType);
        } catch (Exception e) {
            processType = AppEntity.ProcessType.NOTIFICATION_CLEANER;
        }
        if (processType == null) {
            processType = AppEntity.ProcessType.NOTIFICATION_CLEANER;
        }

        // The ordinal and the inherited processSource field identify the entry in the analytics
        // report.
        Analytics.reportEnter(processType.ordinal(), this.processSource);
        // Security scans fold their current numbers into the accumulated statistics before
        // saveStatistics stores them.
        if (processType == AppEntity.ProcessType.SECURITY_SCAN) {
            ScanManager.getInstance().accumulateStatistics();
        }
        ScanManager.getInstance().saveStatistics(processType);
        // The first scan time is written once, in the yyyy-MM-dd HH:mm:ss pattern, and is never
        // overwritten once it is present.
        String first_scan_time = PrefWriter.getString(BoosterApp.getAppContext(), Constant.Pref.FIRST_SCAN_TIME, "");
        if (TextUtils.isEmpty(first_scan_time)) {

            PrefWriter.putString(BoosterApp.getAppContext(), Constant.Pref.FIRST_SCAN_TIME, timeFormat.format(new Date()));
        }
        AdPreloader.getInstance(this).preload();
        // Binds stateText and descText, which updateByProcessType on the next line writes to, so
        // this order is required.
        initTitleGradient();
        updateByProcessType(processType, intent);
        statPage = null;
        // Each case follows a similar order: a process card, the app lock card if the fast charger
        // is off, the general cards, the optional notification card, the top apps card, and then
        // the app lock card if the fast charger is on.
        switch (processType) {
            case SECURITY_SCAN:
                statPage = PrefsManager.HlgKeys.hlgSecurityTimes;
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.SCAN);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                // Only security scans end with a statistics card built from the global result.
                AppEntity.StatisticResult statis = ScanManager.getInstance().getGlobalResult();
                cards.add(CardFactory.createStatisticCard(statis));
                addStateCard(false);
                break;

            case DEEP_SCAN:
                statPage = PrefsManager.HlgKeys.hlgScanTimes;
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.DEEP_SCAN));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.SDSCAN);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                // Deep scans fetch the global result here but add no statistics card.
                ScanManager.getInstance().getGlobalResult();
                addStateCard(false);
                break;

            case BATTERY:
                statPage = PrefsManager.HlgKeys.hlgBatteryTimes;
                int phone_on = intent.getIntExtra(Constant.ProcessKey.Battery.PhoneTimeOn, 0);
                int wifi_on = intent.getIntExtra(Constant.ProcessKey.Battery.WifiTimeOn, 0);
                int video_on = intent.getIntExtra(Constant.ProcessKey.Battery.VidioTimeOn, 0);
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.BATTERY));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.BATTERY);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                addStateCard(false);
                ignoreText(LibConstants.PrefKeys.batteryKey);
                break;

            case CLEAN:
                statPage = PrefsManager.HlgKeys.hlgCleanTimes;
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.CLEAN));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.CLEAN);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                addStateCard(false);
                ignoreText(LibConstants.PrefKeys.cleanKey);
                break;

            // Wi-Fi sets no statPage and skips the optional notification card, so no counter is
            // incremented for it.
            case WIFI:
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.WIFI));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.WIFI);
                checkFastChargeGuide(false);
                addTopAppCards();
                addStateCard(false);
                break;

            case PHONE_BOOST:
                statPage = PrefsManager.HlgKeys.hlgBoostTimes;
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.PHONE_BOOST));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.PHONEBOOSTER);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                addStateCard(false);
                break;

            case PRIVACY_CLEAN:
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.PRIVACY_CLEAN));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.SDSCAN);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                addStateCard(false);
                break;

            case CPU_COOLER:
                statPage = PrefsManager.HlgKeys.hlgCpuTimes;
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.CPU_COOLER));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.CPUCOOLING);
                checkFastChargeGuide(false);
                addOptionalCard();
                addTopAppCards();
                addStateCard(false);
                break;

            // The notification cleaner reuses the CLEAN process card but asks for its own general
            // card type.
            case NOTIFICATION_CLEANER:
                cards.add(CardFactory.createProcessCard(AppEntity.ProcessType.CLEAN));
                addStateCard(true);
                checkFastChargeGuide(true);
                addGeneralCards(GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER);
                checkFastChargeGuide(false);
                addTopAppCards();
                addStateCard(false);
                break;
        }
        // Cases that leave statPage null, such as WIFI, PRIVACY_CLEAN and NOTIFICATION_CLEANER,
        // skip the show date update and the counter below.
        cardCount = cards.size();
        // Only types that set statPage update the ad show date and increment their page counter.
        if (!TextUtils.isEmpty(statPage)) {
            HlgAdManager.getInstance().updateShowDate();
            PrefsManager.getInstance().incrementCount(statPage);
        }
    }

    private void checkFastChargeGuide(boolean before) {
        if (guideShown || ConfigManager.getInstance(this).fastcharge_guid_open) {

        }
    }

    /**
     * Creates a new adapter over the shared cards list each time it runs, which is why onNewIntent
     * calls it again after loadResult.
     */
    private void initList() {

        resultRecycler = (RecyclerView) findViewById(R.id.result_desc);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardAdapter = new CardAdapter(this, cards);

        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.setItemAnimator(new DefaultItemAnimator());
        resultRecycler.setAdapter(cardAdapter);
        resultRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the header alpha is recalculated
                // only once scrolling has stopped.
                if (newState == 0) {
                    updateTitleAlpha(ScrollHelper.getScrollRatio(ResultSafetyActivity.this, resultRecycler));
                }
            }
        });
        // fastChargeCallback removes the fast charger card after it flips; cardCallback handles
        // general card actions.
        cardAdapter.setListeners(fastChargeCallback, cardCallback);
    }

    GeneralCard.CardActionListener cardCallback = new GeneralCard.CardActionListener() {

    };

    /**
     * After 500 ms it posts a ProcessFinishedChangeBackground event through the EventDispatcher so
     * that subscribers can change their background.
     */
    private void postScanFinished() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScanResultEvent.ProcessFinishedChangeBackground backgroundEvent = new ScanResultEvent.ProcessFinishedChangeBackground();
                EventDispatcher.getInstance().post(backgroundEvent);
            }
        }, 500);
    }

    /**
     * Makes the root visible and slides it up from one full own height below its place to its
     * resting position over 600 ms; at the end it calls buildFastChargeAnimation.
     */
    private void startSlideAnimation() {
        rootLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(600);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buildFastChargeAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.startAnimation(translateAnimation);
    }

    /**
     * Fades the big header as the bar collapses; for example, 0.25 gives alpha 0.75 with the
     * toolbar title hidden, while 1 or more (and NaN, which fails both comparisons) leaves the
     * header transparent and shows the toolbar title.
     */
    private void updateTitleAlpha(float percent) {
        if (percent >= 0 && percent < 1) {
            topLayout.setAlpha(1 - percent);
            titleText.setVisibility(View.GONE);
        } else {
            topLayout.setAlpha(0);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for security and deep scans, which show the description, the white list row and the
     * state line together.
     */
    private void updateResultText(AppEntity.ProcessType type) {
        descText.setVisibility(View.VISIBLE);
        whiteListLayout.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        int problemNum = ScanManager.getInstance().getCurrentResult().fondProblemNum;
        // && binds tighter than ||, so this is safe when scanState equals SAFE or when problemNum
        // is zero or less; for example, 3 problems with an empty scanState gives "3 " plus the
        // problem text.
        if (!TextUtils.isEmpty(scanState) && scanState.equals(protoConstants.SAFE) || problemNum <= 0) {
            descText.setText(getResources().getString(R.string.safe_state_secure_content));
            showResultDialog(type, getResources().getString(R.string.safe_state_safe));
        } else {
            String desc = problemNum + " " + getResources().getString(R.string.safe_state_problem_content);
            descText.setText(desc);
            showResultDialog(type, getResources().getString(R.string.safe_state_safe));
        }
        // The state line and the toolbar title get the safe text in both branches; only the
        // description changes.
        stateText.setText(getResources().getString(R.string.safe_state_safe));
        titleText.setText(getResources().getString(R.string.safe_state_safe));
    }

    /**
     * The list stays hidden until this dialog is dismissed, because the dismiss listener is what
     * starts the slide-in animation.
     */
    private void showResultDialog(AppEntity.ProcessType type, String content) {
        if (finishing) {
            return;
        }
        resultDialog = new ScanTransferDialog(this, type, content);
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startSlideAnimation();
            }
        });
        resultDialog.show();
    }

    /**
     * Hides the root first; each case then sets the header views and shows a dialog, and some
     * cases also start the slide right away instead of waiting for the dismissal.
     */
    private void updateByProcessType(AppEntity.ProcessType type, Intent intent) {
        rootLayout.setVisibility(View.INVISIBLE);
        switch (type) {
            case SECURITY_SCAN:
                updateResultText(AppEntity.ProcessType.SECURITY_SCAN);
                break;

            case DEEP_SCAN:
                updateResultText(AppEntity.ProcessType.DEEP_SCAN);
                break;

            case CLEAN:
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                // A positive size shows the formatted value, its unit and the clean label, and
                // stores the raw byte count in AdPreloader; zero or a missing extra shows the
                // no-junk text.
                long cleanSpace = intent.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                if (cleanSpace > 0) {
                    stateText.setText(AppIconLoader.formatSizeValue(cleanSpace) + AppIconLoader.getUnit(cleanSpace) + " "
                            + getString(R.string.safe_head_clean));
                    titleText.setText(AppIconLoader.formatSizeValue(cleanSpace) + AppIconLoader.getUnit(cleanSpace) + " "
                            + getString(R.string.safe_head_clean));
                    showResultDialog(AppEntity.ProcessType.CLEAN, AppIconLoader.formatSizeValue(cleanSpace) + AppIconLoader.getUnit(cleanSpace) + " "
                            + getString(R.string.safe_head_clean));
                    AdPreloader.getInstance(this).saveLong(LibConstants.ConfigKeys.keyCleanSpace, cleanSpace);
                } else {
                    stateText.setText(getResources().getString(R.string.safe_state_no_junks));
                    titleText.setText(getResources().getString(R.string.safe_state_no_junks));
                    showResultDialog(AppEntity.ProcessType.CLEAN, getResources().getString(R.string.safe_state_no_junks));

                    // Languages whose no-junk text runs longer get the smaller dimension
                    // resources; other languages keep the layout sizes.
                    if ("fr".equals(AppIconLoader.getLanguageCode(this))) {
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                    } else if ("el".equals(AppIconLoader.getLanguageCode(this))) {
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    } else if ("ms".equals(AppIconLoader.getLanguageCode(this))) {
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }
                }

                break;

            case BATTERY:
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                // Type 0 shows the full text, and type 1 shows either the full text or the saved
                // time; any other value leaves the header text unchanged and opens no dialog.
                int resultTpe = intent.getIntExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                int hour = intent.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, 0);
                int ms = intent.getIntExtra(Constant.ProcessKey.Battery.SaveTimeMinute, 0);
                switch (resultTpe) {
                    case 0:
                        stateText.setText(getResources().getString(R.string.safe_state_safe_full));
                        titleText.setText(getResources().getString(R.string.safe_state_safe_full));
                        showResultDialog(AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        break;

                    case 1:
                        // When the provider reports level 1, the full-charge text is shown instead
                        // of a saved time.
                        if (BatteryLevelProvider.getInstance(this).getBatteryLevel() == 1) {
                            stateText.setText(getResources().getString(R.string.safe_state_safe_full));
                            titleText.setText(getResources().getString(R.string.safe_state_safe_full));
                            showResultDialog(AppEntity.ProcessType.BATTERY, getResources().getString(R.string.safe_state_safe_full));
                        } else {
                            // Example: hour 0 and 45 minutes gives "45mins " plus the label; hour
                            // 2 and 5 minutes gives "2h 5mins " plus the label, and 2 * 60 + 5 =
                            // 125 minutes is stored.
                            String state = (hour == 0 ? "" : hour + "h ") + ms + "mins " + getString(R.string.safe_head_battery);
                            stateText.setText(state);
                            titleText.setText(state);

                            showResultDialog(AppEntity.ProcessType.BATTERY, state);
                            AdPreloader.getInstance(this).saveInt(LibConstants.ConfigKeys.keyBatteryTime, hour * 60 + ms);
                        }

                        break;
                }
                break;

            case PRIVACY_CLEAN:
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                // A positive count goes into both the description and the dialog; with zero, the
                // dialog still gets the "0 …" text, the description shows the secure text, and the
                // slide starts without waiting for the dismissal.
                int clearCount = intent.getIntExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 0);
                if (clearCount > 0) {
                    descText.setText(clearCount + " " + getResources().getString(R.string.safe_state_privacy_content));
                    showResultDialog(AppEntity.ProcessType.PRIVACY_CLEAN, clearCount + " " + getResources().getString(R.string.safe_state_privacy_content));
                } else {
                    showResultDialog(AppEntity.ProcessType.PRIVACY_CLEAN, clearCount + " " + getResources().getString(R.string.safe_state_privacy_content));
                    descText.setText(getResources().getString(R.string.safe_state_secure_content));
                    startSlideAnimation();
                }
                break;

            // The dialog opens first and the slide starts straight away, so the list appears
            // behind the dialog.
            case WIFI:
                showResultDialog(AppEntity.ProcessType.WIFI, getResources().getString(R.string.safe_head_wifi));
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.safe_head_wifi);
                titleText.setText(R.string.safe_head_wifi);
                startSlideAnimation();
                break;

            case PHONE_BOOST:
                whiteListLayout.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                // The boost score is shown as a percentage in the header, while the freed memory
                // goes into the description and is stored for AdPreloader.
                int boostScore = intent.getIntExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                long memory = intent.getLongExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                if (memory <= 0) {
                    stateText.setText(getResources().getString(R.string.safe_state_phone_booster));
                    titleText.setText(getResources().getString(R.string.safe_state_phone_booster));
                    descText.setVisibility(View.GONE);
                    showResultDialog(AppEntity.ProcessType.PHONE_BOOST, getResources().getString(R.string.safe_state_phone_booster));
                } else {
                    stateText.setText(getString(R.string.safe_head_booster_title) + boostScore + "%");
                    titleText.setText(getString(R.string.safe_head_booster_title) + boostScore + "%");
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(AppIconLoader.formatSize(memory) + " " + getString(R.string.safe_head_booster_desc));
                    showResultDialog(AppEntity.ProcessType.PHONE_BOOST, AppIconLoader.formatSize(memory) + " " + getString(R.string.safe_head_booster_desc));
                    AdPreloader.getInstance(this).saveLong(LibConstants.ConfigKeys.keyBoostSpace, memory);
                }
                // The slide starts right after the dialog opens, and then the header font sizes
                // are adjusted for the current language.
                startSlideAnimation();
                adjustTextSizes();
                break;

            case CPU_COOLER:
                // The intent must carry a DoneWithType extra here, because ordinal() is called on
                // it without a null check.
                Constant.DoneWithType doneWith = (Constant.DoneWithType) intent.getSerializableExtra(Constant.ProcessKey.DoneWithType);
                int doneType = doneWith.ordinal();
                String tempDropString = intent.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature);
                whiteListLayout.setVisibility(View.GONE);
                // EMPTY, or a missing temperature string, falls back to the generic temperature
                // text with language-specific sizes; otherwise the header shows the dropped label
                // followed by the temperature string.
                if (doneType == Constant.DoneWithType.EMPTY.ordinal()) {
                    descText.setVisibility(View.GONE);
                    stateText.setText(getString(R.string.safe_head_cpu_temp));
                    titleText.setText(getString(R.string.safe_head_cpu_temp));
                    showResultDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));

                    if ("el".equals(AppIconLoader.getLanguageCode(this))) {
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    } else if ("de".equals(AppIconLoader.getLanguageCode(this)) || "pt".equals(AppIconLoader.getLanguageCode(this))) {
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    } else if ("it".equals(AppIconLoader.getLanguageCode(this))) {
                        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                    }
                } else {

                    if (!TextUtils.isEmpty(tempDropString)) {
                        titleText.setText(getResources().getString(R.string.safe_head_cpu_dropped) + " " + tempDropString);
                        descText.setVisibility(View.GONE);
                        stateText.setText(getResources().getString(R.string.safe_head_cpu_dropped) + " " + tempDropString);
                        showResultDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_dropped) + " " + tempDropString);
                    } else {
                        descText.setVisibility(View.GONE);
                        stateText.setText(getString(R.string.safe_head_cpu_temp));
                        titleText.setText(getString(R.string.safe_head_cpu_temp));
                        showResultDialog(AppEntity.ProcessType.CPU_COOLER, getResources().getString(R.string.safe_head_cpu_temp));

                        if ("el".equals(AppIconLoader.getLanguageCode(this))) {
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        } else if ("de".equals(AppIconLoader.getLanguageCode(this)) || "pt".equals(AppIconLoader.getLanguageCode(this))) {
                            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        } else if ("it".equals(AppIconLoader.getLanguageCode(this))) {
                            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
                        }

                    }
                }
                break;

            case NOTIFICATION_CLEANER:
                whiteListLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                // A positive count is put in place of the %s in the template; for example, 4 gives
                // the template text with "4" in that spot.
                int listSize = intent.getIntExtra("listSize", 0);
                if (listSize > 0) {
                    String junksText = getResources().getString(R.string.safe_state_notification_junks).replace(
                            "%s", listSize + "");
                    stateText.setText(junksText);
                    titleText.setText(junksText);
                    showResultDialog(AppEntity.ProcessType.NOTIFICATION_CLEANER, junksText);
                } else {
                    stateText.setText(getResources().getString(R.string.label_appcons_noti_result_cleaned_activity));
                    titleText.setText(getString(R.string.label_appcons_noti_result_cleaned_activity));
                    showResultDialog(AppEntity.ProcessType.NOTIFICATION_CLEANER, getString(R.string.label_appcons_noti_result_cleaned_activity));
                }

                // For this group of languages, only the toolbar title is shrunk, whichever of the
                // two texts was chosen above.
                if (("ru".equals(AppIconLoader.getLanguageCode(this)) || "fr".equals(AppIconLoader.getLanguageCode(this))
                        || "nl".equals(AppIconLoader.getLanguageCode(this)) || "hr".equals(AppIconLoader.getLanguageCode(this))
                        || "ms".equals(AppIconLoader.getLanguageCode(this))) || "pt".equals(AppIconLoader.getLanguageCode(this))
                        || "ja".equals(AppIconLoader.getLanguageCode(this))|| "es".equals(AppIconLoader.getLanguageCode(this))
                        || "hu".equals(AppIconLoader.getLanguageCode(this))|| "in".equals(AppIconLoader.getLanguageCode(this))
                        || "id".equals(AppIconLoader.getLanguageCode(this))) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));

                }
                startSlideAnimation();
                break;
        }
    }

    /**
     * Binds the toolbar and header views and routes the navigation click to exitPage; on Lollipop
     * and newer it draws the status bar in the primary color.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.coll);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        titleText = (TextView) findViewById(R.id.toobar_title);
        whiteListLayout = (RelativeLayout) findViewById(R.id.rl_white_list);
        topLayout = (RelativeLayout) findViewById(R.id.ll_top_content);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootLayout.setFitsSystemWindows(true);
            appBar.setFitsSystemWindows(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ColorUtils.getColor(BoosterApp.getAppContext(), R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the white list row is handled: security scans open HomeActivity with rescan extras
        // and keep this screen, while deep scans start DeepScanActivity and finish this one.
        switch (v.getId()) {
            case R.id.rl_white_list:
                Intent intent = null;
                switch (processType) {
                    case SECURITY_SCAN:
                        intent = new Intent(ResultSafetyActivity.this, HomeActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultRescan);
                        intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN);
                        startActivity(intent);
                        break;

                    case DEEP_SCAN:
                        // Set before finish so that no later call opens a result dialog while the
                        // activity is closing.
                        finishing = true;
                        intent = new Intent(ResultSafetyActivity.this, DeepScanActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultRescan);
                        startActivity(intent);
                        finish();
                        break;

                }
                break;

        }
    }

    /**
     * Binds the two header texts and paints the state text with a vertical gradient as tall as one
     * line of text; MIRROR repeats the gradient flipped down any further lines.
     */
    private void initTitleGradient() {
        stateText = (TextView) findViewById(R.id.tv_result_state);
        descText = (TextView) findViewById(R.id.tv_result_desc);
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, stateText.getPaint().getTextSize(),
                ColorUtils.getColor(BoosterApp.getAppContext(), R.color.result_title_start),
                ColorUtils.getColor(BoosterApp.getAppContext(), R.color.result_title_end), Shader.TileMode.MIRROR);
        stateText.getPaint().setShader(linearGradient);
    }

    private void initListeners() {
        // Registration here is matched by the unregister call in onDestroy.
        EventDispatcher.getInstance().register(this);
        whiteListLayout.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Example: an offset of -150 with a range of 300 gives 0.5; a range of 0 gives 0/0
                // = NaN, which updateTitleAlpha treats as fully collapsed.
                float percent = (float) Math.abs(verticalOffset) / totalScrollRange;
                updateTitleAlpha(percent);
            }
        });
    }

    /**
     * Hides the result content when another part of the app posts HideSafeResultActivity; the null
     * check covers an event that arrives before the root is bound.
     */
    public void onEventMainThread(ScanResultEvent.HideSafeResultActivity event) {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // After exitPage shows the score dialog, the key event is still handed to the
                // superclass.
                exitPage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Setting finishing first stops any further result dialogs before the score dialog from the
     * presenter appears.
     */
    private void exitPage() {
        finishing = true;
        cardFactory.showScoreDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Clearing these flags lets the app lock and optional cards be added again for the new
        // result. loadResult then clears the old cards, and initList builds a fresh adapter over
        // the new ones.
        super.onNewIntent(intent);
        guideShown = false;
        safeCardAdded = false;
        privacyCardShown = false;
        // Expands the app bar again so the new result starts with the full header showing.
        expandAppBar();
        loadResult(intent);
        initList();
        postScanFinished();
    }

    private void expandAppBar() {
        appBar.setExpanded(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate, so it already exists while the
        // superclass sets up.
        cardFactory = new HomeCardPresenter(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safety_org);
        // This binds the views that loadResult uses: root, header, white list and app bar.
        initToolbar();
        loadResult(getIntent());
        initListeners();

        // The list is built after loadResult so the adapter starts with the filled card list.
        initList();
        postScanFinished();
        // Requests the ad for the first result slot after the card list exists.
        cardFactory.loadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE);
        reserved();
    }

    /**
     * Creates the dialog once and reuses it; it is shown only when AppIconLoader reports fast
     * charge as enabled, and its action removes the fast charger card from the list.
     */
    private void showFastCharger() {
        if (fastChargerDialog == null) {
            fastChargerDialog = new FastChargerDialog(ResultSafetyActivity.this);
        }
        if (AppIconLoader.isFastChargeEnabled(this)) {
            fastChargerDialog.show();
            Display d = getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams p = fastChargerDialog.getWindow().getAttributes();
            // the dialog spans the full screen width
            p.width = d.getWidth();
            fastChargerDialog.getWindow().setAttributes(p);
            fastChargerDialog.setListener(new FastChargerDialog.OnFastChargerListener() {
                @Override
                public void onFastChargerAction() {
                    fastChargerPos = -1;
                    // Keeps the last matching index; for example, [process, FastCharger, general]
                    // gives 1, and no match leaves -1.
                    for (int i = 0; i < cards.size(); ++i) {
                        if (cards.get(i).getCardType() == BaseCardData.CardType.FastCharger) {
                            fastChargerPos = i;
                        }
                    }
                    removeFastChargerCard();
                }
            });
            Analytics.reportFastChargeEvent("0");
        }
    }

    /**
     * Does nothing when the position is -1; otherwise the card is removed 250 ms later, using
     * whatever index fastChargerPos holds when the runnable runs.
     */
    private void removeFastChargerCard() {
        if (fastChargerPos != -1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cards.remove(fastChargerPos);
                    resultRecycler.setAdapter(cardAdapter);
                    cardAdapter.notifyItemRemoved(fastChargerPos);
                    cardAdapter.setCards(cards);
                }
            }, 250);
        }
    }

    /**
     * Builds a 300 ms move up by the view's own height that reverses and repeats without end, and
     * whose end callback opens the fast charger dialog.
     */
    private void buildFastChargeAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showFastCharger();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleanup dismisses the fast charger dialog, cancels the result dialog's tasks, stops the
        // polling loop and unregisters from events.
        super.onDestroy();

        if (fastChargerDialog != null) {
            fastChargerDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.cancelPendingTasks();
        }
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }
        EventDispatcher.getInstance().unregister(this);

        // The collected card interactions are reported once, and only when at least one was
        // recorded.
        if (dealResults.size() > 0) {
            Analytics.reportDealResults(dealResults);
        }
    }

    /**
     * The notification card needs usage access, no usage skip, privacyCardShown false, and a
     * notification icon, all at once.
     */
    private void addOptionalCard() {
        if (AppUsageChecker.hasUsageAccess(this)
                && !AppUsageChecker.isUsageSkipped(this)
                && !privacyCardShown) {
            if (AppIconLoader.hasNotificationIcon(this)) {

                cards.add(CardFactory.createNotificationCard(this));
            }
        }
    }

    /**
     * Needs the app lock enabled and usage access granted; the running apps are sorted with
     * AppComparator(true), and the card is added only when there are at least three.
     */
    private void addTopAppCards() {
        if (!PreferenceSettingUtils.getInstance().isLockEnabled() || !AppIconLoader.isUsageAccessGranted(this)) {
            return;
        }
        List appList = new ArrayList<>();

        List allLists = RunningAppManager.getInstance().getRunningApps();
        if (allLists != null && allLists.size() > 0) {
            Collections.sort(allLists, new AppComparator(true));
        }
        if (allLists == null || allLists.size() < 3) {
            return;
        }
        // at most the first five apps go into the card
        for (int i = 0; i < allLists.size(); i++) {
            if (i < 5) {
                appList.add(allLists.get(i));
            }
        }
        cards.add(CardFactory.createProcessListCard(this, appList));
    }

    /**
     * Portuguese and Japanese get the pt dimensions, French, Malay and Italian get the fr
     * dimensions, and other languages keep the layout sizes.
     */
    private void adjustTextSizes() {
        if ("pt".equals(AppIconLoader.getLanguageCode(this)) || "ja".equals(AppIconLoader.getLanguageCode(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_pt));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_pt));
        } else if ("fr".equals(AppIconLoader.getLanguageCode(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        } else if ("ms".equals(AppIconLoader.getLanguageCode(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        } else if ("it".equals(AppIconLoader.getLanguageCode(this))) {
            stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_head_state_fr));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.safe_result_tool_title_fr));
        }
    }

    /**
     * The list shared with CardAdapter; loadResult rebuilds it, showAd inserts into it and the
     * fast charger removal deletes from it, and each change is pushed to the adapter.
     */
    List<BaseCardData> cards = new ArrayList<>();
    /**
     * Holds each interaction type once, in the order first seen, and is reported in onDestroy.
     */
    List<LibConstants.AnalyseDealResultEnum> dealResults = new ArrayList<>();

    /**
     * Marks the cards at the given indexes as pinned and records a matching analytics type for
     * each one.
     */
    private void markCardsDealt(List<Integer> insertInfo) {
        LibConstants.AnalyseDealResultEnum type = LibConstants.AnalyseDealResultEnum.NONE;

        for (int i = 0; i < insertInfo.size(); ++i) {
            int insert = insertInfo.get(i).intValue();
            if (insert > insertInfo.size() - 1) {
                continue;
            }
            // The pinned flag makes sure a card is counted only the first time it is seen, even
            // across repeated calls.
            if (!cards.get(insert).isPinned()) {
                cards.get(insert).setPinned(true);
                BaseCardData.CardType cardType = cards.get(insert).getCardType();
                switch (cardType) {

                    case AppLock:
                        type = LibConstants.AnalyseDealResultEnum.APPLOCK_MORE_APPS;
                        break;

                    case PagerCard:
                        BaseCardData.CardType pagerType = ((PagerCardData)cards.get(insert)).getPagerType();
                        if (pagerType == BaseCardData.CardType.IgnoreCard) {
                            type = LibConstants.AnalyseDealResultEnum.INGORE;
                        } else if (pagerType == BaseCardData.CardType.ShareCard) {
                            type = LibConstants.AnalyseDealResultEnum.SHARE;
                        } else if (pagerType == BaseCardData.CardType.ScanSummerCard) {
                            type = LibConstants.AnalyseDealResultEnum.PHONE_STATUE;
                        } else if (pagerType == BaseCardData.CardType.ScanWeekCard) {
                            type = LibConstants.AnalyseDealResultEnum.SUMMARISE;
                        }
                        break;

                    case GeneralCard:
                        GeneralCardData.GeneralCardType generalType = ((GeneralCardData)cards.get(insert)).getGeneralCardType();
                        if (generalType == GeneralCardData.GeneralCardType.BATTERY) {
                            type = LibConstants.AnalyseDealResultEnum.BATTERY_INNER;
                        } else if (generalType == GeneralCardData.GeneralCardType.CLEAN) {
                            type = LibConstants.AnalyseDealResultEnum.CLEAN_INNER;
                        } else if (generalType == GeneralCardData.GeneralCardType.PHONEBOOSTER) {
                            type = LibConstants.AnalyseDealResultEnum.BOOST_INNER;
                        } else if (generalType == GeneralCardData.GeneralCardType.SDSCAN) {
                            type = LibConstants.AnalyseDealResultEnum.FILE_SCAN;
                        } else if (generalType == GeneralCardData.GeneralCardType.CPUCOOLING) {
                            // A CPU cooling card with timestamp -1 counts as normal temperature,
                            // and any other timestamp counts as high.
                            if (((GeneralCardData)cards.get(insert)).getTimestamp() == -1) {
                                type = LibConstants.AnalyseDealResultEnum.CPU_NORMAL;
                            } else {
                                type = LibConstants.AnalyseDealResultEnum.CPU_HIGH;
                            }
                        } else if (generalType == GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
                            type = LibConstants.AnalyseDealResultEnum.NOTIFICATION_CLEANER;
                        }
                        break;

                    case FastCharger:
                        type = LibConstants.AnalyseDealResultEnum.FAST_CHARGE;
                        break;

                    case Battery:
                        type = LibConstants.AnalyseDealResultEnum.BATTERY_INFO;
                        break;

                    case FuncitonCard:
                        type = LibConstants.AnalyseDealResultEnum.FUNCTION_CARD;
                        break;

                    case CommonCard:
                        CommonCardData.CommonCardType card_type = ((CommonCardData)cards.get(insert)).getType();
                        if (card_type == CommonCardData.CommonCardType.FACEBOOK) {
                            type = LibConstants.AnalyseDealResultEnum.FACEBOOK;
                        } else if (card_type == CommonCardData.CommonCardType.POWWERSAVE) {
                            type = LibConstants.AnalyseDealResultEnum.SUPO_BATTERY;
                        } else if (card_type == CommonCardData.CommonCardType.COOLDOWN) {
                            type = LibConstants.AnalyseDealResultEnum.SUPO_CLEAN;
                        } else if (card_type == CommonCardData.CommonCardType.PHONEBOOSTER) {

                        } else if (card_type == CommonCardData.CommonCardType.PROTECTION) {
                            type = LibConstants.AnalyseDealResultEnum.APPLOCK_GUIDE;
                        }
                        break;
                }
                // The contains check keeps duplicates out, and NONE is never recorded.
                if (!dealResults.contains(type)) {
                    if (type != LibConstants.AnalyseDealResultEnum.NONE) {
                        dealResults.add(type);
                    }
                }

            }
        }
    }

    /**
     * Created on first use in showFastCharger and dismissed in onDestroy.
     */
    FastChargerDialog fastChargerDialog = null;

    /**
     * Index of the fast charger card, or -1 when there is none; set by the search and read later
     * by the delayed removal.
     */
    int fastChargerPos = -1;

    /**
     * When the smart charger card finishes its flip, it finds and removes the fast charger card,
     * the same way the dialog action does.
     */
    SmartChargerCard.FlipListener fastChargeCallback = new SmartChargerCard.FlipListener() {
        @Override
        public void onFlipEnd() {
            fastChargerPos = -1;
            for (int i = 0; i < cards.size(); ++i) {
                if (cards.get(i).getCardType() == BaseCardData.CardType.FastCharger) {
                    fastChargerPos = i;
                }
            }
            removeFastChargerCard();
        }
    };

    /**
     * Depends on enterCount having been updated first, which loadResult does before its switch.
     */
    private void addGeneralCards(GeneralCardData.GeneralCardType cardType) {
        cards.addAll(cardFactory.getCards(enterCount, cardType));
    }

    /**
     * Adds the app lock card only while the lock is disabled and no such card is in this load yet:
     * the first call (before true) adds it near the top when the fast charger is off, and the
     * second call (before false) adds it at the end when the fast charger is on.
     */
    private void addStateCard(boolean before) {
        if (!safeCardAdded && !PreferenceSettingUtils.getInstance().isLockEnabled()) {
            // If the fast charger state matches neither value, neither call adds the card.
            if (AppIconLoader.getFastChargerState() == PrefsManager.FastChargerKeys.fastChargerStateOff && before) {
                cards.add(CardFactory.createAppLockCard(this));
                safeCardAdded = true;
            } else if (AppIconLoader.getFastChargerState() == PrefsManager.FastChargerKeys.fastChargerStateOn && !before) {
                cards.add(CardFactory.createAppLockCard(this));
                safeCardAdded = true;
            }
        }
    }
}
