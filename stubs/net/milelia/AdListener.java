// Stand-in for the ad network SDK's load callback.
package net.milelia;

public class AdListener<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailed(T ad, int code, String msg, Object extra) {
    }

    public void onAdClosed(T ad) {
    }

    public void onAdClicked(T ad) {
    }

    public void onAdShown(T ad) {
    }

    public void onAdDismissed(T ad) {
    }
}
