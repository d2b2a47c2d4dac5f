/*
 * Runs an animated privacy scan and hands the resulting count to PrivacyCleanResultPresenter to
 * open the result page. onCreate slides the main panel in and gives ThreadUtils.execute a task
 * that adds risky apps, risky settings and a non-empty clipboard into riskCount. That task then
 * calls the presenter's clearClipboard, openFirstPermission and openSecondPermission. 500 ms
 * later, on the main-thread handler, the panel slides into place, the bottom background animates
 * between two colours, and two grids of 18 views are rebuilt and passed to shakeView every 200 ms
 * until the activity finishes. When the colour animation ends the result opens, unless Back has
 * set finished.
 */
package app.privacy;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import net.milelia.BaseActivity2;
import net.milelia.GammaColorEvaluator;
import net.milelia.ColorUtils;
import net.milelia.PrivacyCleanResultPresenter;
import net.milelia.RandomAlphaBackgroundView;
import net.milelia.ThreatInfo;
import net.milelia.RiskScanner;
import net.milelia.DensityUtils;
import net.milelia.TextPair;
import net.milelia.ThreadUtils;
import net.milelia.UninstallView;
import android.animation.ValueAnimator;

/**
 * PrivacyScanActivity CLASS
 * Privacy scan page: counts risky apps, settings and clipboard content while animating.
 */
public class PrivacyScanActivity extends BaseActivity2 implements UninstallView {

    private RelativeLayout leftLayout,rightLayout, mainLayout, bottomLayout;

    private PrivacyCleanResultPresenter scanner;

    /**
     * Set only by the Back key. Once it is true, the end of the colour animation no longer opens
     * the result page.
     */
    private boolean finished = false;
    /**
     * Sum of risky apps, risky settings and one for a non-empty clipboard. It is read when the
     * colour animation ends.
     */
    private int riskCount = 0;
    private List<RandomAlphaBackgroundView> leftIcons = new ArrayList<>();
    private List<RandomAlphaBackgroundView> rightIcons = new ArrayList<>();
    /**
     * Created in onCreate on the main thread, so runnables the scan task posts through it run on
     * the main thread and may touch views.
     */
    Handler handler = null;
    Random random = new Random();

    private void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        // Slides the panel down from one own height above its place into its place over one
        // second. slideInMain ends at that same starting offset.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(1000);
        mainLayout.startAnimation(translateAnimation);

        // The colour animation starts 350 ms into the slide and lasts 600 ms, so it ends 950 ms
        // after showMainLayout is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateBackground((Integer) ColorUtils.getColor(PrivacyScanActivity.this, R.color.privacy_bg_start),
                        (Integer) ColorUtils.getColor(PrivacyScanActivity.this, R.color.blue_main));
            }
        },350);

    }

    private void layoutIcons() {
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        leftIcons.clear();
        rightIcons.clear();

        int xMin = DensityUtils.dpToPx(7);
        int xMax = DensityUtils.dpToPx(15);

        int width = (int) getResources().getDimension(R.dimen.privacy_map_width);
        int height = (int) getResources().getDimension(R.dimen.privacy_map_height);

        // Keeps one xMax margin on each side of the map. For example, a width of 300 px with xMax
        // at 45 px gives xx = 210 and mapLeft = 52, so each of the three columns gets a 52 px
        // cell.
        int xx = width - xMax * 2;
        int yy = height - xMax * 2;

        int startX = 0;
        int mapLeft = xx / 4;
        int startY = 0;
        int mapHeight = yy / 4;
        // A map narrower or shorter than two xMax margins gives negative cells. Clamping them to
        // zero makes randomBound return 0 instead of calling nextInt with a bound it rejects.
        if (mapLeft < startX) {
            mapLeft = startX;
        }
        if (mapHeight < startY) {
            mapHeight = startY;
        }

        // Six rows by three columns. Each view gets a random size from xMin up to, but not
        // including, xMax, plus a random offset inside its cell below the privacy_height band.
        for (int i = 0;i<6; i ++) {
            for (int j = 0; j<3; j++) {
                int iconSize = random.nextInt(xMax - xMin) + xMin;
                RandomAlphaBackgroundView view = new RandomAlphaBackgroundView(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.privacy_height) + xMin + i * mapHeight + randomBound(mapHeight);
                layoutParams.leftMargin = xMin + j * mapLeft + randomBound(mapLeft);
                view.setLayoutParams(layoutParams);
                leftLayout.addView(view);
                leftIcons.add(view);
            }
        }
        // The same grid for the right-hand map, built with fresh random sizes and offsets.
        for (int i = 0;i<6; i ++) {
            for (int j = 0; j<3; j++) {
                int iconSize = random.nextInt(xMax - xMin) + xMin;

                RandomAlphaBackgroundView view = new RandomAlphaBackgroundView(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.privacy_height) + xMin + i * mapHeight + randomBound(mapHeight);
                layoutParams.leftMargin = xMin + j * mapLeft + randomBound(mapLeft);
                view.setLayoutParams(layoutParams);
                rightLayout.addView(view);
                rightIcons.add(view);
            }
        }
        // placeIcons posts layoutIcons again after 200 ms, so the two methods keep rebuilding the
        // grids until the activity finishes.
        placeIcons();
    }

    private void slideInMain() {
        mainLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(500);
        mainLayout.startAnimation(translateAnimation);
    }
    private int randomBound(int bound) {
        // Random.nextInt rejects a zero or negative bound, so an empty cell gives offset 0.
        if (bound <= 0) {
            return 0;
        }
        return random.nextInt(bound);
    }

    private void animateBackground(Integer from, Integer to) {

        ValueAnimator colorAnimator = ValueAnimator.ofObject(new GammaColorEvaluator(), new Object[]{from, to});
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bottomLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A Back press sets finished before closing, so the result page is not opened
                // after the user has left.
                if (!finished) {
                    String content = null;
                    if (riskCount > 0) {
                        content = riskCount + " " + getResources().getString(R.string.safe_state_privacy_content);
                    } else {
                        content = null;
                    }
                    scanner.openPrivacyCleanResult(processSource, riskCount);
                }
            }
        });
        colorAnimator.setDuration(600);
        colorAnimator.start();
    }

    private void countRiskApps() {
        List<ThreatInfo> riskList = RiskScanner.getRiskApps(PrivacyScanActivity.this);
        // A null list from RiskScanner adds nothing to the count.
        if (riskList != null) {
            riskCount += riskList.size();
        }
    }

    private void countRiskSettings() {
        List<TextPair> riskList = RiskScanner.getRiskSettings(PrivacyScanActivity.this);
        if (riskList != null) {
            riskCount += riskList.size();
        }
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    /**
     * Called after scanAll, so the clipboard has already been counted before clearClipboard runs.
     */
    private void startScan() {
        scanner.clearClipboard();
        scanner.openFirstPermission();
        scanner.openSecondPermission();
    }

    private void scanAll() {
        countRiskApps();
        countRiskSettings();
        checkClipboard();
    }

    private void placeIcons() {
        // 18 equals the 6 by 3 views built per side in layoutIcons. The same shuffled order is
        // used for both lists, with 1 passed for the left list and 2 for the right.
        int iConCount = 18;


        Integer[] indices = scanner.shuffledIndices(iConCount);
        for (int i = 0; i < iConCount; i++) {
            RandomAlphaBackgroundView view = leftIcons.get(indices[i]);
            scanner.shakeView(view, 1, handler);
        }
        for (int i = 0; i < iConCount; i++) {
            RandomAlphaBackgroundView view = rightIcons.get(indices[i]);
            scanner.shakeView(view, 2, handler);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isFinishing check is what ends the rebuild loop.
                if (!isFinishing()) {
                    layoutIcons();
                }
            }
        }, 200);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void checkClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Any non-empty clipboard text counts as exactly one risk, whatever it holds.
        if (clipboardManager != null && !TextUtils.isEmpty(clipboardManager.getText())) {
            riskCount += 1;
        }
    }

    @Override
    protected void loadAds(Intent intent) {
        super.loadAds(intent);
        this.scanner.loadAds();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate because loadAds dereferences scanner, so scanner must exist
        // before any loadAds call.
        scanner = new PrivacyCleanResultPresenter(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);


        handler = new Handler();
        bindViews();
        slideInMain();
        // The counts and the presenter calls run inside the task given to ThreadUtils.execute. The
        // panel slide and the icon grids wait until both have returned, plus 500 ms.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                scanAll();
                startScan();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMainLayout();
                        layoutIcons();
                    }
                }, 500);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Marks the page finished before closing, so a pending colour animation does not
                // open the result page. Other keys keep the default handling.
                finished = true;
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
