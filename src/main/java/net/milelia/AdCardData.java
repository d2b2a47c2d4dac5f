/*
 * A card that holds only an ad name and reports the AdvertiseMent card type to the card list.
 */
package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

public class AdCardData extends BaseCardData {
    private String adName;

    public AdCardData(String adName) {
        this.adName = adName;
    }

    public String getAdName() {
        return adName;
    }

    @Override
    public CardType getCardType() {
        return CardType.AdvertiseMent;
    }
}
