/*
 * Stand-in for Agora's io.agora.rtc2.video.VideoEncoderConfiguration (Agora RTC SDK 4.x): size,
 * frame rate and bitrate of the local video. See IRtcEngineEventHandler for why.
 */
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;

    public int width;
    public int height;
    public int frameRate;
    public int bitrate;

    public VideoEncoderConfiguration(int width, int height, int frameRate, int bitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }
}
