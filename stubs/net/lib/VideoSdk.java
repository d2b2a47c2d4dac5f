// Stand-in for the video SDK: it is configured and plays nothing.
package net.lib;

import android.content.Context;

public class VideoSdk {
    private static final VideoSdk instance = new VideoSdk();

    public static VideoSdk getInstance() {
        return instance;
    }

    public VideoSdk with(Context c) {
        return this;
    }

    public VideoSdk setConfigUrl(String url) {
        return this;
    }

    public VideoSdk setAppKey(String key) {
        return this;
    }

    public VideoSdk setVideoUrl(String url) {
        return this;
    }

    public VideoSdk setSdkInfo(String name, int iconRes) {
        return this;
    }

    public void init() {
        TrackerManager.send("video_sdk_init");
    }
}
