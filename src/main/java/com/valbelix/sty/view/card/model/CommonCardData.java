/*
 * Mutable card model for the CommonCard kind. Every field is set through its own setter after
 * construction and read back through a getter, and the CommonCardType enum tells which feature the
 * card stands for.
 */
package com.valbelix.sty.view.card.model;

import java.io.Serializable;

public class CommonCardData extends BaseCardData {

    public enum CommonCardType implements Serializable {
        PHONEBOOSTER, PROTECTION, FACEBOOK, POWWERSAVE, COOLDOWN

    }

    private String title;
    private String description;
    private String summary;
    private int count;
    /**
     * Stays null until setType is called, since no constructor assigns it.
     */
    private CommonCardType type;
    /**
     * Stored as given; no range is enforced here or in setProgress.
     */
    private int progress;

    /**
     * Fixed for every instance, whatever CommonCardType is stored in type.
     */
    @Override
    public CardType getCardType() {
        return CardType.CommonCard;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setType(CommonCardType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CommonCardType getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}
