/*
 * Card data that holds a problem count, a privacy count and a junk size, fixed at construction,
 * and reports the ScanSummerCard type.
 */
package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

public class ScanSummerCardData extends BaseCardData {
    private int problemCount;
    private int privacyCount;
    private long junkSize;

    /**
     * The values are stored as given, with no range check.
     */
    public ScanSummerCardData(int problemCount, int privacyCount, long junkSize) {
        this.problemCount = problemCount;
        this.privacyCount = privacyCount;
        this.junkSize = junkSize;
    }

    public int getProblemCount() {
        return problemCount;
    }

    public int getPrivacyCount() {
        return privacyCount;
    }

    public long getJunkSize() {
        return junkSize;
    }

    @Override
    public CardType getCardType() {
        return CardType.ScanSummerCard;
    }
}
