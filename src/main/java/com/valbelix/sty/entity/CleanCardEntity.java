/*
 * Holds a card's used and total volume, fixed at construction.
 */
package com.valbelix.sty.entity;

import com.valbelix.sty.view.widget.CleanHeaderCard;

public class CleanCardEntity {
    private final long usedVol;
    private final long totalVol;

    public CleanCardEntity(CleanHeaderCard.KeepCardType type, long usedVol, long totalVol, int colorRes) {
        this.usedVol = usedVol;
        this.totalVol = totalVol;
    }

    /**
     * Units are whatever the caller passed; nothing here converts them.
     */
    public long getUsedVol() {
        return usedVol;
    }

    public long getTotalVol() {
        return totalVol;
    }
}
