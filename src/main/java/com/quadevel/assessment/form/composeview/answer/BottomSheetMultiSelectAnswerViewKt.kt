/*
 * Shows a modal bottom sheet where the user picks several answer options for one assessment
 * element, while the checked state lives in AssessmentViewModel. The entry composable fetches the
 * element's option details and loads the checkbox states for the element's externalId. It then
 * hosts BottomSheetContent, which draws a title row with a reset action, a height-capped scrolling
 * list of checkboxes and a single save button. The list is built from model.checkboxStates, and
 * each row takes its label by position from the option details, so the two lists must line up
 * index for index. Toggle and reset go to the view model, and save calls the caller's onSave and
 * then onDismiss.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.DetailsApi
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import com.quadevel.designsystem.compose.data.BottomSheetAttributesData
import com.quadevel.designsystem.compose.molecules.showBottomSheetCtaVariantOne
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * Entry point for the sheet; the caller controls whether it is shown by whether it composes this
 * function, and learns of save and dismiss through the two callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetMultiSelectAnswerView(
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi,
    onSave: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // Option details, whose order gives each checkbox its label in addAnswerItems.
    val elementOptionsDetails = assessmentViewModel.getAllOptionDetails(element)

    // Called directly in the composable body rather than in an effect, so it runs again on every
    // recomposition of this function.
    assessmentViewModel.loadCheckboxStates(element.externalId)

    // Visibility is fixed at true here, and a dismiss request from the sheet is passed straight to
    // onDismiss.
    GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        onDismissRequest = { dismissSheet(onDismiss) },
        content = { BottomSheetContent(assessmentViewModel, elementOptionsDetails, onSave, onDismiss, this) },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BottomSheetContent(
    model: AssessmentViewModel,
    elementOptionsDetails: ArrayList<DetailsApi>,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    scope: ColumnScope,
) {
    Column(
        modifier =
            Modifier.padding(
                bottom = dimensionResource(id = R.dimen.hds_bottomsheet_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        showBottomSheetHandler2()

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.hds_bottomsheet_padding),
                    ),
            horizontalArrangement = Arrangement.Absolute.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title text; if loadFontOrDefault returns null, the font falls back to
            // Typeface.DEFAULT, and the reset label below does the same.
            Text(
                text = stringResource(id = com.quadevel.assessment.R.string.select_option),
                modifier =
                    Modifier.padding(
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
                color =
                    colorResource(
                        id = com.quadevel.androidcommons.R.color.color_333333,
                    ),
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(LocalContext.current, com.quadevel.androidcommons.R.font.nunito_semibold)
                            ?: Typeface.DEFAULT,
                    ),
            )

            Text(
                text = stringResource(id = com.quadevel.assessment.R.string.assessment_reset),
                modifier =
                    Modifier
                        .semantics {
                            // Stable tag that lets UI tests find the reset control.
                            testTag = "FormModule_screen_buttonReset_identifier"
                        }.padding(
                            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                        ).clickable {
                            // Reset only changes the view model's checkbox states and leaves the
                            // sheet open.
                            resetAnswers(model)
                        },
                color =
                    colorResource(
                        id = com.quadevel.androidcommons.R.color.colorPrimary,
                    ),
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(LocalContext.current, com.quadevel.androidcommons.R.font.nunito_semibold)
                            ?: Typeface.DEFAULT,
                    ),
            )
        }

        Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp)))

        // The list height is capped by the margin_138dp resource, so a long option list scrolls
        // inside the sheet instead of making it taller.
        LazyColumn(
            modifier =
                Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.hds_bottomsheet_padding),
                    ).heightIn(max = dimensionResource(id = com.quadevel.assessment.R.dimen.margin_138dp))
                    .fillMaxWidth(),
        ) {
            addAnswerItems(model, elementOptionsDetails, this)
        }

        Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)))

        // The sheet's only call to action; it both saves and closes.
        showBottomSheetCtaVariantOne(
            bottomSheetAttributesData =
                BottomSheetAttributesData(
                    firstCtaText = stringResource(id = com.quadevel.assessment.R.string.assessment_save),
                    onFirstCTAClick = {
                        onSaveClicked(onSave, onDismiss)
                    },
                ),
        )
    }
}

/**
 * Adds one checkbox row for each entry in model.checkboxStates. The row label is read from
 * elementOptionsDetails at the same index, so that list needs at least as many entries as there
 * are states.
 */
private fun addAnswerItems(
    model: AssessmentViewModel,
    elementOptionsDetails: ArrayList<DetailsApi>,
    lazyListScope: LazyListScope,
) {
    // checkStatus is the stored state at this index and drives the checkbox's checked value; a tap
    // asks the view model to toggle that same index.
    lazyListScope.itemsIndexed(model.checkboxStates) { index, checkStatus ->
        val checkBoxText = elementOptionsDetails[index].value

        CheckBox(
            CheckBoxAttributes(
                appSource =
                    AppSource.H4C,
                text = checkBoxText,
                checked = checkStatus,
                onCheckedChange = {
                    model.toggleCheckboxAndLogValues(index)
                },
            ),
        )
        // Puts a spacer between rows but not after the last one, so three options get two
        // margin_14dp gaps.
        if (index < model.checkboxStates.size - 1) {
            Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp)))
        }
    }
}

/**
 * Runs onSave before onDismiss, so the caller handles the saved answers before it is told the
 * sheet has closed.
 */
private fun onSaveClicked(
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    onSave()
    onDismiss()
}

/**
 * Reset is handled entirely by the view model.
 */
private fun resetAnswers(model: AssessmentViewModel) = model.resetCheckboxStates()

/**
 * A dismiss request from the sheet needs no extra handling beyond the caller's callback.
 */
private fun dismissSheet(onDismiss: () -> Unit) {
    onDismiss()
}
