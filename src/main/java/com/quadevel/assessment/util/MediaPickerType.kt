/*
 * Event strings recording which picker source was chosen: the camera, the gallery, a file or
 * another source.
 */
package com.quadevel.assessment.util

class MediaPickerType {
    companion object {
        const val CAMERA_CLICKED = "cameraClicked"
        const val GALLERY_CLICKED = "galleryClicked"
        const val FILE_CLICKED = "fileClicked"
        const val OTHERS_CLICKED = "othersClicked"
    }
}
