/*
 * Checks bridge requests for the native share action and passes the parsed content to a UI
 * delegate. handleRequest routes by request code, and only share.open_native_share reaches
 * handleShareRequest. That method reads text, url, subject, title and an optional image from the
 * JSON data, and parseImage checks the image's size and type. The Boolean in each returned Pair is
 * true only when the delegate was called. The module keeps no state between requests beyond the
 * delegate it is given.
 */
package com.quadevel.microplatform.nativemodule.share

import com.google.gson.JsonObject
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.runtime.bridge.BridgeRequest
import com.quadevel.microplatform.runtime.bridge.BridgeResponse
import com.quadevel.microplatform.runtime.bridge.BridgeResponseBody
import com.quadevel.microplatform.runtime.bridge.ErrorCodes
import java.util.Locale

/**
 * Implements the Share module for the Native Module Layer.
 *
 * This module handles `share.open_native_share` by delegating the actual UI presentation
 * to a [ShareUiDelegate].
 *
 * @property shareUiDelegate The provider used to handle the platform share UI.
 */
class ShareModule(
    private val shareUiDelegate: ShareUiDelegate
) : NativeModule {

    override fun getModuleName(): String = PERMISSION_IDENTIFIER

    override suspend fun handleRequest(request: BridgeRequest?): Pair<Boolean, BridgeResponse> {
        // A null request, body or code falls to the else branch, so the failure is built with a
        // possibly null request.
        return when (request?.requestBody?.requestCode) {
            OPEN_NATIVE_SHARE -> {
                handleShareRequest(request)
            }
            else -> {
                Pair(false, failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, null))
            }
        }
    }

    private fun handleShareRequest(request: BridgeRequest): Pair<Boolean, BridgeResponse> {
        val requestBody = request.requestBody
        val data = requestBody?.data

        if (data == null) {
            return Pair(
                false,
                failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "Missing data")
            )
        }

        // An explicit JSON null is treated the same as an absent key.
        val text = data.get("text")?.takeUnless { it.isJsonNull }?.asString
        val url = data.get("url")?.takeUnless { it.isJsonNull }?.asString
        // An image value that is not an object, such as a string, counts as no image rather than
        // an invalid one.
        val imageObject = data.get("image")?.takeIf { it.isJsonObject }?.asJsonObject
        val image = if (imageObject != null) {
            // A present but invalid image ends the request here, even when text or url alone would
            // have been enough.
            parseImage(imageObject) ?: return Pair(
                false,
                failureResponse(
                    request, ErrorCodes.ILLEGAL_REQUEST, IMAGE_INVALID_MESSAGE
                )
            )
        } else {
            null
        }

        // Empty strings count as missing, and subject or title alone are not enough:
        // {"text":"","subject":"x"} fails here.
        if (text.isNullOrEmpty() && url.isNullOrEmpty() && image == null) {
            return Pair(
                false,
                failureResponse(request, ErrorCodes.ILLEGAL_REQUEST, "Either text, url or image must be provided")
            )
        }

        val shareData = ShareData(
            text = text,
            url = url,
            subject = data.get("subject")?.takeUnless { it.isJsonNull }?.asString,
            title = data.get("title")?.takeUnless { it.isJsonNull }?.asString,
            image = image
        )

        // The delegate runs before the response is built, so "accepted" only means the data was
        // handed off.
        shareUiDelegate.onShareRequested(shareData)

        val responseData = JsonObject().apply {
            addProperty("status", "accepted")
        }

        return Pair(true, BridgeResponse(
            id = request.id,
            status = "SUCCESS",
            body = BridgeResponseBody(
                requestCode = OPEN_NATIVE_SHARE,
                data = responseData
            )
        ))
    }

    /**
     * Parses the `image` object. Returns null when it is invalid (missing or oversized
     * base64 data, unsupported mime type); an invalid image fails the whole request.
     */
    private fun parseImage(obj: JsonObject): ShareImage? {
        val base64 = obj.get("base64")?.takeUnless { it.isJsonNull }?.asString
        // 7,000,000 base64 characters decode to at most 5,250,000 bytes.
        if (base64.isNullOrEmpty() || base64.length > MAX_IMAGE_BASE64_CHARS) return null
        // Lowercasing with Locale.ROOT lets "IMAGE/JPEG" match, and a missing type defaults to
        // PNG.
        val mimeType = obj.get("mime_type")?.takeUnless { it.isJsonNull }?.asString
            ?.lowercase(Locale.ROOT)
            ?: DEFAULT_IMAGE_MIME_TYPE
        if (mimeType !in ALLOWED_IMAGE_MIME_TYPES) return null
        // A blank or missing name becomes "share.png".
        val fileName = obj.get("file_name")?.takeUnless { it.isJsonNull }?.asString
            ?.takeIf { it.isNotBlank() }
            ?: DEFAULT_IMAGE_FILE_NAME
        return ShareImage(mimeType = mimeType, fileName = fileName, base64 = base64)
    }

    companion object {
        const val PERMISSION_IDENTIFIER = "share"
        const val OPEN_NATIVE_SHARE = "share.open_native_share"
        /**
         * This text is shared by every parseImage rejection, whether it was caused by size,
         * emptiness or type.
         */
        const val IMAGE_INVALID_MESSAGE =
            "Image must be PNG or JPEG base64 data of at most 5 MB"
        /** Maximum accepted length of the base64 image data. */
        const val MAX_IMAGE_BASE64_CHARS = 7_000_000
        const val DEFAULT_IMAGE_MIME_TYPE = "image/png"
        const val DEFAULT_IMAGE_FILE_NAME = "share.png"
        /**
         * Values are compared after lowercasing, so only lowercase entries can ever match.
         */
        private val ALLOWED_IMAGE_MIME_TYPES = setOf("image/png", "image/jpeg")
        private val supportedCodes = listOf(OPEN_NATIVE_SHARE)
    }
}
