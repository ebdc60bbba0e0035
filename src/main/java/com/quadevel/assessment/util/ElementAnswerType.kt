/*
 * Lists the answer-type strings an element can carry. They cover search, choice lists, free text,
 * date pickers and image, video, file or mixed media uploads.
 */
package com.quadevel.assessment.util

class ElementAnswerType {
    companion object {
        const val SEARCH = "search"
        const val MULTI_MEDIA = "multi_media"
        const val IMAGE_FILE_UPLOAD = "image_file_upload"
        const val VIDEO_UPLOAD = "video_upload"
        const val IMAGE_UPLOAD = "image_upload"
        const val CHECKBOX = "checkbox"
        const val RADIO = "radio"
        const val FREE_TEXT = "free_text"
        const val DROPDOWN_RADIO = "dropdown_radio"
        const val DROPDOWN_CHECKBOX = "dropdown_checkbox"
        const val FILE_UPLOAD = "file_upload"
        /**
         * The value puts "date" first, the reverse of the constant's name.
         */
        const val RANGE_DATE_PICKER = "date_range_picker"
        const val DATE_PICKER = "date_picker"
    }
}
