package com.quadevel.agorartc.avcall.agora.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.quadevel.agorartc.R;

/**
 * Helpers for the call screen.
 */
public class AppsUtil {

    /**
     * Background of the call controls while they lie over the video.
     */
    public static int getTransparentColor(Context context) {
        return ContextCompat.getColor(context, R.color.agora_transparent_overlay);
    }
}
