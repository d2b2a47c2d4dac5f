// Stand-in for the ad network SDK's native-ad layout binding; the stand-in loader renders no ad.
package net.milelia;

import android.content.Context;

public class BannerConfigBuilder {
    public BannerConfigBuilder(Context c) {
    }

    public BannerConfigBuilder setLayoutId(int id) {
        return this;
    }

    public BannerConfigBuilder setIconViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setTitleViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setBodyViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setCallToActionViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setImagePanelId(int id) {
        return this;
    }

    public BannerConfigBuilder setImageViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setChoicesPanelId(int id) {
        return this;
    }

    public BannerConfigBuilder setPrivacyViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setMopubPrivacyViewId(int id) {
        return this;
    }

    public BannerConfigBuilder setTitleId(int id) {
        return this;
    }

    public BannerConfigBuilder setTextId(int id) {
        return this;
    }

    public BannerConfigBuilder setIconId(int id) {
        return this;
    }

    public BannerConfigBuilder setImageId(int id) {
        return this;
    }

    public BannerConfigBuilder setButtonId(int id) {
        return this;
    }

    public BannerConfigBuilder setPrivacyIconId(int id) {
        return this;
    }

    public BannerConfigBuilder setMediaId(int id) {
        return this;
    }

    public BannerConfigBuilder setRatingId(int id) {
        return this;
    }

    public BannerConfigBuilder setSponsorId(int id) {
        return this;
    }

    public BannerConfigBuilder setCallToActionId(int id) {
        return this;
    }

    public BannerConfigBuilder setAdChoicesId(int id) {
        return this;
    }

    public BannerConfigBuilder setSponsoredId(int id) {
        return this;
    }
}
