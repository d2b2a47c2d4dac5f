/*
 * Card data for ShareCardPresenter: virus, privacy and problem counts plus a junk size, all fixed
 * at construction.
 */
package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

/**
 * What the scans handled so far, shown on the share card.
 */
public class ShareCardData extends BaseCardData {
    /**
     * Package-private finals that the presenter reads directly, with no getters.
     */
    final int virusCount;
    final int privacyCount;
    final long junkSize;
    final int problemCount;

    public ShareCardData(int virusCount, int privacyCount, long junkSize, int problemCount) {
        this.virusCount = virusCount;
        this.privacyCount = privacyCount;
        this.junkSize = junkSize;
        this.problemCount = problemCount;
    }

    @Override
    public CardType getCardType() {
        return CardType.ShareCard;
    }
}
