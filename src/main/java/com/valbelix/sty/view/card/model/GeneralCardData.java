/*
 * Card model for the GeneralCard kind. The constructor takes every field at once and only getters
 * follow, so changing any value needs a new instance.
 */
package com.valbelix.sty.view.card.model;

import java.io.Serializable;

public class GeneralCardData extends BaseCardData {

    public enum GeneralCardType implements Serializable {
        SCAN, BATTERY, CLEAN, PHONEBOOSTER, SDSCAN, CPUCOOLING, NOTIFICATION_CLEANER,PAYUNOPEN,PAYOPENED,WIFI

    }

    private String title;
    private String description;
    private String buttonText;
    /**
     * Kept apart from getCardType, which always answers GeneralCard; getGeneralCardType returns
     * this finer kind instead.
     */
    private GeneralCardType cardType;
    private int priority;
    private long timestamp;

    /**
     * Arguments are stored as passed, with no null or range checks. Priority comes before cardType
     * in the parameter order, unlike the field order.
     */
    public GeneralCardData(String title, String description, String buttonText, int priority, GeneralCardType cardType, long timestamp) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.cardType = cardType;
        this.priority = priority;
        this.timestamp = timestamp;
    }

    public String getButtonText() {
        return buttonText;
    }

    public GeneralCardType getGeneralCardType() {
        return cardType;
    }

    @Override
    public CardType getCardType() {
        return CardType.GeneralCard;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPriority() {
        return priority;
    }
}
