/*
 * String values naming the kinds of form detail content: titles, descriptions, images, videos and
 * files.
 */
package com.quadevel.assessment.util

class FormDetailType {
    companion object {
        const val TITLE = "title"
        const val INTRODUCTION_TITLE = "introduction_title"
        const val SUB_TITLE = "sub_title"
        /**
         * Same string as DESCRIPTION, so the two cannot be told apart by value.
         */
        const val INTRODUCTION_DESCRIPTION = "description"
        const val DESCRIPTION = "description"
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val FILE = "file"
    }
}
