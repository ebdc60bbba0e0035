/*
 * String values for the kinds of question content an element shows, such as titles, media or
 * placeholders.
 */
package com.quadevel.assessment.util

class ElementQuestionType {
    companion object {
        const val TITLE = "title"
        const val IMAGE = "image"
        const val FILE = "file"
        const val VIDEO = "video"
        const val SUB_TITLE = "sub_title"
        const val PLACE_HOLDER = "place_holder"
    }
}
