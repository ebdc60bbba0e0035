/*
 * Shows a static bitmap from the config's media URL in a FIT_CENTER ImageView that fills the
 * container. A cached bitmap is applied at once, and otherwise it is fetched on mediaExecutor and
 * posted back to the view. On failure FallbackImageLoader loads the fallback into the same
 * ImageView. The volatile released flag drops results that arrive after release.
 */
package com.clevertap.android.sdk.inapp.pipsdk.internal.renderer

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.clevertap.android.sdk.inapp.images.FileResourceProvider
import com.clevertap.android.sdk.inapp.pipsdk.PIPConfig
import com.clevertap.android.sdk.inapp.pipsdk.internal.session.PIPSession
import java.util.concurrent.ExecutorService

internal class ImageRenderer(
    private val fileResourceProvider: FileResourceProvider,
    private val mediaExecutor: ExecutorService
) : MediaRenderer {

    private var imageView: ImageView? = null
    private var config: PIPConfig? = null
    private var onLoaded: (() -> Unit)? = null
    private var onFailed: (() -> Unit)? = null
    @Volatile private var released = false

    private var prepared = false
    private var playing = false

    /**
     * Prefers the config kept from an earlier renderConfig, which release clears.
     */
    override fun render(container: ViewGroup, session: PIPSession) {
        renderConfig(container, config ?: session.config(), session)
    }

    override fun renderConfig(container: ViewGroup, config: PIPConfig, session: PIPSession) {
        // Cleared so a released renderer can render again and accept posted results.
        released = false
        this.config = config
        val iv = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            if (config.contentDescription().isNotBlank()) {
                contentDescription = config.contentDescription()
            }
        }
        imageView = iv
        container.addView(iv, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        // On a cache hit onLoaded fires synchronously, before renderConfig returns.
        val cached = fileResourceProvider.cachedImage(config.mediaUrl())
        if (cached != null) {
            iv.setImageBitmap(cached)
            prepared = true
            onLoaded?.invoke()
        } else {
            // The fetch can block, so it runs on the executor.
            mediaExecutor.execute {
                loadImageInBackground(config, iv)
            }
        }
    }

    private fun loadImageInBackground(config: PIPConfig, iv: ImageView) {
        val loadedBitmap = fileResourceProvider.fetchImage(config.mediaUrl())
        // Posting through the ImageView moves the bitmap back to its UI thread.
        iv.post {
            applyImageOnMainThread(loadedBitmap, iv, config)
        }
    }

    private fun applyImageOnMainThread(
        bitmap: Bitmap?,
        iv: ImageView,
        config: PIPConfig
    ) {
        // Drops results that arrive after release.
        if (released) return
        if (bitmap != null) {
            iv.setImageBitmap(bitmap)
            prepared = true
            onLoaded?.invoke()
        } else {
            showFallback(iv, config)
        }
    }

    /** Shows a fallback image when the primary image fails to load. */
    private fun showFallback(view: ImageView, config: PIPConfig) {
        // The fallback needs the view's parent; if the ImageView is no longer attached, this
        // returns without calling onFailed or the config callbacks.
        val container = view.parent as? ViewGroup ?: return
        // onBitmapReady puts the fallback into the existing ImageView and returns true, so no
        // second view is added. With no fallback URL, callbacks get "Image load failed and no
        // fallback URL" and onFailed runs.
        FallbackImageLoader.load(
            FallbackLoadRequest(
                container = container,
                fallbackUrl = config.fallbackUrl(),
                primaryUrl = config.mediaUrl(),
                resourceProvider = fileResourceProvider,
                mediaExecutor = mediaExecutor,
                isReleased = { released },
                callbacks = config.callbacks(),
                errorContext = "Image load failed",
                onBitmapReady = { bitmap -> view.setImageBitmap(bitmap); true },
                onSuccess = { prepared = true; onLoaded?.invoke() },
                onTotalFailure = { onFailed?.invoke() }
            )
        )
    }

    override fun isPrepared(): Boolean = prepared

    override fun isPlaying(): Boolean = playing

    override fun setOnLoaded(callback: (() -> Unit)?) { onLoaded = callback }

    override fun setOnFailed(callback: (() -> Unit)?) { onFailed = callback }

    override fun pause() { /* no-op for images */ }

    override fun resume() { /* no-op for images */ }

    /**
     * Clears the bitmap from the view but leaves the view in its container, and drops config so a
     * later render reads the session config.
     */
    override fun release() {
        released = true
        imageView?.setImageBitmap(null)
        imageView = null
        config = null
    }
}
