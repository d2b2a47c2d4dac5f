/*
 * Immutable card model that carries a title, content, icon resource and ignore count for the
 * ignore card.
 */
package net.milelia;

import com.valbelix.sty.view.card.model.BaseCardData;

public class IgnoreCardData extends BaseCardData {
    private String title;
    private String content;
    private int iconRes;
    private int ignoreCount;

    public IgnoreCardData(String title, String content, int iconRes, int ignoreCount) {
        this.title = title;
        this.content = content;
        this.iconRes = iconRes;
        this.ignoreCount = ignoreCount;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIgnoreCount() {
        return ignoreCount;
    }

    @Override
    public CardType getCardType() {
        // This tells the card list which view to use for the data.
        return CardType.IgnoreCard;
    }
}
