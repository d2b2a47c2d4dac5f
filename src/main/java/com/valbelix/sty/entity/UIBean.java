/*
 * Navigation menu model: NavigateItemType names each menu entry, and NavigateItem binds one entry
 * to its text and icon resource ids.
 */
package com.valbelix.sty.entity;

public class UIBean {

    public enum NavigateItemType {
        /**
         * NONE is declared first, so its ordinal is 0; inserting constants in the middle shifts
         * the ordinals of all that follow.
         */
        NONE, SCAN, APPLOCKER, MSG_LOCKER, ALBUM, Booster, Batter, PhoneBooster, CPUCOOL, Monitor,
        NOTIFICATION_CLEANER, WIFI, Privacy, RealtimeScan, FeedBack, Setting, Share, Update, HIDDEN, SdScan, OneTap
    }

    public static class NavigateItem {
        private final NavigateItemType itemId;
        private final int textResId;
        private final int iconResId;

        /**
         * All three fields are final, so changing an item's label or icon means building a new
         * item.
         */
        public NavigateItem(NavigateItemType itemId, int textResId, int iconResId) {
            this.itemId = itemId;
            this.textResId = textResId;
            this.iconResId = iconResId;
        }

        /** showBadge (an update is available) is not drawn by the menu. */
        public NavigateItem(NavigateItemType itemId, boolean showBadge, int textResId, int iconResId) {
            this(itemId, textResId, iconResId);
        }

        public NavigateItemType getItemId() {
            return itemId;
        }

        public int getTextResId() {
            return textResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
