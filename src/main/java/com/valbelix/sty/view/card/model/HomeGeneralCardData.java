/*
 * Holds two enums only, the general card kinds and the cooling states, and declares no fields or
 * methods.
 */
package com.valbelix.sty.view.card.model;

import java.io.Serializable;

public class HomeGeneralCardData extends BaseHomeCardData {

    public enum GeneralCardType implements Serializable {
        BATTERY, NOTIFICATION_CLEANER,
        SDSCAN
    }

    public enum CoolingDataType {
        CPUCOOLING, CPUOVER
    }
}
