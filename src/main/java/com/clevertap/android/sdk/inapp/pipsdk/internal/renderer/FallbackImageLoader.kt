package com.clevertap.android.sdk.inapp.pipsdk.internal.renderer

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView

/** Loads a fallback bitmap off the main thread when the primary image or GIF fails. */
internal object FallbackImageLoader {

    /**
     * Attempts to load a fallback bitmap for the given request.
     * If the bitmap is cached, it is delivered synchronously.
     * Otherwise it is loaded on the [FallbackLoadRequest.mediaExecutor]
     * and delivered to the main thread.
     */
    fun load(request: FallbackLoadRequest) {
        val fallbackUrl = request.fallbackUrl
        // A null or blank fallback URL ends the chain at once: the failure is reported with the
        // primary URL and total failure fires, with no background work.
        if (fallbackUrl.isNullOrBlank()) {
            request.callbacks?.onMediaLoadFailed(request.primaryUrl,
                "${request.errorContext} and no fallback URL")
            request.onTotalFailure?.invoke()
            return
        }
        val cached = request.resourceProvider.cachedImage(fallbackUrl)
        // A cache hit is delivered synchronously on the calling thread, so onSuccess can fire
        // before load returns.
        if (cached != null) {
            deliverBitmap(request, cached)
        } else {
            request.mediaExecutor.execute { loadFallbackBitmap(request, fallbackUrl) }
        }
    }

    private fun loadFallbackBitmap(request: FallbackLoadRequest, url: String) {
        val bitmap = request.resourceProvider.fetchImage(url)
        // Posting on the container moves delivery back to the thread that owns the view.
        request.container.post { deliverFallbackResult(request, bitmap) }
    }

    private fun deliverFallbackResult(request: FallbackLoadRequest, bitmap: Bitmap?) {
        // The renderer may have been released during the fetch. The result is then dropped and no
        // callback fires.
        if (request.isReleased()) return
        if (bitmap != null) deliverBitmap(request, bitmap)
        else {
            request.callbacks?.onMediaLoadFailed(request.primaryUrl,
                "${request.errorContext} and fallback failed")
            request.onTotalFailure?.invoke()
        }
    }

    private fun deliverBitmap(
        request: FallbackLoadRequest,
        bitmap: Bitmap
    ) {
        // A missing hook, or one that returns false, makes the loader add its own ImageView.
        // onSuccess fires in both cases.
        val handled = request.onBitmapReady?.invoke(bitmap) ?: false
        if (!handled) addImageView(request.container, bitmap)
        request.onSuccess?.invoke()
    }

    private fun addImageView(container: ViewGroup, bitmap: Bitmap) {
        container.addView(
            ImageView(container.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(bitmap)
            },
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
