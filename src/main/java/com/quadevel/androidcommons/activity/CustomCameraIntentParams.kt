/*
 * Carries the caller's options for CustomCameraActivity.createIntent, which copies each field into
 * an intent extra. The guided fields (concernType, steps, folderId, action) matter only when
 * captureType is GUIDED.
 */
package com.quadevel.androidcommons.activity

data class CustomCameraIntentParams(
    val cameraInstruction: String? = null,
    val fullScreenCamera: Boolean? = true,
    val showInfoIcon: Boolean? = false,
    val mimeTypes: String? = null,
    val maxSelection: Long? = null,
    val alreadySelected: Long? = null,
    val captureType: CameraCaptureType = CameraCaptureType.DEFAULT,
    val concernType: String? = null,
    val steps: List<GuidedCameraStep>? = null,
    val folderId: String? = null,
    val action: String? = null,
) {
    /**
     * Six-argument form for callers that set no guided options. It fixes captureType to DEFAULT
     * and leaves every guided field null.
     */
    constructor(
        cameraInstruction: String?,
        fullScreenCamera: Boolean?,
        showInfoIcon: Boolean?,
        mimeTypes: String?,
        maxSelection: Long?,
        alreadySelected: Long?,
    ) : this(
        cameraInstruction = cameraInstruction,
        fullScreenCamera = fullScreenCamera,
        showInfoIcon = showInfoIcon,
        mimeTypes = mimeTypes,
        maxSelection = maxSelection,
        alreadySelected = alreadySelected,
        captureType = CameraCaptureType.DEFAULT,
    )
}
