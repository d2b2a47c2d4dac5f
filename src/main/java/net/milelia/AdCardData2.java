package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

/**
 * A loaded ad and the placement it was loaded for.
 */
public class AdCardData2 extends BaseCardData {
    private String pid;
    private AdItem adItem;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    @Override
    public CardType getCardType() {
        return CardType.AdCard;
    }
}
