/*
 * Shows a two-faced promotion card for smart charging that flips once when tapped. bind finds both
 * faces, styles the content text and builds a one-second rotation animator. The first tap starts
 * it, reports FAST_CHARGE and sets flipped, so later taps do nothing. The animator swaps the
 * visible face halfway through and calls the FlipListener when it ends.
 */
package net.milelia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;

/**
 * SmartChargerCard
 */
public class SmartChargerCard extends BaseCard<FastChargerCardData> {

    /**
     * Supplied by the constructor and called without a null check when the flip ends, so it must
     * be non-null once the card is tapped.
     */
    FlipListener listener;
    /**
     * Set on the first tap only, so the flip and its analytics report happen once per card
     * instance.
     */
    private boolean flipped = false;
    private TextView contentText;

    /**
     * flip listener, for use when first show.
     */
    public interface FlipListener {

        /**
         * on flip end callback.
         */
        void onFlipEnd();
    }

    /**
     * constructor
     * @param context context
     * @param cardData cardData
     */
    public SmartChargerCard(Context context, FastChargerCardData cardData, FlipListener listener) {
        super(context, cardData);
        this.listener = listener;
    }

    private LinearLayout startCard;
    private LinearLayout endCard;
    private LinearLayout endContent;

    /**
     * set content text, with the second part styled.
     */
    private void setupText() {
        String part1 = context.getResources().getString(R.string.card_smart_charger_part_one);
        String part2 = context.getResources().getString(R.string.card_smart_charger_part_two);

        // The span covers exactly part two: for example, a 10-character part one and a 5-character
        // part two give a span from 10 to 15.
        int start = part1.length();
        int end = start + part2.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(part1 + part2);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary unstyled.
        builder.setSpan(new TextAppearanceSpan(context, R.style.card_fast_charger_txt), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(builder);
    }

    /**
     * set the camera distance from the screen density, so the view rotates more smoothly.
     */
    private void applyCameraDistance() {
        // Scales with density; for example, 6000 times 2.0 gives 12000 pixels on a density-2
        // screen.
        float distance = 6000 * context.getResources().getDisplayMetrics().density;
        view.setCameraDistance(distance);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void bind() {
        startCard = (LinearLayout) view.findViewById(R.id.ll_card_start);
        endCard = (LinearLayout) view.findViewById(R.id.ll_card_end);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        endContent = (LinearLayout) view.findViewById(R.id.ll_card_end_content);
        setupText();
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 180.0F);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Up to 90 degrees, the front face is rotated directly until it stands edge-on.
                if ((Float) animation.getAnimatedValue() <= 90.0F) {
                    view.setRotationY((Float) animation.getAnimatedValue());
                } else {
                    // past halfway, swap to the back face
                    if (endCard.getVisibility() != View.VISIBLE) {
                        // The visibility check makes the face swap run only once, on the first
                        // update past 90.
                        startCard.setVisibility(View.GONE);
                        endCard.setVisibility(View.VISIBLE);
                    }
                    // Adding 180 keeps the back face unmirrored: 120 becomes 300, the same as -60,
                    // and the final 180 becomes 360, leaving the card flat.
                    view.setRotationY((Float) animation.getAnimatedValue() + 180.0F);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFlipEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Applied to the whole card view before any tap, so the first rotation already uses the
        // wider distance.
        applyCameraDistance();

        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flipped) {
                    animator.start();
                    flipped = true;
                    Analytics.report(LibConstants.AnalyseDealResultEnum.FAST_CHARGE);
                }
            }
        });

    }

    @Override
    protected void release() {
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_smart_charger, parent, false);
    }
}
