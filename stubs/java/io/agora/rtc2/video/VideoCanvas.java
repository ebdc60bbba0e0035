/*
 * Stand-in for Agora's io.agora.rtc2.video.VideoCanvas (Agora RTC SDK 4.x): the view a user's
 * video is drawn in. See IRtcEngineEventHandler for why the SDK's classes are stood in for.
 */
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
