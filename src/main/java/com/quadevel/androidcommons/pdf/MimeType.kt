/*
 * Groups MIME type strings for plain text and PDF content.
 */
package com.quadevel.androidcommons.pdf

internal object MimeType {
    const val TEXT = "text/plain"
    const val PDF = "application/pdf"
}
