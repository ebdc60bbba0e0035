/*
 * Wraps Android's MimeTypeMap and Uri.parse, so a URL's extension maps to a MIME type, or to null
 * when it is unknown.
 */
package com.quadevel.microplatform.utils

import android.net.Uri
import android.webkit.MimeTypeMap

class UriWrapper {
    fun getMimeType(url: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(url)
        )
    
    fun parseUri(string: String): Uri = Uri.parse(string)
}
