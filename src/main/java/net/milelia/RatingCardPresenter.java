/*
 * A PlainCard that takes its title, body and Rate button label from string resources when bound; a
 * click shows a new RateDialog built on the card's context.
 */
package net.milelia;

import android.content.Context;
import android.view.View;

import com.fey.power.smart.booster.R;

/**
 * Asks for a rating; the button opens the rate dialog.
 */
public class RatingCardPresenter extends PlainCard<RatingCardData> {

    public RatingCardPresenter(Context context, RatingCardData data) {
        super(context, data);
    }

    @Override
    public void bind() {
        setTexts(context.getString(R.string.rating_card_title), context.getString(R.string.rating_card_content));
        showButton(R.string.label_rate);
    }

    @Override
    public void onClick(View v) {
        new RateDialog(context).show();
    }
}
