/*
 * Callbacks through which form screens report answers, typed text, media picks, navigation and
 * retry or dismiss events to a single handler.
 */
package com.quadevel.assessment.data.model

interface FormInterface {
    /**
     * Unlike most element callbacks, element here cannot be null.
     */
    fun onElementAnswer(element: ElementsApi, ans: String)
    fun onElementChanged(element: ElementsApi?)
    fun onTextEntered(text: String)
    fun onPhotoSelected(element: ElementsApi?)
    fun onUrlClicked(url: String)
    fun onFileSelected(element: ElementsApi?)
    fun onVideoSelected(element: ElementsApi?)
    fun onNextClicked()
    fun onBackClicked()
    fun onSubmitClicked()
    fun onCancelClicked()
    fun onClearAnswers()
    fun onDismiss()
    fun onRetry()
    fun onComplete()
    fun onImageSelected(element: ElementsApi?)
    fun onElementClicked(element: ElementsApi?)
    /**
     * Callers may omit fromList and get false.
     */
    fun onDeleteMedia(fromList: Boolean = false)
    fun onFieldChanged(field: String, text: String)
    fun onVideoUrlClicked(url: String)
}
