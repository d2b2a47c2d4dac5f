/*
 * Runs one animated memory boost: on creation it measures used memory and counts the percentage up
 * while a scan bar sweeps the screen, and when the sweep ends the presenter kills running apps. It
 * then measures again, counts the percentage down over one second, slides the figure to the screen
 * centre, pops two round icons and has the presenter open the result with a BoostStatus report.
 * Each stage is chained to the next through animation listeners, CountDownTimers and a main-thread
 * Handler keyed by message codes. The stages share the percent, memory and duration fields.
 * onDestroy cancels the scan animator, both timers and every pending handler callback so that no
 * stage fires after the screen is gone.
 */
package app.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.Random;

import net.milelia.AnimatorUtil;
import net.milelia.BaseActivity2;
import net.milelia.BoostResultPresenter;
import net.milelia.ColorUtils;
import net.milelia.DensityUtils;
import net.milelia.MemoryUtil;
import net.milelia.PermissionView;
import net.milelia.PrefsManager;
import net.milelia.StatTracker;

/**
 * Màn hình booster điện thoại
 */

public class PhoneBoostActivity extends BaseActivity2 implements PermissionView {
    private RelativeLayout mainLayout;
    private RelativeLayout mainTwoLayout;

    private ImageView scanImage;
    private ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7;
    private TextView memoryText;
    private View line;
    private TextView batteryDot;

    private RelativeLayout scanLayout;
    private RelativeLayout memoryUseLayout;
    private View analyView;

    private ImageView roundIcon1;
    private ImageView roundIcon2;
    private ImageView roundIcon3;

    private ObjectAnimator scanAnimator;
    private CountDownTimer countdownTimer;
    private CountDownTimer memoryCountTimer;
    private ArrayList<Drawable> iconDrawables = new ArrayList<>();

    /**
     * Filled in over the run: the flag in initViews, the before percent in loadBoostData and the
     * after percent in animateMemoryCount. It is then handed to the presenter when the result
     * opens.
     */
    private BoostStatus boostStatus;   // báo cáo boost

    /**
     * Measured once in loadBoostData from total minus available memory, with the fraction dropped.
     */
    private int memoryUsePercent = 0;        // % bộ nhớ đang sử dụng ban đầu
    /**
     * animateMemoryCount keeps this at least 3 points below memoryUsePercent.
     */
    private int lastMemoryPercent = 0;        // % bộ nhớ sau khi dọn
    /**
     * computeDuration sets this to 2500 to 4000 for the count-up, and startBoostAnimation later
     * overwrites it with 1000 to 3800. The count-up timer reads the field on every tick, so
     * changing it while that timer runs shifts the shown number.
     */
    private int durationMs = 0;    // tổng thời gian animation (ms)
    private int iconCount = 1;   // số lượng icon cần hiện
    /**
     * Makes the yellow-to-blue change run at most once while counting down.
     */
    private boolean lowHitReached = false;    // đã qua mức an toàn khi xuống?
    /**
     * Makes the blue-to-yellow change run at most once while counting up.
     */
    private boolean thresholdReached = false;    // đã qua mức cảnh bảo khi lên?
    private boolean backPressed = false;

    private int dotStep = 1; // trạng thái chấm trong hiệu ứng scan
    /**
     * Cycles one, two and three dots and posts itself again every 300 ms. It has no stop
     * condition, so it runs until onDestroy clears the handler.
     */
    Runnable dotsRunnable = new Runnable() {

        @Override
        public void run() {
            if (dotStep == 1) {
                batteryDot.setText(".");
                dotStep = 2;
            } else if (dotStep == 2) {
                batteryDot.setText("..");
                dotStep = 3;
            } else if (dotStep == 3) {
                batteryDot.setText("...");
                dotStep = 1;
            }

            handler.postDelayed(this, 300);
        }
    };

    /**
     * Message code 0 starts the icon burst after the scan. Codes 3 and 4 pop the first and second
     * round icons, and the second one opens the result when its pop ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startBoostAnimation();
                    break;
                case 3:
                    animateIconIn(roundIcon1, false);
                    break;
                case 4:
                    animateIconIn(roundIcon2, true);
                    break;
                case 5:
                    animateIconIn(roundIcon3, true);
                    break;

            }
        }
    };

    // hiển thị kết quả boost
    private BoostResultPresenter boostResultPresenter;

    /**
     * Bytes in use before and after the kill. Their difference is the base of the freed amount
     * that is reported.
     */
    private long startMemory = 0;
    private long endMemory = 0;

    Random random = new Random();

    /**
     * Returns 0 for k <= 0 because Random.nextInt throws on a bound that is not positive.
     * Otherwise it returns a value from 0 to k-1.
     */
    private int randomInt(int k) {
        if (k <= 0) {
            return 0;
        }
        return random.nextInt(k);
    }

    /**
     * Khởi tạo các view và trạng thái boost,
     * lưu flag lần boost vào bộ nhớ
     */
    private void initViews() {
        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        memoryUseLayout = (RelativeLayout) findViewById(R.id.rl_memory_use);

        line = findViewById(com.facebook.R.id.line1);
        // Stays hidden until finishScanAnimation positions it and starts it rotating.
        line.setVisibility(View.INVISIBLE);

        batteryDot = (TextView) findViewById(R.id.battery_dot);

        analyView = findViewById(R.id.tv_analy);
        roundIcon1 = (ImageView) findViewById(R.id.iv_round);
        roundIcon2 = (ImageView) findViewById(R.id.iv_round_2);
        roundIcon3 = (ImageView) findViewById(R.id.iv_round_3);
        roundIcon1.setVisibility(View.INVISIBLE);
        roundIcon2.setVisibility(View.INVISIBLE);
        roundIcon3.setVisibility(View.INVISIBLE);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        mainTwoLayout = (RelativeLayout) findViewById(R.id.rl_main_two);

        scanImage = (ImageView) findViewById(R.id.img_scan);
        icon1 = (ImageView) findViewById(R.id.img_icon1);
        icon2 = (ImageView) findViewById(R.id.img_icon2);
        icon3 = (ImageView) findViewById(R.id.img_icon3);
        icon4 = (ImageView) findViewById(R.id.img_icon4);
        icon5 = (ImageView) findViewById(R.id.img_icon5);
        icon6 = (ImageView) findViewById(R.id.img_icon6);
        icon7 = (ImageView) findViewById(R.id.img_icon7);

        memoryText = (TextView) findViewById(R.id.tv_memory_size);

        //báo cáo boost
        boostStatus = new BoostStatus();

        //kiểm tra xem có flag lần đầu boost - first boost
        if (PrefsManager.getInstance().getBoolean(PrefsManager.BoostKeys.isFirstBoost, true)) {
            boostStatus.setFlag("1");
        } else {
            boostStatus.setFlag("0");
        }
        PrefsManager.getInstance().putBoolean(PrefsManager.BoostKeys.isFirstBoost, false);

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        // The toolbar arrow does the same as the Back key in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackBoostBack();
                backPressed = true;
                goBack();
            }
        });
    }

    /**
     * Animation quét khi bắt đầu boost
     */
    private void startScanAnimation() {
        // hiệu ứng fade in cho màn hình scan
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(scanImage, "alpha", 0f, 1f);
        alphaAnimator.setDuration(600);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.start();

        // hiệu ứng scan
        float deltaY = DensityUtils.getScreenHeight(this) * 0.7f;
        scanAnimator = ObjectAnimator.ofFloat(scanImage, "translationY", 0.0f, deltaY);
        // A repeat count of 4 in REVERSE mode gives five 1200 ms passes (down, up, down, up,
        // down). The scan therefore lasts about 6000 ms and ends at the bottom.
        scanAnimator.setRepeatCount(4);
        scanAnimator.setDuration(1200);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanImage.setVisibility(View.VISIBLE);
                handler.postDelayed(dotsRunnable, 100);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanImage.clearAnimation();
                scanImage.setVisibility(View.INVISIBLE);

                // Apps are killed only here, when the sweep ends. finishScanAnimation then leads
                // to animateMemoryCount, which measures memory again to show the drop.
                boostResultPresenter.killRunningApps();
                finishScanAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.start();
    }

    /**
     * Animate xuất hiện icon, và dịch chuyển tới vị trí % bộ nhớ
     */
    private void animateIconIn(final View icon, final boolean isLast) {
        icon.setVisibility(View.VISIBLE);

        // Grows from 0 to 1.5 times around the icon's centre over 600 ms, and then the icon is
        // hidden, so each round icon appears as a short pop.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.5f, 0, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                icon.clearAnimation();
                icon.setVisibility(View.INVISIBLE);

                // Only the call with isLast true, which is made for roundIcon2, opens the result.
                // The amount passed is startMemory minus endMemory plus a random 200 to 299 MiB.
                // The int product stays below 2^31, at most 299 * 1048576 = 313,524,224 bytes.
                if (isLast) {
                    //tạo thông báo kết quả boost

                    long deltaMem = startMemory - endMemory + (200 + randomInt(100)) * 1024 * 1024;
                    boostResultPresenter.openBoostResult(lastMemoryPercent, boostStatus, mainTwoLayout, processSource, deltaMem);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        icon.startAnimation(scaleAnimation);
    }

    /**
     * Tăng/giảm % bộ nhớ khi bắt đầu boost
     */
    private void startCountdown() {
        // computeDuration has already run, so durationMs is at least 2500 here and tickTimes is at
        // least 25, never zero. Example: 80% over 4000 ms gives 40 ticks and 2.0 points per tick.
        int tickTimes = durationMs / 100;
        final double coundownIncrease = (double) memoryUsePercent / tickTimes;
        countdownTimer = new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed milliseconds are divided by 100 as a long before scaling, so the text
                // moves in whole-tick steps, and the trailing *100/100 leaves the int unchanged.
                // Example: at 2.0 per tick with 2200 ms left of 4000, the text shows 18 * 2.0 =
                // 36.
                memoryText.setText("" + (int) ((durationMs - millisUntilFinished) / 100 * coundownIncrease) * 100 / 100);

                // The blue-to-yellow change runs once, the first time the shown value falls in
                // 73..76, and only when the starting usage is 75% or more.
                if (memoryUsePercent >= 75) {
                    if ((int) ((durationMs - millisUntilFinished) / 100 * coundownIncrease) * 100 / 100 >= 73 &&
                            (int) ((durationMs - millisUntilFinished) / 100 * coundownIncrease) * 100 / 100 < 77) {
                        // trường hợp 73 <= memoryUse < 77
                        // khi vượt qua khoảng 75%, đổi màu nền từ xanh sang vàng
                        if (memoryUsePercent >= 75 && !thresholdReached) {
                            boostResultPresenter.animateBackgroundColor(
                                    Integer.valueOf(ColorUtils.getColor(PhoneBoostActivity.this, R.color.blue_main)),
                                    Integer.valueOf(ColorUtils.getColor(PhoneBoostActivity.this, R.color.yellow_main))
                            );

                        }
                        thresholdReached = true;
                    }
                }
            }

            @Override
            public void onFinish() {
                memoryText.setText("" + memoryUsePercent);

                // If no tick landed in that band, the change is made here. A start at 75% or more
                // therefore always ends on yellow.
                if (memoryUsePercent >= 75) {
                    if (!thresholdReached) {
                        boostResultPresenter.animateBackgroundColor(
                                Integer.valueOf(ColorUtils.getColor(PhoneBoostActivity.this, R.color.blue_main)),
                                Integer.valueOf(ColorUtils.getColor(PhoneBoostActivity.this, R.color.yellow_main))
                        );
                    }
                }
            }
        }.start();
    }

    /**
     *  Animation tăng/giảm % bộ nhớ
     */
    private void animateMemoryCount() {
        // Any failure, including a division by zero when the total reads 0, is caught. endMemory
        // and lastMemoryPercent then keep their earlier values, which are 0 on a first run.
        long mem = 0;
        try {
            mem = MemoryUtil.getTotalMemory();
            final long memeryUse = mem - MemoryUtil.getAvailableMemory(this);
            endMemory = memeryUse;
            lastMemoryPercent = (int) (memeryUse * 100 / mem);
            boostStatus.setAfterPercent("" + lastMemoryPercent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // nếu tỉ lệ giảm bộ nhớ nhỏ hơn 3% thì ta fake lên số bộ nhớ tự giảm ít ra sẽ là 3% trở lên
        if (memoryUsePercent - lastMemoryPercent < 3) {
            // Example: 80% before and 79% after becomes 77%, so the count always falls by at least
            // 3 points.
            lastMemoryPercent = memoryUsePercent - 3;
        }

        final double countDownTimerDelta = (memoryUsePercent - lastMemoryPercent);
        memoryCountTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The drop is spread linearly over 1000 ms. Example: with a drop of 3 and 500 ms
                // left, 80 - (int) 1.5 shows 79.
                int memPercent = memoryUsePercent - (int) (countDownTimerDelta * (1000 - millisUntilFinished) / 1000);
                memoryText.setText("" + memPercent);

                // trường hợp bộ nhớ sau khi dọn < 75%
                if (lastMemoryPercent < 75) {
                    if (memPercent <= 78 && memPercent > 73) {
                        // khi giảm xuống khoảng 74-78%, đổi màu nền từ vàng sang xanh
                        if (memoryUsePercent >= 75 && lastMemoryPercent < 75 && !lowHitReached) {
                            System.out.println("lastMemoryUseProportion " + lastMemoryPercent + "  " +
                                    (memoryUsePercent - (int) ((1000 - millisUntilFinished) / 100 * countDownTimerDelta) * 100 / 100));
                            boostResultPresenter.animateBackgroundColor(
                                    Integer.valueOf(ColorUtils.getColor(PhoneBoostActivity.this, R.color.yellow_main)),
                                    Integer.valueOf(ColorUtils.getColor(PhoneBoostActivity.this, R.color.blue_main))
                            );
                        }
                        lowHitReached = true;
                    }
                }
            }

            @Override
            public void onFinish() {
                // The count must finish before the slide starts, so slideMemoryUp is chained here
                // and not started alongside the timer.
                memoryText.setText("" + lastMemoryPercent);
                line.clearAnimation();
                line.setVisibility(View.GONE);

                slideMemoryUp();
            }
        }.start();
    }

    /**
     * Kết thúc scan, chuẩn bị chuyển sang hiển thị % bộ nhơ đang dùng
     */
    private void finishScanAnimation() {
        scanAnimator.cancel();

        // lấy chiều rộng line mà ta cần animate
        int lineWidth = line.getWidth() == 0 ? line.getMeasuredWidth() : line.getWidth();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
        // The left margin is half the screen width minus the line width, which puts the line's
        // right edge at the horizontal centre. Example: a 1080 px screen and a 300 px line give
        // 240.
        marginParams.setMargins(DensityUtils.getScreenWidth(this) / 2 - lineWidth, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        line.setLayoutParams(marginParams);
        line.setVisibility(View.VISIBLE);
        AnimatorUtil.alphaTo(400, 0, analyView).start();

        // The pivot (1, 1) relative to the view is its bottom-right corner, so over 800 ms the
        // line sweeps a full turn around the point placed at the centre. fillAfter holds the final
        // frame.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 1, RotateAnimation.RELATIVE_TO_SELF, 1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The count-down begins when the rotation starts, not after it ends.
                animateMemoryCount();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        line.startAnimation(rotateAnimation);
        // Message 0 runs startBoostAnimation 300 ms after the rotation begins, so the icon burst
        // overlaps the count-down.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Animate dịch chuyển % bộ nhớ về giữa màn hình
     */
    private void slideMemoryUp() {
        // Moves the layout so its centre lands at half the screen height, using integer division.
        // Example: screen 1920, top 1200 and height 200 give 960 - 1200 - 100 = -340, a move up of
        // 340 px.
        float translateY = DensityUtils.getScreenHeight(this) / 2 - memoryUseLayout.getTop() - memoryUseLayout.getHeight() / 2;
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, translateY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            translateAnimation.setFillEnabled(true);
        }
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                analyView.setVisibility(View.INVISIBLE);
                /******************** SLIDE DONE *****************/
                // hiển thị từng icon tròn
                handler.sendEmptyMessage(3);
                // roundIcon1 pops at once and roundIcon2 150 ms later. The result opens when the
                // second pop's 600 ms animation ends.
                handler.sendEmptyMessageDelayed(4, 150);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        memoryUseLayout.startAnimation(translateAnimation);
    }

    /**
     * Load app icon và tính toán % bộ nhớ, thời gian quét dựa trên số lượng app đang chạy ngầm
     */
    private void loadBoostData() {
        ScanManager.getInstance().recordProcessType(AppEntity.ProcessType.PHONE_BOOST);

        long mem = MemoryUtil.getTotalMemory();
        final long memeryUse = mem - MemoryUtil.getAvailableMemory(this);
        startMemory = memeryUse;
        // Example: 3 GiB used of 4 GiB gives 75.
        memoryUsePercent = (int) (memeryUse * 100 / mem);

        // Fills iconDrawables. Its size drives both computeDuration and startBoostAnimation.
        boostResultPresenter.loadRunningAppIcons(iconDrawables);

        // Reads iconDrawables filled by loadRunningAppIcons above. With fewer than 3
        // entries, durationMs becomes 2500.
        computeDuration();

        boostStatus.setBeforePercent("" + memoryUsePercent);

        startCountdown();   // chạy % bộ nhớ
    }

    /**
     * Tính toán lượng thời gian quét dựa trên số lượng icon
     */
    private void computeDuration() {
        // 7 or more icons give 4000 ms, 6 give 3500, 5 give 3200, and 3 or 4 give 2500. Fewer than
        // 3 also give 2500, with iconCount set to -1.
        if (iconDrawables.size() >= 7) {
            durationMs = 4000;
            iconCount = 7;
        } else if (iconDrawables.size() >= 6) {
            durationMs = 3500;
            iconCount = 6;
        } else if (iconDrawables.size() == 5) {
            durationMs = 3200;
            iconCount = 5;
        } else if (iconDrawables.size() == 4) {
            durationMs = 2500;
            iconCount = 4;
        } else if (iconDrawables.size() == 3) {
            durationMs = 2500;
            iconCount = 3;
        } else {
            durationMs = 2500;
            iconCount = -1;
        }
    }

    /**
     * Maps each index to a fixed view (0 to icon2, 1 to icon3, 2 to icon6, 3 to icon4, 4 to icon5,
     * 5 to icon1, 6 to icon7) and delays it by index * 50 ms so the icons appear staggered.
     * get(index) needs index < size, which holds because scheduleIcons is only called with a count
     * no larger than the list size.
     */
    public void scheduleIcon(final int index) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (index) {
                    case 0:
                        boostResultPresenter.showIcon(icon2, iconDrawables.get(index));
                        break;
                    case 1:
                        boostResultPresenter.showIcon(icon3, iconDrawables.get(index));
                        break;
                    case 2:
                        boostResultPresenter.showIcon(icon6, iconDrawables.get(index));
                        break;
                    case 3:
                        boostResultPresenter.showIcon(icon4, iconDrawables.get(index));
                        break;
                    case 4:
                        boostResultPresenter.showIcon(icon5, iconDrawables.get(index));
                        break;
                    case 5:
                        boostResultPresenter.showIcon(icon1, iconDrawables.get(index));
                        break;
                    case 6:
                        boostResultPresenter.showIcon(icon7, iconDrawables.get(index));
                        break;
                }
            }
        }, index * 50);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        boostResultPresenter.loadAds();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * Schedules one icon per drawable, up to 7. With fewer than 3 drawables none are shown and
     * only durationMs changes.
     */
    public void startBoostAnimation() {
        if (iconDrawables.size() >= 7) {
            durationMs = 3800;
            scheduleIcons(7);
        } else if (iconDrawables.size() >= 6) {
            durationMs = 3400;
            scheduleIcons(6);
        } else if (iconDrawables.size() == 5) {
            durationMs = 3000;
            scheduleIcons(5);
        } else if (iconDrawables.size() == 4) {
            durationMs = 2600;
            scheduleIcons(4);
        } else if (iconDrawables.size() == 3) {
            durationMs = 2200;
            scheduleIcons(3);
        } else {
            durationMs = 1000;
        }

    }

    public void scheduleIcons(int numOfIcons) {
        for (int i = 0; i < numOfIcons; i++){
            scheduleIcon(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so any override the base class calls during its own
        // creation, such as handleIntent, finds a non-null presenter.
        boostResultPresenter = new BoostResultPresenter(PhoneBoostActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);

        initViews();    // khởi tạo các view

        // The scan, about 6000 ms, and the count-up started by loadBoostData, 2500 to 4000 ms,
        // begin together and run side by side.
        startScanAnimation();   // animation quét

        loadBoostData();    // load data boost, tính toán thời gian boost, startCountdown...
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanAnimator != null) {
            // Listeners are removed first because cancelling a running animator also calls
            // onAnimationEnd. That call would kill apps and start the next stage on a destroyed
            // screen.
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (memoryCountTimer != null) {
            memoryCountTimer.cancel();
        }

        if (handler != null) {
            // A null token removes every pending runnable and message, including dotsRunnable's
            // chain of posts and the delayed message codes.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the before percent, after percent and first-boost flag as strings. Being an inner
     * class, each instance keeps a reference to its activity.
     */
    public class BoostStatus {
        public String beforePercent;
        public String afterPercent;
        public String flag;

        public void setBeforePercent(String beforePercent) {
            this.beforePercent = beforePercent;
        }

        public void setAfterPercent(String afterPercent) {
            this.afterPercent = afterPercent;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }

    /**
     * Consumes Back, which records the stat, sets backPressed and exits, the same as the toolbar
     * arrow. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                StatTracker.trackBoostBack();
                backPressed = true;
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
