/*
 * Shows a network speed test. A SpeedTester, started in onStart and stopped in onStop, reports
 * progress and the final result through the callback methods. Each report becomes a whole KB/s
 * figure, shown in KB/s below 900 and in MB/s with one decimal otherwise. The figure is posted to
 * the main-thread handler, which updates the labels and animates a dial pointer from the previous
 * speed's angle to the new one. Only the final result is passed on to AllTestActivity, as result
 * 2.
 */
package net.milelia;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.Iface.TestSpeedCallback;
import com.valbelix.sty.mgr.NetWiFiManager;
import com.fey.power.smart.booster.R;

import app.alltest.AllTestActivity;
import app.booster.BoosterApp;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SpeedTestFragment extends Fragment implements TestSpeedCallback {
    private ImageView pointerView;

    private ObjectAnimator pointerAnimator;

    private SpeedTester speedTester;

    private TextView speedText, currentSpeedText, ssidText, currentSpeedUnitText;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The speed the pointer last moved to. It starts at 0, whose angle of -70 is where the idle
     * animation ends.
     */
    private long lastSpeed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speedTester = new SpeedTester(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return buildView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any posted UI updates, so none run against the views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private View buildView() {
        View view = View.inflate(getActivity(), R.layout.fragment_speedtest, null);
        speedText = (TextView) view.findViewById(R.id.tv_speed);
        currentSpeedText = (TextView) view.findViewById(R.id.tv_current_speed);
        pointerView = (ImageView) view.findViewById(R.id.iv_pointer);
        ssidText = (TextView) view.findViewById(R.id.tv_ssid);
        currentSpeedUnitText = (TextView) view.findViewById(R.id.tv_current_speed_unit);

        ssidText.setText(NetWiFiManager.getInstance(getActivity()).getWifiInfo().getSSID());

        startIdleAnimation();
        return view;
    }

    /**
     * Animates from the previous speed's angle to the new one over 500 ms, then stores the new
     * speed as the next starting point.
     */
    private void rotatePointer(long currSpeed) {
        float fromValue = (float) speedToAngle(lastSpeed);
        float toValue = (float) speedToAngle(currSpeed);
        pointerAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", fromValue, toValue);
        pointerAnimator.setDuration(500);
        pointerAnimator.setRepeatCount(0);
        pointerAnimator.setInterpolator(new LinearInterpolator());
        pointerAnimator.start();

        lastSpeed = currSpeed;
    }

    // Maps a speed in KB/s to the pointer's rotation in degrees, piecewise per dial segment.
    private long speedToAngle(long speed) {
        // Examples: 0 gives -70, 100 gives -25 + 25 = 0, 175 gives 45, 600 gives 70 + 22 = 92, and
        // 2048 gives 110 + 4 = 114. Negative speeds fall through every branch and give 0.
        long result = 0;

        if (speed >= 0 && speed < 50) {
            result = -70 + (long) (speed * 0.9);
        } else if (speed >= 50 && speed < 150) {
            result = -25 + (long) (0.5 * (speed - 50));
        } else if (speed >= 150 && speed < 200) {
            result = 20 + (speed - 150);
        } else if (speed >= 200 && speed < 1024) {
            result = 70 + (long) (0.055 * (speed - 200));
        } else if (speed >= 1024) {
            result = 110 + (long) (0.0045 * (speed - 1024));
        }

        return result;
    }

    private void startIdleAnimation() {
        // Sweeps the pointer through 0, 70, 0 and -70 in one second, leaving it at -70, the angle
        // for speed 0.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(pointerView, "rotation", 0, 70, 0, -70);
        rotation.setDuration(1000);
        rotation.setRepeatCount(0);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    public void showResult(final com.valbelix.sty.entity.TestSpeedResult progress) {
        // Elapsed time in whole seconds, at least 1, so a report under one second does not divide
        // by zero. Example: 5,242,880 bytes after 2,500 ms gives a duration of 2 and a speed of
        // 2,621,440 / 1024 = 2560 KB/s.
        long duration = Math.max(1, (progress.curTime - progress.startTime) / 1000);
        final long speed = (progress.downloadedSize / duration) / 1024;
        // Locale.US keeps '.' as the decimal separator, so Double.parseDouble can read the text
        // back. The value is rounded to one decimal and keeps at most four integer digits; for
        // example, 2560 KB/s gives 2.5.
        DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        f.setMinimumFractionDigits(1);
        f.setMaximumFractionDigits(1);
        f.setMinimumIntegerDigits(1);
        f.setMaximumIntegerDigits(4);
        final double speedMb = Double.parseDouble(f.format(speed / 1024.0));

        handler.post(new Runnable() {
            @Override
            public void run() {
                String result;

                // Below 900 KB/s the figure is shown in KB/s, and from 900 upward in MB/s; for
                // example, 2560 shows as 2.5 with the flow_ms suffix.
                if (speed < 900) {
                    result = speed + BoosterApp.getInstance().getResources().getString(R.string.flow_ks);
                } else {
                    result = speedMb + BoosterApp.getInstance().getResources().getString(R.string.flow_ms);
                }

                speedText.setText(result);

                if (speed < 900) {
                    currentSpeedText.setText(String.valueOf(speed));
                    currentSpeedUnitText.setText(BoosterApp.getInstance().getResources().getString(R.string.flow_ks));
                } else {
                    currentSpeedText.setText(String.valueOf(speedMb));
                    currentSpeedUnitText.setText(BoosterApp.getInstance().getResources().getString(R.string.flow_ms));
                }

                rotatePointer(speed);

                // Only the final result reaches the activity. getActivity is checked because the
                // post may run after the fragment is detached.
                if (getActivity() != null)
                    ((AllTestActivity) getActivity()).recordResult(2, String.valueOf(result));
            }
        });

    }

    /**
     * Same computation and display as showResult, but nothing is reported to the activity.
     */
    public void showProgress(com.valbelix.sty.entity.TestSpeedResult progress) {
        long duration = Math.max(1, (progress.curTime - progress.startTime) / 1000);
        final long speed = (progress.downloadedSize / duration) / 1024;
        DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        f.setMinimumFractionDigits(1);
        f.setMaximumFractionDigits(1);
        f.setMinimumIntegerDigits(1);
        f.setMaximumIntegerDigits(4);
        final double speedMb = Double.parseDouble(f.format(speed / 1024.0));

        handler.post(new Runnable() {
            @Override
            public void run() {
                String result;

                if (speed < 900) {
                    result = speed + BoosterApp.getInstance().getResources().getString(R.string.flow_ks);
                } else {
                    result = speedMb + BoosterApp.getInstance().getResources().getString(R.string.flow_ms);
                }

                speedText.setText(String.valueOf(result));

                if (speed < 900) {
                    currentSpeedText.setText(String.valueOf(speed));
                    currentSpeedUnitText.setText(BoosterApp.getInstance().getResources().getString(R.string.flow_ks));
                } else {
                    currentSpeedText.setText(String.valueOf(speedMb));
                    currentSpeedUnitText.setText(BoosterApp.getInstance().getResources().getString(R.string.flow_ms));
                }

                rotatePointer(speed);
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(IOException ex) {

    }

    @Override
    public void onProgress(Object progress) {
        // The tester passes an Object, which is cast to TestSpeedResult; any other type makes the
        // cast throw.
        showProgress((com.valbelix.sty.entity.TestSpeedResult) progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (speedTester != null)
            speedTester.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (speedTester != null)
            speedTester.stop();
    }

    @Override
    public void onSuccess(Object result) {
        this.showResult((com.valbelix.sty.entity.TestSpeedResult) result);
    }


}
