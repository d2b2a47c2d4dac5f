/*
 * Holds only the HomeCardType enum, which lists the home-screen card kinds; the class has no
 * fields or methods of its own.
 */
package com.valbelix.sty.view.card.model;

public abstract class BaseHomeCardData {

    public enum HomeCardType {
        GeneralCard,
        ShareCard,
        ScoreCard,
        FunctionCard,
        HomeMixCard,
        HomeCpuCard,
        HomeWifiCard,
        HomeProcessCard,
        HomeNotificationCard,
        HomePrivacyCard,
        HomeAppLockerCard,
        HomeMsgLockerCard,
    }

}
