/*
 * Shows an animated GIF from the config's media URL inside a container and, when the GIF bytes
 * can't be fetched, switches to a static fallback bitmap through FallbackImageLoader. renderConfig
 * adds a full-size GifImageView, then either uses cached bytes at once or fetches them on
 * mediaExecutor and posts the result back to the view's thread. Loaded bytes are kept so reattach
 * can rebuild the view without fetching again. The volatile released flag, cleared by renderConfig
 * and set by release, makes results that arrive after release be dropped.
 */
package com.clevertap.android.sdk.inapp.pipsdk.internal.renderer

import android.view.ViewGroup
import android.widget.ImageView
import com.clevertap.android.sdk.gif.GifImageView
import com.clevertap.android.sdk.inapp.images.FileResourceProvider
import com.clevertap.android.sdk.inapp.pipsdk.PIPConfig
import com.clevertap.android.sdk.inapp.pipsdk.internal.session.PIPSession
import java.util.concurrent.ExecutorService

internal class GifRenderer(
    private val fileResourceProvider: FileResourceProvider,
    private val mediaExecutor: ExecutorService
) : MediaRenderer {

    private var gifView: GifImageView? = null
    private var imageView: ImageView? = null
    private var config: PIPConfig? = null
    private var bytes: ByteArray? = null
    private var onLoaded: (() -> Unit)? = null
    private var onFailed: (() -> Unit)? = null
    @Volatile private var released = false

    private var prepared = false
    private var playing = false
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    /**
     * Reuses the config kept from an earlier renderConfig, which release clears, and otherwise
     * takes the session's config.
     */
    override fun render(container: ViewGroup, session: PIPSession) {
        renderConfig(container, config ?: session.config(), session)
    }

    override fun renderConfig(container: ViewGroup, config: PIPConfig, session: PIPSession) {
        // Cleared here so a renderer that was released can render again; left true, every later
        // posted result would be ignored.
        released = false
        this.config = config
        val gv = GifImageView(container.context).apply {
            setScaleType(this@GifRenderer.scaleType)
            if (config.contentDescription().isNotBlank()) contentDescription = config.contentDescription()
        }.also { gifView = it }
        container.addView(gv, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        // On a cache hit all work is synchronous, so onLoaded fires before renderConfig returns
        // and must be registered before this call to be heard.
        val cached = fileResourceProvider.cachedGif(config.mediaUrl())
        if (cached != null) {
            bytes = cached
            gv.setBytes(cached)
            gv.startAnimation()
            prepared = true
            onLoaded?.invoke()
        } else {
            // The fetch can block, so it runs on the executor rather than the calling thread.
            mediaExecutor.execute {
                loadGifInBackground(config, gv, container)
            }
        }
    }

    private fun loadGifInBackground(config: PIPConfig, gv: GifImageView, container: ViewGroup) {
        val loadedBytes = fileResourceProvider.fetchGif(config.mediaUrl())
        // Posting through the view moves the bytes back to the UI thread that owns the view before
        // they are applied.
        gv.post {
            applyGifOnMainThread(loadedBytes, gv, container, config)
        }
    }

    private fun applyGifOnMainThread(
        bytes: ByteArray?,
        gv: GifImageView,
        container: ViewGroup,
        config: PIPConfig
    ) {
        // The view was stopped and cleared by release, so a late result is discarded.
        if (released) return
        if (bytes != null) {
            this.bytes = bytes
            gv.setBytes(bytes)
            gv.startAnimation()
            prepared = true
            onLoaded?.invoke()
        } else {
            // Null bytes mean the GIF fetch failed.
            showFallback(container, config)
        }
    }

    /** Shows a fallback static image when the GIF fails to load. */
    private fun showFallback(container: ViewGroup, config: PIPConfig) {
        // onBitmapReady takes the GIF view out of its parent and returns false, so
        // FallbackImageLoader adds its own CENTER_CROP ImageView. A loaded fallback marks the
        // renderer prepared and fires onLoaded. With no fallback URL, callbacks get "GIF load
        // failed and no fallback URL" and then onFailed runs.
        FallbackImageLoader.load(
            FallbackLoadRequest(
                container = container,
                fallbackUrl = config.fallbackUrl(),
                primaryUrl = config.mediaUrl(),
                resourceProvider = fileResourceProvider,
                mediaExecutor = mediaExecutor,
                isReleased = { released },
                callbacks = config.callbacks(),
                errorContext = "GIF load failed",
                onBitmapReady = { bitmap ->
                    gifView?.let { gv ->
                        if (gv.parent is ViewGroup) (gv.parent as ViewGroup).removeView(gv)
                    }
                    gifView = null
                    false // caller adds the ImageView
                },
                onSuccess = { prepared = true; onLoaded?.invoke() },
                onTotalFailure = { onFailed?.invoke() }
            )
        )
    }

    override fun reattach() {
        // Returns early when there is no GIF view, it is not attached, or no bytes were ever
        // loaded; after a fallback gifView is null, so nothing happens.
        val oldGv = gifView ?: return
        val parent = oldGv.parent as? ViewGroup ?: return
        val data = bytes ?: return
        // The old view is removed and a new GifImageView is put in the same parent and fed the
        // stored bytes.
        gifView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        val newGv = GifImageView(parent.context).apply {
            setScaleType(this@GifRenderer.scaleType)
        }.also { gifView = it }
        parent.addView(newGv, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        newGv.setBytes(data)
        newGv.startAnimation()
    }

    override fun isPrepared(): Boolean = prepared

    override fun isPlaying(): Boolean = playing

    override fun setOnLoaded(callback: (() -> Unit)?) { onLoaded = callback }

    override fun setOnFailed(callback: (() -> Unit)?) { onFailed = callback }

    override fun pause() { /* no-op for GIFs */ }

    override fun resume() { /* no-op for GIFs */ }

    /**
     * Stops and clears the GIF view and drops bytes and config, so a later render reads the
     * session config again; the view stays in its container.
     */
    override fun release() {
        released = true
        gifView?.stopAnimation()
        gifView?.clear()
        gifView = null
        imageView = null
        this.bytes = null
        config = null
    }
}
