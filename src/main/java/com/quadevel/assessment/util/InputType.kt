/*
 * Input type strings: three text formats, then file extensions for jpg, png, mp4, heic and pdf.
 * The extensions have no leading dot and are not MIME types.
 */
package com.quadevel.assessment.util

class InputType {
    companion object {
        const val NUMERIC = "numeric"
        const val ALPHABETIC = "alphabetic"
        const val ALPHANUMERIC = "alphanumeric"
        const val JPG = "jpg"
        const val PNG = "png"
        const val MP4 = "mp4"
        const val HEIC = "heic"
        const val PDF = "pdf"
    }
}
