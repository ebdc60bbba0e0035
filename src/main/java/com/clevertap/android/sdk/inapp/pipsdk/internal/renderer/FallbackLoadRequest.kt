package com.clevertap.android.sdk.inapp.pipsdk.internal.renderer

import android.graphics.Bitmap
import android.view.ViewGroup
import com.clevertap.android.sdk.inapp.images.FileResourceProvider
import com.clevertap.android.sdk.inapp.pipsdk.PIPCallbacks
import java.util.concurrent.ExecutorService

/**
 * All parameters needed to load a fallback bitmap and deliver it to the view.
 */
internal data class FallbackLoadRequest(
    val container: ViewGroup,
    val fallbackUrl: String?,
    val primaryUrl: String,
    val resourceProvider: FileResourceProvider,
    val mediaExecutor: ExecutorService,
    val isReleased: () -> Boolean,
    val callbacks: PIPCallbacks?,
    val errorContext: String,
    val onBitmapReady: ((Bitmap) -> Boolean)? = null,
    val onSuccess: (() -> Unit)? = null,
    val onTotalFailure: (() -> Unit)? = null
)
