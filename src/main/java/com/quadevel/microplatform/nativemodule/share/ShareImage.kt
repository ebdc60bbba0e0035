/*
 * Validated image payload: mime type, file name and base64 data.
 */
package com.quadevel.microplatform.nativemodule.share

data class ShareImage(
    val mimeType: String,
    val fileName: String,
    val base64: String
)
