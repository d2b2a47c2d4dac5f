package com.valbelix.sty.entity;

public class EventBusEvent {

    public static class CloseScreenAd {
    }

    public static class PermissionLevelChange {
    }

    /** Result of stopping one app: 1001 ignored, -1001 finish, -1003 flush, -1004 timeout, else next. */
    public static class StopAppEvent {
        public int result;

        public StopAppEvent(int result) {
            this.result = result;
        }
    }

    public static class CloseAppEvent {
        public String mPkg;
    }
}
