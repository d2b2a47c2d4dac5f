/*
 * Shows one summary card for RAM or storage use: a title, used and total sizes, a percentage that
 * counts up as text, and a bar that grows to that percentage once counting ends. The constructor
 * stores the type and sizes, then inflates the layout. The bar is built in a posted Runnable
 * because it needs the content container's width, which is known only after layout. A tap on the
 * main item is passed on to the CardClickListener set through setInterface.
 */
package com.valbelix.sty.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import net.milelia.AppIconLoader;
import net.milelia.NumberTextAnimator;
import net.milelia.UsageBarView;

/**
 * 头部分格条
 *
 */
public class CleanHeaderCard extends FrameLayout implements View.OnClickListener {

    private final String tag = "KeepHeaderCard";

    public enum KeepCardType {
        RAM,
        STORAGE
    }
    
    private ViewGroup root = null;
    private View mainItem = null;
    private Context context = null;
    UsageBarView ramBar = null;
    FrameLayout contentContainer = null;
    TextView valueText = null;
    TextView typeText = null;
    TextView usedText = null;
    TextView totalText = null;
    private CardClickListener clickListener = null;
    private String title = null;
    private String buttonText = null;
    private KeepCardType cardType = null;
    private float percent = 0F;
    private long totalSize = 0L;
    private long usedSize = 0L;
    /**
     * A colour resource id, not a colour value, of the same kind as the android.R.color ids also
     * given to the bar. It is used for the bar and both gradient ends.
     */
    private int barColor = R.color.keeper_ram_item_color;

    public CleanHeaderCard(Context context, KeepCardType cardType, long totalSize, long usedSize) {
        super(context);
        this.context = context;
        this.cardType = cardType;
        this.totalSize = totalSize;
        this.usedSize = usedSize;
        initViews();
    }

    private void initViews() {
        // Inflating with this card as the parent attaches the layout to the card and returns the
        // card itself, so the findViewById calls below search the inflated views.
        root = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.keeper_header_item, this);
        mainItem = root.findViewById(R.id.keep_item_main);
        contentContainer = (FrameLayout)root.findViewById(R.id.content);
        valueText = (TextView)root.findViewById(R.id.txt);
        typeText = (TextView)root.findViewById(R.id.item_type);
        totalText = (TextView)root.findViewById(R.id.keeper_item_total);
        usedText = (TextView)root.findViewById(R.id.keeper_item_used);

        mainItem.setOnClickListener(this);
        // Integer division on longs happens before the conversion to float, so the percentage is
        // always whole. Used 3 and total 8 give 300 / 8 = 37, not 37.5. totalSize must be
        // non-zero, because long division by zero throws.
        percent = (usedSize * 100L / totalSize);
        // All text and the bar are filled inside this callback, so the text views stay empty until
        // it runs.
        contentContainer.post(new Runnable() {
            @Override
            public void run() {
                ramBar = new UsageBarView(context).setBarColor(barColor)
                        .setTrackColor(android.R.color.transparent)
                        .setLabelColor(android.R.color.white)
                        .setStartColor(barColor)
                        .setEndColor(barColor)
                        .setBarWidth(contentContainer.getWidth());
                contentContainer.addView(ramBar);
                NumberTextAnimator animator = new NumberTextAnimator(new NumberTextAnimator.Callback() {
                    @Override
                    public void onAnimationEnd() {
                        // The bar's target is the text left in valueText when counting ends,
                        // parsed as a float and animated over 800 ms.
                        ramBar.animateTo(Float.parseFloat(valueText.getText().toString()), 800);
                    }
                });
                valueText.setVisibility(View.VISIBLE);
                // Counts valueText up to percent over 500 ms. The callback above then starts the
                // bar.
                animator.start(valueText, percent, 500L);
                // cardType picks the title and the bar label. A null cardType makes the switch
                // throw, and any KeepCardType value added later would fall to default and leave
                // both texts null.
                switch (cardType) {
                    case STORAGE:
                        title = context.getString(R.string.keeper_storage);
                        buttonText = context.getString(R.string.clean_button_clean);
                        break;
                    case RAM:
                        title = context.getString(R.string.keeper_ram);
                        buttonText = context.getString(R.string.result_dialog_memory_ok);
                        break;
                    default:
                        break;
                }
                typeText.setText(title);
                ramBar.setLabel(buttonText);
                // Sizes are shown through AppIconLoader.formatSize, while the bar and valueText
                // show the percentage.
                totalText.setText(AppIconLoader.formatSize(totalSize));
                usedText.setText(AppIconLoader.formatSize(usedSize));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the main item registers this card as its click listener. Nothing happens when no
        // listener has been set.
        switch (v.getId()) {
            case R.id.keep_item_main:
                if (clickListener != null) {
                    clickListener.onClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns the callback off.
     */
    public void setInterface(CardClickListener listener) {
        this.clickListener = listener;
    }

    public static interface CardClickListener {
        public void onClick();
    }
}
