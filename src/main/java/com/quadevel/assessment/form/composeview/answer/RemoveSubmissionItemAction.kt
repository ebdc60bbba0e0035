/*
 * Removes one submission from the view model's searchSubmissionDetails. It copies the list, drops
 * the first equal element and assigns the copy back, so the property receives a new list.
 */
package com.quadevel.assessment.form.composeview.answer

import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.SubmissionDetailsApi

internal class RemoveSubmissionItemAction(
    private val assessmentViewModel: AssessmentViewModel,
    private val item: SubmissionDetailsApi
) : () -> Unit {
    override fun invoke() {
        val list: MutableList<SubmissionDetailsApi> = assessmentViewModel.searchSubmissionDetails.toMutableList()
        list.remove(item)
        assessmentViewModel.searchSubmissionDetails = list
    }
}
