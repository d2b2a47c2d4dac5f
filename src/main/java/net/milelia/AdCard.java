/*
 * Shows an advertisement card. It picks one of two ad layouts by the card data's view type and,
 * once bound, looks up the item container inside that layout.
 */
package net.milelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valbelix.sty.view.card.model.BaseCardData;
import com.fey.power.smart.booster.R;

/**
 * AdCard
 */
public class AdCard extends BaseCard<AdCardData> {

    private LinearLayout itemCardView;
    private View adView = null;
    private View adContainerView = null;
    /**
     * constructor.
     *
     * @param context  context
     * @param cardData cardData
     */
    public AdCard(Context context, AdCardData cardData) {
        super(context, cardData);
    }

    /**
     * bindCardView
     */
    private void bindCardView(String adName) {
        // Runs against the inflated view, so getView must have been called before bind.
        itemCardView = (LinearLayout) view.findViewById(R.id.item_card_view);

    }


    /**
     * Get View
     * @param parent parent container
     * @return View
     */
    @Override
    public View getView(ViewGroup parent) {
        // Adds nothing to the base flow: it inflates once if needed, then calls bindViews, which
        // is empty here.
        return super.getView(parent);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    public void bind() {
        bindCardView(data.getAdName());
    }

    @Override
    protected void release() {
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        // NOPADDING cards get the padding-free layout; every other view type falls back to the
        // standard ad layout.
        if (data.getViewType() == BaseCardData.CardViewType.NOPADDING) {
            view = inflater.inflate(R.layout.item_card_ad_nopadding, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_card_ad, parent, false);
        }
    }
}
