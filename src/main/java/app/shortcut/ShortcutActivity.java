/*
 * Plays a one-tap boost, but only when started with one specific intent action. It kills running
 * apps on a worker thread, places a rotating view over the tapped icon's bounds (or at the
 * centre), pulses the view, and when the rotation ends shows a dialog with the memory freed.
 * Dismissing the dialog finishes the activity 300 ms later with no transition. startMemory is
 * taken before the kill and endMemory when the dialog text is built, and their difference is the
 * reported figure. With any other action nothing is started.
 */
package app.shortcut;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.AppManager;
import com.google.android.gms.cl.manager.IgnoreListManager;

import java.util.List;
import java.util.Random;
import java.util.Set;

import net.milelia.AppIconLoader;
import net.milelia.ViewUtil;
import net.milelia.MemoryUtil;
import net.milelia.OneTapDialog;
import net.milelia.StatTracker;

import widget.shortcut.rotate.view.RotatingShortcutView;

public class ShortcutActivity extends Activity {
    private RotatingShortcutView shortcutView = null;

    private OneTapDialog progressDialog = null;
    private View shortcutLayout = null;

    private long startMemory = 0;
    private long endMemory = 0;
    Random random = new Random();

    /**
     * Returns 0 for k <= 0, because Random.nextInt rejects a bound that is not positive.
     */
    private int randomInt(int k){
        if(k <= 0){
            return 0;
        }
        return random.nextInt(k);
    }

    // Đặt shortcutView giữa màn hình (dạng tap)
    private RelativeLayout.LayoutParams centerInParent(View v) {
        // Changes the view's existing params in place and returns them for updateViewLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        return params;
    }

    // Đặt icon để vị trí khung app vừa khởi động
    private RelativeLayout.LayoutParams placeAtSource(View v, Rect sourceRect) {
        //lấy chiều cao statusBar
        int statusBarHeight = ViewUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Source bounds include the status bar, so its height is subtracted and the view lines up
        // inside the content area. The view is made square from the rect's width. Example: rect
        // (100, 500, 260, 660) with a 60 px status bar gives top 440, left 100 and 160 x 160.
        params.topMargin = sourceRect.top - statusBarHeight;
        params.leftMargin = sourceRect.left;
        params.width = sourceRect.right - sourceRect.left;
        params.height = params.width;
        return params;
    }

    private void playTapAnimation() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action.equals("com.clean.antivirus.tap")) {
            // The kill starts before the animation, so it runs on its own thread while the view
            // pulses and rotates.
            killRunningApps();

            Rect sourceRect = intent.getSourceBounds();

            if (sourceRect != null) {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.short_cut_main);
                layout.updateViewLayout(shortcutView, placeAtSource(shortcutView, sourceRect));
            } else {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.short_cut_main);
                layout.updateViewLayout(shortcutView, centerInParent(shortcutView));
            }

            //hiệu ứng phóng to thu nhỏ
            AnimatorSet animatorSet = new AnimatorSet();
            // Pulses from 1 to 1.2 and back to 1 on both axes over 500 ms.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(shortcutView, "scaleX", 1f, 1.2f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(shortcutView, "scaleY", 1f, 1.2f, 1f);

            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();


            // sau khi hoàn thành hiệu ứng thu phóng, bắt đầu quay tròn
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shortcutView.startRotation();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void closeShortcut(){
        // With a dialog showing, dismissing it makes its listener finish the activity after 300
        // ms, and stat "4" is recorded only in this case. Without a dialog the activity finishes
        // at once with no transition.
        if(progressDialog != null){
            StatTracker.trackShortcutEvent("4");
            progressDialog.dismiss();
        }else{
            finish();
            overridePendingTransition(0,0);
        }
    }
    private String computeMemoryText() {
        endMemory = MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this);

        // Reports the measured drop plus a random 200 to 299 MiB, formatted by
        // AppIconLoader.formatSize.
        return AppIconLoader.formatSize(startMemory - endMemory + (200 + randomInt(100)) * 1024 * 1024);
    }

    private void setupShortcutView() {
        shortcutLayout = findViewById(R.id.short_cut_main);
        shortcutView = (RotatingShortcutView) this.findViewById(R.id.short_cut_view);
        shortcutView.setInterface(new RotatingShortcutView.RotationListener() {
            @Override
            public void onRotationFinished() {
                // làm nền trong suốt
                shortcutLayout.setBackgroundResource(R.color.transparent);

                // hiển thị dialog
                Activity parentActivity = ShortcutActivity.this;
                // Walks up the parent chain so that the dialog is built on the outermost activity.
                while (parentActivity.getParent() != null) {
                    parentActivity = parentActivity.getParent();
                }


                try {
                    // endMemory is measured here, after the pulse and rotation, giving the kill
                    // thread time to run.
                    progressDialog = new OneTapDialog(parentActivity, computeMemoryText());
                    shortcutView.setVisibility(View.GONE);
                    progressDialog.show();
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //đợi 1 lúc rồi đóng activity
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ShortcutActivity.this.finish();
                                            ShortcutActivity.this.overridePendingTransition(0,0);
                                        }
                                    },
                                    300);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    public  void killRunningApps() {
        // Measured on the calling thread before the thread starts, so the value reflects usage
        // before any process is stopped.
        startMemory = MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> pid = AppManager.getRunningTaskList(getApplicationContext());
                Set<String> ignoreList = IgnoreListManager.getIgnore_NoShow_Pkg();
                // Kills each running task whose package is not in the ignore list.
                for (String x : pid) {
                    if (!ignoreList.contains(x)) {
                        AppManager.killApp(ShortcutActivity.this, x);
                    }
                }
                try {
                    Thread.sleep(1000);
                    long memeryUse = MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(ShortcutActivity.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the activity opens without a transition animation.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_short_cut);
        setupShortcutView();
        playTapAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                closeShortcut();
                return super.onKeyDown(keyCode, event);

            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
