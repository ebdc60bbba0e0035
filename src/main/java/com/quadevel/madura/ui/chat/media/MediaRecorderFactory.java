/*
 * Creates a MediaRecorder. It uses the Context-taking constructor on Android 12 (API 31, S) and
 * later, and the no-argument constructor on older releases.
 */
package com.quadevel.madura.ui.chat.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

public final class MediaRecorderFactory {
    public static MediaRecorder createMediaRecorder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new MediaRecorder(context);
        }
        return new MediaRecorder();
    }
}
