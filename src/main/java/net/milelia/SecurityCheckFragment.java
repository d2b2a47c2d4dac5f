/*
 * Runs a timed, animated walk through five check rows and reports completion to the hosting
 * AllTestActivity. onCreate makes the row list, onCreateView inflates the layout and adds the
 * rows, and onStart starts the spinning scanner, the pulse and a self-reposting step runnable on
 * the main thread. Each step marks the previous row done, highlights the next one and scrolls it
 * into view; after the fifth row the runnable calls recordResult. onStop and onDestroy stop the
 * animations and pending steps, and because currentStep is kept, a restart resumes from the step
 * reached.
 */
package net.milelia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

public class SecurityCheckFragment extends Fragment {

    ImageView scannerView;
    ObjectAnimator rotateAnimator;
    PulseView circleView;
    LinearLayout checkContainer;
    ScrollView scrollView;
    /**
     * Holds only the five check rows, in order. The blank first row in the container is not in
     * this list, so index i here is container child i + 1.
     */
    private List<View> checkItems;
    /**
     * Index of the row the next run will highlight: 0 to 4 are check rows and 5 ends the sequence.
     * It is never reset, so it survives onStop and onStart.
     */
    private int currentStep;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            // Step 5: the last row's spinner gives way to its result icon and the checks finish;
            // that row keeps the white text it got when highlighted.
            if (currentStep > 4) {
                CheckItemHolder holder = (CheckItemHolder) checkItems.get(4).getTag();
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.resultIcon.setVisibility(View.VISIBLE);
                finishChecks();
                return;
            }

            // Row 0 has no predecessor; for any later step the previous row is marked done with
            // dark text and its result icon.
            if (currentStep != 0 && checkItems.get(currentStep - 1) != null) {
                CheckItemHolder holder = (CheckItemHolder) checkItems.get(currentStep - 1).getTag();
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.titleText.setTextColor(getResources().getColor(R.color.check_text_dark));
                holder.resultIcon.setVisibility(View.VISIBLE);
            }

            if (checkItems.get(currentStep) != null) {
                CheckItemHolder holder = (CheckItemHolder) checkItems.get(currentStep).getTag();
                holder.titleText.setTextColor(getResources().getColor(R.color.white));
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            if (currentStep <= 4) {
                // Each step scrolls 48 dp further down; for example, step 3 scrolls to 144 dp,
                // converted to pixels.
                scrollView.smoothScrollTo(0, DensityUtils.dpToPx(getActivity(), 48 * currentStep));
            }
            currentStep++;
            // Clears any other pending post of this runnable before scheduling the next one, so
            // only one step chain runs even if onStart posted it again.
            cancelSteps();
            Random random = new Random();
            // nextInt(600) gives 0 to 599, so each step waits 600 to 1199 ms, and the five waits
            // before the finish take about 3.0 to 6.0 s in total.
            handler.postDelayed(this, random.nextInt(600) + 600);
        }
    };

    private View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_securitytest, null);
        scannerView = (ImageView) view.findViewById(R.id.iv_scanner);
        circleView = (PulseView) view.findViewById(R.id.big_circle);
        checkContainer = (LinearLayout) view.findViewById(R.id.rl_security);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        addCheckItems();
        return view;
    }

    private void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Stops further steps before reporting, then passes 0 and an empty string to the host, which
     * must be an AllTestActivity for the cast to hold. Nothing is reported once getActivity()
     * returns null.
     */
    private void finishChecks() {
        cancelSteps();

        if (getActivity() != null) {
            ((AllTestActivity) getActivity()).recordResult(0, "");
        }
    }

    private void startRotation() {
        // One full turn every 1000 ms, repeated without end at constant speed until stopRotation
        // cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(scannerView, "rotation", 0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }


    private void addCheckItems() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The first row is a placeholder: all its views are INVISIBLE and it is never added to
        // checkItems, so the step runnable never touches it.
        View view = inflater.inflate(R.layout.layout_check_text_item, null);
        CheckItemHolder holder = new CheckItemHolder();
        holder.progressBar = (ProgressBar) view.findViewById(R.id.pr_loading);
        holder.titleText = (TextView) view.findViewById(R.id.tv_loading);
        holder.resultIcon = (ImageView) view.findViewById(R.id.iv_loading);
        holder.resultIcon.setVisibility(View.INVISIBLE);
        holder.titleText.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        view.setTag(holder);
        checkContainer.addView(view);
        // Adds the five check rows. Row 0 starts with white text because it is highlighted first;
        // the rest start dark, with spinner and icon hidden until their step.
        for (int i = 0; i < 5; i++) {
            View itemView = inflater.inflate(R.layout.layout_check_text_item, null);
            CheckItemHolder itemHolder = new CheckItemHolder();
            itemHolder.progressBar = (ProgressBar) itemView.findViewById(R.id.pr_loading);
            itemHolder.titleText = (TextView) itemView.findViewById(R.id.tv_loading);
            itemHolder.resultIcon = (ImageView) itemView.findViewById(R.id.iv_loading);
            // The holder is stored as the view's tag, so the step runnable reads the row's views
            // back through getTag instead of looking them up again.
            itemView.setTag(itemHolder);
            if (i == 0) {
                itemHolder.titleText.setText(getResources().getString(R.string.obtain_information));
                itemHolder.titleText.setTextColor(getResources().getColor(R.color.white));
            } else if (i == 1) {
                itemHolder.titleText.setText(getResources().getString(R.string.check_encryt));
                itemHolder.titleText.setTextColor(getResources().getColor(R.color.check_text_dark));
                itemHolder.resultIcon.setVisibility(View.INVISIBLE);
                itemHolder.progressBar.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                itemHolder.titleText.setText(getResources().getString(R.string.check_dns));
                itemHolder.titleText.setTextColor(getResources().getColor(R.color.check_text_dark));
                itemHolder.resultIcon.setVisibility(View.INVISIBLE);
                itemHolder.progressBar.setVisibility(View.INVISIBLE);
            } else if (i == 3) {
                itemHolder.titleText.setText(getResources().getString(R.string.check_arp));
                itemHolder.titleText.setTextColor(getResources().getColor(R.color.check_text_dark));
                itemHolder.resultIcon.setVisibility(View.INVISIBLE);
                itemHolder.progressBar.setVisibility(View.INVISIBLE);
            } else if (i == 4) {
                itemHolder.titleText.setText(getResources().getString(R.string.check_ssl));
                itemHolder.titleText.setTextColor(getResources().getColor(R.color.check_text_dark));
                itemHolder.resultIcon.setVisibility(View.INVISIBLE);
                itemHolder.progressBar.setVisibility(View.INVISIBLE);
            }
            checkItems.add(itemView);
            checkContainer.addView(itemView);
        }
    }

    /**
     * Removes every pending post of stepRunnable from the handler and has no effect when none is
     * queued.
     */
    private void cancelSteps() {
        try {
            handler.removeCallbacks(stepRunnable);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, because addCheckItems appends each check row to it.
        checkItems = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRotation();
        cancelSteps();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRotation();
        circleView.startAnimation(1000, 100, ColorUtils.getColor(getActivity(), R.color.main_page_circle_white_color3),
                1.0F);
        // Starts the steps from currentStep, so after an earlier onStop the sequence picks up at
        // the step it had reached.
        handler.post(stepRunnable);


    }

    @Override
    public void onStop() {
        super.onStop();
        stopRotation();
        // Everything started in onStart is stopped here, so no step updates the rows while the
        // fragment is stopped.
        circleView.stopAnimation();
        cancelSteps();
    }

    /**
     * Bundle of one row's views, kept as that row view's tag.
     */
    public final class CheckItemHolder {
        public ProgressBar progressBar;
        public TextView titleText;
        public ImageView resultIcon;
    }

}
