/*
 * Contract for an ad popup: set up its dialog, popup window and icon animation, react to a loaded
 * ad, and be destroyed.
 */
package net.milelia;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public interface AdPopupView extends BaseView {
    void initDialog();
    void initPopupWindow();
    void initIconAnimation(RelativeLayout mRlContentLayout,
            ImageView mIvAppIcon, ImageView mIvShiny);

    void onAdLoaded();

    void destroy();
}
