package com.clevertap.android.sdk.inapp.pipsdk.internal.renderer

import android.view.ViewGroup
import com.clevertap.android.sdk.inapp.pipsdk.PIPConfig
import com.clevertap.android.sdk.inapp.pipsdk.internal.session.PIPSession

/**
 * Internal interface that all media renderers must implement.
 */
internal interface MediaRenderer {

    /**
     * Attach media view into the given container and start loading.
     *
     * @param container The ViewGroup to attach the media view into.
     * @param session The current PIPSession.
     */
    fun render(container: ViewGroup, session: PIPSession)

    /**
     * Variant of [render] that accepts an explicit [PIPConfig].
     */
    fun renderConfig(container: ViewGroup, config: PIPConfig, session: PIPSession)

    /** Whether the media is ready for display. */
    fun isPrepared(): Boolean

    /** Whether playback is currently active. */
    fun isPlaying(): Boolean

    /** Register a callback invoked when media load completes. */
    fun setOnLoaded(callback: (() -> Unit)?)

    /** Register a callback invoked when media load fails. */
    fun setOnFailed(callback: (() -> Unit)?)

    /** Pause playback. */
    fun pause()

    /** Resume playback. */
    fun resume()

    /**
     * Re-attach the media view within its current container.
     */
    fun reattach() { /* no-op by default */ }

    /** Release all resources held by this renderer. */
    fun release()
}
