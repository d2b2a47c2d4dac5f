/*
 * Puts the problem count in the title, and the virus count, privacy count and formatted junk size
 * in the body. A click shares the URL from AppIconLoader.getShareUrl with the share strings.
 */
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fey.power.smart.booster.R;

/**
 * What the scans handled, with a button to share the app.
 */
public class ShareCardPresenter extends PlainCard<ShareCardData> {

    public ShareCardPresenter(Context context, ShareCardData data) {
        super(context, data);
    }

    @Override
    public void bind() {
        setTexts(context.getString(R.string.share_card_title, data.problemCount),
                context.getString(R.string.share_card_content, data.virusCount, data.privacyCount,
                        AppIconLoader.formatSize(data.junkSize)));
        showButton(R.string.menu_text_share);
    }

    @Override
    public void onClick(View v) {
        // The cast needs the card to be created with an Activity context; any other context throws
        // ClassCastException.
        AppIconLoader.share((Activity) context, AppIconLoader.getShareUrl(), "",
                context.getString(R.string.menu_text_share), "", context.getString(R.string.share_title));
    }
}
