/*
 * Decides whether an attachment is a PDF. A non-blank MIME type decides alone, so text/plain named
 * a.pdf is false. Otherwise the name's extension is checked case-insensitively.
 */
package com.quadevel.madura.ui.chat.pdf

internal object ChatPdfSupport {

    private const val MIME_PDF = "application/pdf"
    private const val EXTENSION_PDF = ".pdf"

    fun isPdf(mimeType: String?, fileName: String?): Boolean {
        val mime = mimeType
        if (!mime.isNullOrBlank()) {
            return mime.equals(MIME_PDF, ignoreCase = true)
        }
        // Only check the extension when mime is missing
        return fileName?.endsWith(EXTENSION_PDF, ignoreCase = true) == true
    }
}
