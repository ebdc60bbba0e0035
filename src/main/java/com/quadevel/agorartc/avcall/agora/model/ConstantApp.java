package com.quadevel.agorartc.avcall.agora.model;

/**
 * Engine constants: the video profiles a call can use, picked by the "pref_profile_index"
 * preference (default index 2). Each is a width, height and frame rate from VIDEO_DIMENSIONS.
 */
public class ConstantApp {
    /**
     * Indices into {@link #VIDEO_DIMENSIONS}.
     */
    public static final int[] VIDEO_PROFILES = {0, 1, 2, 3, 4};

    /**
     * Width, height and frames per second of each profile.
     */
    public static final int[][] VIDEO_DIMENSIONS = {
            {160, 120, 15},
            {320, 240, 15},
            {640, 360, 15},
            {640, 480, 15},
            {1280, 720, 15},
    };
}
