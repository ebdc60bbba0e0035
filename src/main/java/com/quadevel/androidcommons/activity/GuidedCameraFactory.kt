/*
 * Keeps a private lookup from face side to silhouette drawable.
 */
package com.quadevel.androidcommons.activity

import com.quadevel.androidcommons.R

internal object GuidedCameraFactory {

    /**
     * The "left" and "right" keys point to drawables with the opposite names.
     */
    private val FACE_SILHOUETTES: Map<String, Int> = mapOf(
        "front" to R.drawable.face_front,
        "left" to R.drawable.face_right,
        "right" to R.drawable.face_left,
    )
}
