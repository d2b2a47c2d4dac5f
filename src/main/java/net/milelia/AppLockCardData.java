/*
 * Card data of the AppLock type that carries the list of apps it was built with, kept as passed
 * rather than copied.
 */
package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

import java.util.List;

/**
 * The running apps offered for locking.
 */
public class AppLockCardData extends BaseCardData {
    private List<AppInfo> apps;

    public AppLockCardData(List<AppInfo> apps) {
        this.apps = apps;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    @Override
    public CardType getCardType() {
        return CardType.AppLock;
    }
}
