package net.milelia;

import android.content.Context;
import android.view.ViewGroup;

import com.fey.power.smart.booster.R;

/**
 * Holds the place of a loaded ad in the card list.
 */
public class AdCardPresenter extends BaseCard<AdCardData2> {

    public AdCardPresenter(Context context, AdCardData2 data) {
        super(context, data);
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_ad, parent, false);
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void release() {
    }
}
