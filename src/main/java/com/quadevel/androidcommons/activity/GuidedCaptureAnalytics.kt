package com.quadevel.androidcommons.activity

/**
 * Analytics callbacks for the guided capture flow.
 * All methods have default empty implementations — override only what you need.
 */
interface GuidedCaptureAnalytics {

    /**
     * Fired when the capture flow starts for a given step.
     *
     * @param step the step index
     */
    fun onStepStarted(step: Int) {}

    /**
     * Fired after a photo is successfully captured.
     *
     * @param step the step number
     * @param photoIndex the index of the photo within that step
     */
    fun onPhotoCaptured(step: Int, photoIndex: Int) {}

    /**
     * Fired when all photos are captured and the results are returned.
     *
     * @param step the step index
     * @param uploadMethod one of [UPLOAD_METHOD_CAMERA], [UPLOAD_METHOD_GALLERY], or [UPLOAD_METHOD_MIXED]
     */
    fun onCaptureCompleted(step: Int, uploadMethod: String) {}

    /**
     * Fired when the user taps the back button and the flow exits without completing.
     */
    fun onBack() {}

    /**
     * Fired when the user taps the retake button.
     */
    fun onRetake() {}

    /**
     * Fired when the user taps the close button and the flow exits without saving.
     */
    fun onClose() {}

    /**
     * The only values documented for uploadMethod in onCaptureCompleted. Keep them in step with
     * whatever consumes the analytics, since they are plain strings.
     */
    companion object {
        const val UPLOAD_METHOD_CAMERA = "camera"
        const val UPLOAD_METHOD_GALLERY = "gallery"
        const val UPLOAD_METHOD_MIXED = "camera_and_gallery"
    }
}
