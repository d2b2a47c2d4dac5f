// Stand-in for the ad network SDK loader: it has no ad and reports that through AdListener.onAdFailed.
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class AdLoader {
    private static AdLoader instance;

    public static AdLoader getInstance(Context c) {
        if (instance == null) instance = new AdLoader();
        return instance;
    }

    public void load(Context c, final AdRequest request, final AdListener<AdItem> listener) {
        Log.i("AdLoader", "no ad for " + request.slot);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(null, 3, "no fill", request.slot);
                }
            });
        }
    }

    public void load(Activity a) {
    }

    public void loadAndShow(Context c, AdRequest request, AdListener<AdItem> listener) {
        load(c, request, listener);
    }

    public void show(AdRequest request) {
    }

    public boolean isReady(String slot) {
        return false;
    }

    public static class AdRequest {
        final String slot;

        AdRequest(String slot) {
            this.slot = slot;
        }

        public static class Builder {
            private final String slot;

            public Builder(Context c, String slot) {
                this.slot = slot;
            }

            public Builder setContainer(ViewGroup v) {
                return this;
            }

            public Builder setAutoRefresh(boolean b) {
                return this;
            }

            public Builder setBannerConfig(BannerConfigBuilder b) {
                return this;
            }

            public Builder setSize(int w, int h) {
                return this;
            }

            public AdRequest build() {
                return new AdRequest(slot);
            }
        }
    }
}
