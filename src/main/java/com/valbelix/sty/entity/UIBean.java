package com.valbelix.sty.entity;

public class UIBean {

    public enum NavigateItemType {
        NONE, SCAN, APPLOCKER, MSG_LOCKER, ALBUM, Booster, Batter, PhoneBooster, CPUCOOL, Monitor,
        NOTIFICATION_CLEANER, WIFI, Privacy, RealtimeScan, FeedBack, Setting, Share, Update, HIDDEN, SdScan, OneTap
    }

    public static class NavigateItem {
        private final NavigateItemType itemId;
        private final int textResId;
        private final int iconResId;
        private final boolean showBadge;

        public NavigateItem(NavigateItemType itemId, int textResId, int iconResId) {
            this(itemId, false, textResId, iconResId);
        }

        /** showBadge marks the item as new, e.g. an update is available. */
        public NavigateItem(NavigateItemType itemId, boolean showBadge, int textResId, int iconResId) {
            this.itemId = itemId;
            this.showBadge = showBadge;
            this.textResId = textResId;
            this.iconResId = iconResId;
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

        public boolean isShowBadge() {
            return showBadge;
        }
    }
}
