/*
 * Plays an animated four-step check screen, and when the last row completes the hosting
 * AllTestActivity receives result 1. A rotating scanner icon and a pulsing circle run while a
 * main-thread runnable walks through four labeled rows. onCreate creates the row list,
 * onCreateView inflates the layout and rows, onStart starts the animations and the first step, and
 * onStop and onDestroy cancel them. Each step marks the previous row done, highlights the current
 * one, scrolls to it and reposts itself after a random delay.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import app.alltest.AllTestActivity;
import app.widget.PulseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SecurityCheckFragment2 extends Fragment {

    ObjectAnimator rotationAnimator;
    PulseView circleView;
    LinearLayout securityLayout;
    ImageView scannerIcon;
    ScrollView scrollView;
    private int currentStep;
    /**
     * Holds only the four labeled rows, not the blank header row, so index n is step n. It is
     * created in onCreate, which runs before onCreateView fills it.
     */
    private List<View> itemViews;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * At currentStep 0, row 0 is highlighted. At 1, row 0 is marked done and row 1 is highlighted,
     * scrolling 48 dp; this continues up to step 3, at 144 dp. At 4, the first branch marks row 3
     * done and finishes without reposting.
     */
    private Runnable stepRunnable = new Runnable() {

        @Override
        public void run() {
            // Entered once every row has been shown. It returns before the repost, which ends the
            // sequence.
            if (currentStep > 3 && itemViews != null && itemViews.size() > 3 && itemViews.get(3) != null) {
                CheckItemHolder holder = (CheckItemHolder) itemViews.get(3).getTag();
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.VISIBLE);

                onCheckFinished();
                return;
            }

            if (currentStep != 0) {

                if (itemViews.get(currentStep - 1) != null) {
                    CheckItemHolder holder = (CheckItemHolder) itemViews.get(currentStep - 1).getTag();
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.label.setTextColor(getResources().getColor(R.color.check_text_dark));
                    holder.icon.setVisibility(View.VISIBLE);
                }

            }

            if (itemViews.get(currentStep) != null) {
                CheckItemHolder holder = (CheckItemHolder) itemViews.get(currentStep).getTag();
                holder.label.setTextColor(getResources().getColor(R.color.white));
                holder.progressBar.setVisibility(View.VISIBLE);
            }


            if (currentStep <= 3)
                scrollView.smoothScrollTo(0, DensityUtils.dpToPx(getActivity(), currentStep * 48));

            currentStep++;
            // Removes any pending copy of this runnable before reposting, so only one step is ever
            // queued.
            stopSteps();

            Random random = new Random();
            // The next step comes after 600 to 1199 ms, since nextInt(600) yields 0 to 599.
            handler.postDelayed(this, random.nextInt(600) + 600);
        }
    };

    /**
     * 构建View
     */
    private View buildView() {
        View view = View.inflate(getActivity(), R.layout.fragment_signal, null);
        scannerIcon = (ImageView) view.findViewById(R.id.iv_scanner);
        circleView = (PulseView) view.findViewById(R.id.big_circle);
        securityLayout = (LinearLayout) view.findViewById(R.id.rl_security);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        // Must run after securityLayout is assigned, because the rows are added to it.
        addCheckItems();
        return view;
    }

    private void cancelAnimation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    private void onCheckFinished() {
        // Cancels any queued step before reporting, so no step runs after the result is recorded.
        stopSteps();
        if (getActivity() != null)
            ((AllTestActivity) getActivity()).recordResult(1, "");
    }

    private void startRotation() {
        // Spins the scanner one full turn per second, restarting at 0 and repeating until
        // cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(scannerIcon, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    private void addCheckItems() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The first row is a spacer: its label, icon and progress bar are all invisible, and it is
        // not added to itemViews.
        View inview = inflater.inflate(R.layout.layout_check_text_item, null);
        CheckItemHolder holder = new CheckItemHolder();
        holder.progressBar = (ProgressBar) inview.findViewById(R.id.pr_loading);
        holder.label = (TextView) inview.findViewById(R.id.tv_loading);
        holder.icon = (ImageView) inview.findViewById(R.id.iv_loading);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.label.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        inview.setTag(holder);
        securityLayout.addView(inview);

        for (int i = 0; i < 4; i++) {
            View view = inflater.inflate(R.layout.layout_check_text_item, null);
            CheckItemHolder viewHolder = new CheckItemHolder();
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pr_loading);
            viewHolder.label = (TextView) view.findViewById(R.id.tv_loading);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_loading);
            view.setTag(viewHolder);

            // Row 0 starts highlighted in white. Rows 1 to 3 start dark, with icon and progress
            // hidden until the runnable reaches them.
            if (i == 0) {
                viewHolder.label.setText(getResources().getString(R.string.obtain_information));
                viewHolder.label.setTextColor(getResources().getColor(R.color.white));
            } else if (i == 1) {
                viewHolder.label.setText(getResources().getString(R.string.check_encryt));
                viewHolder.label.setTextColor(getResources().getColor(R.color.check_text_dark));
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                viewHolder.label.setText(getResources().getString(R.string.check_dns));
                viewHolder.label.setTextColor(getResources().getColor(R.color.check_text_dark));
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            } else if (i == 3) {
                viewHolder.label.setText(getResources().getString(R.string.check_arp));
                viewHolder.label.setTextColor(getResources().getColor(R.color.check_text_dark));
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
            }

            itemViews.add(view);
            securityLayout.addView(view);
        }
    }

    private void stopSteps() {
        try {
            handler.removeCallbacks(stepRunnable);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemViews = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return buildView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnimation();
        stopSteps();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRotation();
        circleView.startAnimation(1000, 100, ColorUtils.getColor(getActivity(), R.color.main_page_circle_white_color3), 1.0f);

        // currentStep is not reset, so after onStop a restart resumes at the step reached. If all
        // rows were done, the next run finishes at once and reports again.
        handler.post(stepRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelAnimation();
        circleView.stopAnimation();
        stopSteps();
    }

    public final class CheckItemHolder {
        public ProgressBar progressBar;
        public TextView label;
        public ImageView icon;
    }
}
