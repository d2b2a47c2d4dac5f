/*
 * Empty marker classes: the class type alone is the signal, and no data is carried.
 */
package com.valbelix.sty.event;

public class ScanResultEvent {

    public static class HandleDatas {
    }

    public static class HideSafeResultActivity {
    }

    public static class ProcessFinishedChangeBackground {
    }

    public static class UpdateHomeCardEvent {
    }
}
