/*
 * Feeds a RecyclerView from a list of card data objects, building for each one a presenter chosen
 * by its card type; the presenter supplies the item view and later binds itself. Because every
 * position gets its own view type, each holder is made for exactly one card and keeps that card's
 * presenter for its lifetime. setCards swaps the list and moves viewTypeOffset past all earlier
 * types, so RecyclerView cannot hand back holders built for the old cards. The two listeners reach
 * presenters only when holders are created, so setListeners must run before the cards first show.
 */
package net.milelia;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbelix.sty.view.card.model.BaseCardData;
import com.valbelix.sty.view.card.model.CommonCardData;
import com.valbelix.sty.view.card.model.GeneralCardData;
import com.valbelix.sty.view.card.model.SimpleCardData;
import com.valbelix.sty.view.card.model.SimpleGridCardData;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one presenter per card. The view type is the position plus an offset that setCards
 * advances, so each position gets its own holder and viewType minus the offset is the index into
 * cards.
 */
public class CardAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. The constructor and setCards copy the entries in, so later changes
     * to the caller's list are not seen here.
     */
    final List<BaseCardData> cards = new ArrayList<>();

    private LayoutInflater inflater;

    private Context context;

    private Handler handler = new Handler();

    /**
     * Grows by the outgoing card count on each setCards. Example: with 3 cards, a setCards with 5
     * gives offset 3, so positions 0..4 get view types 3..7 and never reuse types 0..2.
     */
    private int viewTypeOffset;
    /**
     * Read only when a GeneralCard or SmartChargerCard presenter is created. Either may be null if
     * setListeners was never called.
     */
    GeneralCard.CardActionListener generalListener;
    SmartChargerCard.FlipListener fastChargerListener;

    /**
     * A null list leaves the adapter empty until setCards is called.
     */
    public CardAdapter(Context context, List<BaseCardData> cards) {
        this.context = context;
        if (cards != null) {
            this.cards.addAll(cards);
        }
    }

    /**
     * Sets all four margins from the result_last_item_margin_top dimension, but only when position
     * is the last index; other views get their own params set back unchanged. The cast requires
     * the view's params to be RecyclerView.LayoutParams.
     */
    private void applyLastItemMargin(View v, int position) {
        RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        int margin_horizontal = (int) (context.getResources()
                .getDimension(R.dimen.result_last_item_margin_top));
        int margin_vertical = (int) (context.getResources()
                .getDimension(R.dimen.result_last_item_margin_top));
        if (position == cards.size() - 1) {
            marginLayoutParams.setMargins(margin_horizontal, margin_vertical, margin_horizontal,
                    margin_vertical);
        }
        v.setLayoutParams(marginLayoutParams);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        public BaseCard cardPresenter;
        public BaseCardData cardData;

        public CardViewHolder(View v, BaseCard cardPresenter, BaseCardData cardData) {
            super(v);
            this.cardPresenter = cardPresenter;
            this.cardData = cardData;
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Distinct per position, so onCreateViewHolder can look up cards.get(viewType - viewTypeOffset).
        return viewTypeOffset + position;
    }

    /**
     * A null list is ignored and the current cards stay in place.
     */
    public void setCards(List<BaseCardData> cards) {
        if (cards != null) {
            // Must run before clear(). It adds the outgoing size, which clear would reset to zero;
            // the offset would then stay unchanged and old view types would match new cards.
            viewTypeOffset += this.cards.size();
            this.cards.clear();
            this.cards.addAll(cards);
            notifyDataSetChanged();
        }
    }

    /**
     * Only presenters created after this call receive the new listeners. Existing holders keep the
     * ones they were built with.
     */
    public void setListeners(SmartChargerCard.FlipListener fastChargerListener,
                             GeneralCard.CardActionListener generalListener) {
        this.fastChargerListener = fastChargerListener;
        this.generalListener = generalListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CardViewHolder viewHolder = (CardViewHolder) holder;

        // Position is not needed here: the holder was created for this position's card, so its
        // presenter already holds the data.
        viewHolder.cardPresenter.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);

        View v;
        BaseCard cardPresenter = null;
        // Inverse of getItemViewType. Example: offset 3 and viewType 5 give card index 2.
        int position = viewType - viewTypeOffset;
        BaseCardData cardData = cards.get(position);

        // Each case casts the data to the class its card type implies. Data whose type and class
        // disagree throws ClassCastException here.
        switch (cardData.getCardType()) {
            case PagerCard:
                cardPresenter = new CardPagerCard(context, (PagerCardData) cardData);
                break;
            case IgnoreCard:
                cardPresenter = new IgnoreCard(context, (IgnoreCardData) cardData);
                break;
            case ShareCard:
                cardPresenter = new ShareCardPresenter(context, (ShareCardData) cardData);
                break;
            case ScanSummerCard:
                cardPresenter = new ScanSummaryCard(context, (ScanSummerCardData) cardData);
                break;
            case ScanWeekCard:
                cardPresenter = new ScanWeekCardPresenter(context, (ScanWeekCardData) cardData);
                break;
            case RatingCard:
                cardPresenter = new RatingCardPresenter(context, (RatingCardData) cardData);
                break;
            case CommonCard:
                cardPresenter = new CommonCard(context, (CommonCardData) cardData);
                break;
            case GeneralCard:
                cardPresenter = new GeneralCard(context, (GeneralCardData) cardData,
                        generalListener);
                break;
            case Battery:
                cardPresenter = new BatteryCardPresenter(context, (BatteryCardData) cardData);
                break;
            case AdvertiseMent:
                cardPresenter = new AdCard(context, (AdCardData) cardData);
                break;
            case AdCard:
                cardPresenter = new AdCardPresenter(context, (AdCardData2) cardData);
                break;
            case FuncitonCard:
                cardPresenter = new FunctionCard(context, (FunctionCardData) cardData);
                break;
            case FastCharger:
                cardPresenter = new SmartChargerCard(context, (FastChargerCardData) cardData,
                        fastChargerListener);
                break;
            case AppLock:
                cardPresenter = new AppLockCard(context, (AppLockCardData) cardData);
                break;
            case SimpleCard:
                cardPresenter = new SimpleCardPresenter(context, (SimpleCardData) cardData);
                break;
            case SimpleGridCard:
                cardPresenter = new SimpleGridCardPresenter(context, (SimpleGridCardData)cardData);
                break;
        }

        v = cardPresenter.getView(parent);
        // position comes from viewType, so this checks whether the card is last at creation time.
        applyLastItemMargin(v, position);

        return new CardViewHolder(v, cardPresenter, cardData);
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


}
