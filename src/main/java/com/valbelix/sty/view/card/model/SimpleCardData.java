/*
 * Card model for the SimpleCard kind, whose icon and title are public fields that callers assign
 * directly.
 */
package com.valbelix.sty.view.card.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SimpleCardData extends BaseCardData {
    public enum  SimpleCardDataType implements Serializable {
        ENABLE,APP_UPDATE,APP_INSTALLED,PAY_INTRODUCE,SCANED
    }

    public Drawable icon;

    public String title;

    @Override
    public CardType getCardType() {
        return CardType.SimpleCard;
    }
}
