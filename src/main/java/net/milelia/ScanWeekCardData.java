/*
 * Card data with no fields that reports the ScanWeekCard type.
 */
package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

public class ScanWeekCardData extends BaseCardData {
    @Override
    public CardType getCardType() {
        return CardType.ScanWeekCard;
    }
}
