/*
 * Draws a horizontal step indicator with one step per form group of the view model, and draws
 * nothing when there are fewer than two groups. The row's list state and a coroutine scope are
 * remembered here and handed to the view model on every composition. Each step is marked COMPLETED
 * when its index is at or before currentPage and STANDBY otherwise. setProgressIndicatorCompose
 * picks the label position and connector colors by whether a step is first, last or in between.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag

import com.quadevel.androidcommons.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorCompose
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorLabelPositionType
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorType
import com.quadevel.designsystem.compose.organisms.ProgressIndicatorVariantsType

@Composable
fun SetUpProgressIndicator(assessmentViewModel: AssessmentViewModel, currentPage: Int) {
    val formGroups = assessmentViewModel.formGroupsApi.forms
    // A single form needs no progress indicator
    if (formGroups.isEmpty() || formGroups.size == 1) {
        return
    }
    // The row starts at the first item with no offset. Because user scrolling is turned off, it
    // moves only through this state, which the view model now holds.
    val listState = rememberLazyListState(0, 0)
    assessmentViewModel.setListState(listState)
    val coroutineScope = rememberCoroutineScope()
    assessmentViewModel.setCoroutineScope(coroutineScope)
    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_4dp)))
    LazyRow(
        modifier = Modifier
            .semantics {
                testTag = "FormModule_screen_milestone_identifier"
            }
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
        state = listState,
        horizontalArrangement = Arrangement.SpaceAround,
        userScrollEnabled = false
    ) {
        // With four forms and currentPage 1, indices 0 and 1 are COMPLETED and indices 2 and 3 are
        // STANDBY.
        itemsIndexed(formGroups) { index, item ->
            val type = if (index <= currentPage) ProgressIndicatorType.COMPLETED
            else ProgressIndicatorType.STANDBY
            setProgressIndicatorCompose(
                currentPos = index,
                assessmentViewModel = assessmentViewModel,
                progressIndicatorType = type,
                currentPage = currentPage,
                form = item,
                forms = formGroups
            )
        }
    }
    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
}

@Composable
fun setProgressIndicatorCompose(
    currentPos: Int,
    assessmentViewModel: AssessmentViewModel,
    progressIndicatorType: ProgressIndicatorType,
    currentPage: Int,
    form: FormsApi,
    forms: ArrayList<FormsApi>
) {
    // The early return in SetUpProgressIndicator means the first and last indices never coincide
    // there. If this is called directly with a single form, the first branch wins.
    if (currentPos == 0) {
        val variants = ProgressIndicatorVariantsType.HORIZONTAL
        val labelPosition = ProgressIndicatorLabelPositionType.LABEL_FIRST
        // The strict comparison keeps colorNext on standby until the page has moved past this
        // step. With currentPage 0, step 0 is COMPLETED but its colorNext is still standby.
        val colorNext =
            if (currentPos < currentPage) colorResource(id = R.color.promo_discount) else colorResource(
                id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby
            )
        ProgressIndicatorCompose(
            variants = variants,
            labelPosition = labelPosition,
            type = progressIndicatorType,
            colorNext = colorNext,
            labelText = assessmentViewModel.getFormTitleFromForm(form)
        )
    } else if (currentPos == forms.size - 1) {
        val variants = ProgressIndicatorVariantsType.HORIZONTAL
        val labelPosition = ProgressIndicatorLabelPositionType.LABEL_LAST
        // This uses <=, so the last step's color turns to the promo color once currentPage reaches
        // the final index.
        val color =
            if (currentPos <= currentPage) colorResource(id = R.color.promo_discount) else colorResource(
                id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby
            )
        ProgressIndicatorCompose(
            variants = variants,
            labelPosition = labelPosition,
            type = progressIndicatorType,
            color = color,
            labelText = assessmentViewModel.getFormTitleFromForm(form)
        )
    } else {
        val variants = ProgressIndicatorVariantsType.HORIZONTAL
        val labelPosition = ProgressIndicatorLabelPositionType.LABEL
        // A middle step can mix its two colors. At currentPos 2 and currentPage 2, color uses <=
        // and gets the promo color, while colorNext uses < and stays standby. Only when
        // currentPage is 3 or more are both colors the promo color.
        val color =
            if (currentPos <= currentPage) colorResource(id = R.color.promo_discount) else colorResource(
                id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby
            )
        val colorNext =
            if (currentPos < currentPage) colorResource(id = R.color.promo_discount) else colorResource(
                id = com.quadevel.designsystem.R.color.hds_progress_indicator_color_connector_standby
            )
        ProgressIndicatorCompose(
            variants = variants,
            labelPosition = labelPosition,
            type = progressIndicatorType,
            color = color,
            colorNext = colorNext,
            labelText = assessmentViewModel.getFormTitleFromForm(form)
        )
    }
}
