/*
 * Card model for the SimpleGridCard kind: a title plus a list of ThreatInfo items, both assigned
 * directly through public fields.
 */
package com.valbelix.sty.view.card.model;

import java.io.Serializable;
import java.util.List;

import net.milelia.ThreatInfo;

public class SimpleGridCardData extends BaseCardData {
    public  enum  SimpleGridCardDataType implements Serializable{
    UNSCAN,SCANED
    }
    public String title;
    /**
     * Public and unguarded, so it can be null until a caller assigns it.
     */
    public List<ThreatInfo> items;
    private SimpleGridCardDataType type;
    public SimpleGridCardDataType getType() {
        return type;
    }

    @Override
    public CardType getCardType() {
        return CardType.SimpleGridCard;
    }
}
