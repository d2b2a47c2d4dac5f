/*
 * String event names shared by the home panel's logging calls. Each value is the lower-case form
 * of its constant name.
 */
package net.milelia;

/**
 * Event names of the home panel; AD_PLACEMENT is its ad slot.
 */
public class EventIds {
    /**
     * The slot name reported with ad events.
     */
    public static final String AD_PLACEMENT = "ad_placement";
    /**
     * Sent when an ad is shown.
     */
    public static final String AD_SHOW = "ad_show";
    /**
     * Each card, row and stack has paired show and click names, and the two must stay distinct for
     * reports to separate impressions from taps.
     */
    public static final String HOME_CARD_CLICK = "home_card_click";
    public static final String HOME_CARD_SHOW = "home_card_show";
    public static final String LAUNCH_ROW_CLICK = "launch_row_click";
    public static final String NAVIGATION_ROW_CLICK = "navigation_row_click";
    /**
     * Sent when the panel closes.
     */
    public static final String PANEL_CLOSE = "panel_close";
    public static final String PHOTO_CARD_CLICK = "photo_card_click";
    public static final String PHOTO_CARD_SHOW = "photo_card_show";
    public static final String PHOTO_STACK_CLICK = "photo_stack_click";
    public static final String PHOTO_STACK_SHOW = "photo_stack_show";
    public static final String REPORT_ROW_CLICK = "report_row_click";
    public static final String STATUS_CARD_CLICK = "status_card_click";
    public static final String STATUS_CARD_SHOW = "status_card_show";
    public static final String TEMPERATURE_CARD_CLICK = "temperature_card_click";
    public static final String TEMPERATURE_CARD_SHOW = "temperature_card_show";
}
