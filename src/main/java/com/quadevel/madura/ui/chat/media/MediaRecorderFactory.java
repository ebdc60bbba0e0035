package com.quadevel.madura.ui.chat.media;

import android.content.Context;
import android.media.MediaRecorder;

public final class MediaRecorderFactory {
    /**
     * The Context-taking MediaRecorder constructor exists only from API level 31.
     */
    public static MediaRecorder createMediaRecorder(Context context) {
        return new MediaRecorder(context);
    }
}
