/*
 * Base model for the cards a list shows. Each subclass reports its kind through getCardType, while
 * this class holds the shared display settings: a time-zone style, an order value and a pinned
 * flag, which default to NORMAL, 0 and false.
 */
package com.valbelix.sty.view.card.model;

public abstract class BaseCardData {
    public CardTimeZoneType timeZone = CardTimeZoneType.NORMAL;
    public Integer order = 0;
    /**
     * Starts unpinned; only setPinned changes it.
     */
    private boolean pinned = false;

    public enum CardType {
        PagerCard,
        IgnoreCard,
        ShareCard,
        ScanSummerCard,
        ScanWeekCard,
        CommonCard,
        GeneralCard,
        AdvertiseMent,
        FuncitonCard,
        FastCharger,
        AppLock,
        SimpleCard,
        SimpleGridCard,
        SimpTimeGap,
        BoostCard,
        Battery,
        RisksCard,
        CoolCard,
        DiscoveryCard,
        LevelCard,
        RatingCard,
        CleanCard,
        AdCard,
    }

    public enum CardViewType {
        NORMAL,
        NOPADDING,
    }

    public enum CardTimeZoneType {
        NORMAL,
        BLUE,
    }

    /**
     * None of the subclasses in this package override it, so they all report NORMAL.
     */
    public CardViewType getViewType() {
        return CardViewType.NORMAL;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    abstract public CardType getCardType();
}
