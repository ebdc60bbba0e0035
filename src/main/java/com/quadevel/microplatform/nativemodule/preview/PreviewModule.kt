/*
 * Handles bridge requests for the "preview" module by opening MediaListPreviewActivity when the
 * request code is SHOW, and reports every other code, or a null request, as unhandled. Control
 * passes from handleRequest to openPreviewActivity, which asks buildMediaPreviewData to turn the
 * request's JSON into preview data. That JSON is read leniently, so malformed parts are dropped
 * instead of throwing.
 */
package com.quadevel.microplatform.nativemodule.preview

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.image.MediaListPreviewActivity
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse

/**
 * Native module responsible for showing image previews.
 */
class PreviewModule(
    private val activity: AppCompatActivity,
) : NativeModule {

    override fun getModuleName(): String {
        return "preview"
    }

    /**
     * The Boolean is true only for SHOW, and the response is null in both branches.
     */
    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse?> {
        when (request?.requestBody?.requestCode) {
            SHOW -> {
                // Reaching this branch means requestCode matched, so requestBody is non-null here.
                openPreviewActivity(activity, request.requestBody!!.data)
                return Pair(true, null)
            }
            else -> {
                return Pair(false, null)
            }
        }
    }

    private fun openPreviewActivity(
        activity: AppCompatActivity,
        data: com.google.gson.JsonObject,
    ) {
        val previewData = buildMediaPreviewData(activity, data)
        // The check runs after the data is built, and when it fails no activity starts, yet SHOW
        // still reports true.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.startActivity(MediaListPreviewActivity.createIntent(previewData))
    }

    fun buildMediaPreviewData(
        context: Context,
        data: com.google.gson.JsonObject,
    ): MediaListPreviewActivity.MediaListPreviewData {
        val signedUrls = mutableListOf<String>()
        // A missing or non-array "media" yields no URLs, and elements that are not objects or lack
        // a string signed_url are skipped. For example,
        // [{"signed_url":"a"},{"x":1},{"signed_url":"b"}] gives ["a","b"].
        runCatching { data.getAsJsonArray(KEY_MEDIA) }.getOrNull()?.forEach { element ->
            val signedUrl = runCatching {
                element.asJsonObject.get(KEY_SIGNED_URL)?.asString
            }.getOrNull()
            if (signedUrl != null) signedUrls.add(signedUrl)
        }

        // With the example above, imageUrl is "a". orEmpty replaces a null title or URL with an
        // empty string.
        val selectedUrl = signedUrls.firstOrNull().orEmpty()
        val title: String = runCatching { data.get(KEY_TITLE)?.asString }.getOrNull().orEmpty()

        return MediaListPreviewActivity.MediaListPreviewData(
            context = context,
            imageUrl = selectedUrl,
            imageList = ArrayList(signedUrls),
            toolbarTitle = title,
        )
    }

    companion object {
        const val PERMISSION_IDENTIFIER = "preview"
        const val SHOW = "preview.show"
        const val KEY_MEDIA = "media"
        const val KEY_SIGNED_URL = "signed_url"
        const val KEY_TITLE = "title"

        private val supportedCodes = arrayListOf(SHOW)
    }
}
