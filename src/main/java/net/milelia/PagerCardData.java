package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

import java.util.List;

/**
 * Several cards shown as pages of one card; pagerType is the type of the page in view.
 */
public class PagerCardData extends BaseCardData {
    private List<BaseCardData> cards;
    private CardType pagerType;

    public PagerCardData(List<BaseCardData> cards) {
        this.cards = cards;
        pagerType = cards.get(0).getCardType();
    }

    public List<BaseCardData> getCards() {
        return cards;
    }

    public void setCardType(CardType pagerType) {
        this.pagerType = pagerType;
    }

    public CardType getPagerType() {
        return pagerType;
    }

    @Override
    public CardType getCardType() {
        return CardType.PagerCard;
    }
}
