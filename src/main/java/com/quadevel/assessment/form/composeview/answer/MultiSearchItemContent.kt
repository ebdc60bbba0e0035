/*
 * Draws one lazy-list entry as an always-selected chip showing a submission's metadata name. Its
 * close icon runs a RemoveSubmissionItemAction, which drops that submission from the view model's
 * searchSubmissionDetails list.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.SubmissionDetailsApi
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose

class MultiSearchItemContent(
    private val items: List<Any>,
    private val assessmentViewModel: AssessmentViewModel
) {
    @Composable
    fun itemContent(scope: LazyItemScope, i: Int) {
        // The cast throws if the entry at i is not a SubmissionDetailsApi.
        val item = items[i] as SubmissionDetailsApi
        val metaData = item.metaData
        val name = metaData?.name
        // Entries with no metadata, or with a null or empty name, draw nothing.
        if (metaData != null && name != null && name.isNotEmpty()) {
            // Keyed on the view model and item, so the same action object is kept across
            // recompositions until either of them changes.
            val onRightIconClick = remember(assessmentViewModel, item) {
                RemoveSubmissionItemAction(assessmentViewModel, item)
            }
            chipCompose(
                chipText = name,
                iconLeft = null,
                iconRight = R.drawable.hd_ic_close,
                height = ChipsHeight.DEFAULT,
                chipType = ChipType.CHIPS_H4C_ALWAYS_SELECTED,
                onRightIconClick = onRightIconClick
            )
        }
    }
}
