/*
 * Holds only the video and others media kind strings, with no image value.
 */
package com.quadevel.assessment.util

class MediaType {
    companion object {

        const val VIDEO = "video"
        const val OTHERS = "others"

    }
}
