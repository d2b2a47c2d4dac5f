/*
 * Shows a five-star rating prompt and records the outcome in preferences and analytics. onCreate
 * inflates dialog_score, and initView wires the five stars and the three buttons to the shared
 * onClick. show() lights the stars from the rating field, sizes the window, logs a show event and
 * preloads an ad. A star tap updates the rating. The rate, feedback and close buttons each log
 * their own code and then call dismiss(), which records SCORE_TIME and logs "0" on every close.
 */
package net.milelia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbelix.sty.constant.Constant;
import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;
import app.feedback.FeedbackActivity;

public class RateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Window window;

    private ImageView star1, star2, star3, star4, star5;
    private ImageView dismissView;
    private LinearLayout starContainer;
    private View refuseView, rateView;

    private int starDefault = 0;
    private int starPressed = 0;

    /**
     * Star taps keep this between 1 and 5, and the rate button reports it. The default of 5 means
     * a user who taps no star is reported as 5.
     */
    private int rating = 5;

    public RateDialog(Context context) {
        super(context, R.style.upgrade_dialog_style);
        this.context = context;

        // onCreate later sets this to true, so once the dialog is created, outside touches do
        // cancel it.
        this.setCanceledOnTouchOutside(false);

    }

    private void initView(View contentView) {

        star1 = (ImageView) contentView.findViewById(R.id.star_1);
        star2 = (ImageView) contentView.findViewById(R.id.star_2);
        star3 = (ImageView) contentView.findViewById(R.id.star_3);
        star4 = (ImageView) contentView.findViewById(R.id.star_4);
        star5 = (ImageView) contentView.findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        dismissView = (ImageView) contentView.findViewById(R.id.iv_dismiss);
        refuseView = contentView.findViewById(R.id.score_refuse);
        rateView = contentView.findViewById(R.id.score_rate);

        starContainer = (LinearLayout) contentView.findViewById(R.id.rate_img);

        refuseView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        dismissView.setOnClickListener(this);

        starDefault = R.drawable.icon_star_default;
        starPressed = R.drawable.icon_star_pressed;

        // The star strip keeps a 572:152 aspect ratio. For example, a 1080 px screen at density 3
        // gives 1080 - 240 = 840 px wide and 840 * 152 / 572 = 223 px high after integer division.
        int picWidth = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picWidth * 152 / 572);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        starContainer.setLayoutParams(params);
    }

    /**
     * Stars up to rank use the pressed image and the rest use the default. Star 1 is always
     * pressed, even for a rank of 0 or less. For example, rank 3 lights stars 1 to 3 and clears 4
     * and 5.
     */
    private void lightStars(int rank) {
        rating = rank;

        star1.setImageResource(starPressed);
        star2.setImageResource(rank >= 2 ? starPressed : starDefault);
        star3.setImageResource(rank >= 3 ? starPressed : starDefault);
        star4.setImageResource(rank >= 4 ? starPressed : starDefault);
        star5.setImageResource(rank >= 5 ? starPressed : starDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        window = getWindow();

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_score, null);
        setContentView(contentView);
        initView(contentView);
    }

    @Override
    public void dismiss() {

        // Dialog.cancel also routes through dismiss(), so every way of closing stamps SCORE_TIME
        // and logs "0". The button paths therefore log their own code and then "0" as well.
        PrefWriter.putLong(context, Constant.Pref.SCORE_TIME, System.currentTimeMillis());
        String ratePopupStr = "0";
        Analytics.trackRateClick(ratePopupStr);

        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // Applies a rating set through setRating before show; the default of 5 lights all stars.
        lightStars(rating);

        // window is assigned in onCreate, which the first super.show() triggers, so it is set by
        // the time this runs.
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is set to the screen width minus 40 dp, with its height following the
        // content.
        lp.width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(40);

        window.setAttributes(lp);
        // A fully transparent ColorDrawable lets only the inflated layout's own background show.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Analytics.trackRateShow();
        AdPreloader.getInstance(BoosterApp.getAppContext())
                .preload();
    }


    public void setRating(int r) {
        rating = r;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.star_1:
                lightStars(1);
                break;
            case R.id.star_2:
                lightStars(2);
                break;
            case R.id.star_3:
                lightStars(3);
                break;
            case R.id.star_4:
                lightStars(4);
                break;
            case R.id.star_5:
                lightStars(5);
                break;
            case R.id.iv_dismiss:
                String ratePopupCloseBtStr = "2";
                Analytics.trackRateClick(ratePopupCloseBtStr);
                dismiss();
                break;
            case R.id.score_refuse:
                // The feedback path stamps SCORE_TIME here and again inside dismiss(), then logs
                // "1" before closing.
                PrefWriter.putLong(context, Constant.Pref.SCORE_TIME, System.currentTimeMillis());
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                String ratePopupFeedbackBtStr = "1";
                Analytics.trackRateClick(ratePopupFeedbackBtStr);
                dismiss();
                break;
            case R.id.score_rate:
                // IS_ALREADY_SCORE is set only on this path. The store launcher gets the app's
                // package name, and analytics receives the current rating as text, for example
                // "4".
                PrefWriter.putBoolean(context, Constant.Pref.IS_ALREADY_SCORE, true);
                GuideLauncher.launch(context, "com.fey.power.smart.booster");
                String ratePopupScoreBtStr = rating + "";
                Analytics.trackRateClick(ratePopupScoreBtStr);
                dismiss();
                break;
            default:
                break;
        }
    }

}
