/*
 * Renders two single-choice questions taken from the notes view model's state and sends the user's
 * picks back to it. DCQuestionsSection reads the current sub-category and passes each question's
 * format, along with a view-model callback, to DCQuestionItem. DCQuestionItem draws a title, with
 * an optional required marker, and one radio row per choice. No selection is stored in these
 * composables: a click only reports the choice's externalId, and a button shows as selected only
 * once the view model emits data whose isSelected has changed.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.eprescription.model.QuestionAnswerFormat
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

/**
 * Shows the current sub-category's two questions. It redraws whenever getDcQuestions() emits, so
 * choices made in the view model appear here.
 */
@Composable
fun DCQuestionsSection(viewModel: NotesComposableViewModel) {
    // collectAsState() with no initial value works on a StateFlow, so the first frame uses the
    // flow's current value rather than waiting for an emission.
    val subCategory by viewModel.getDcQuestions().collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16),
                top = dimensionResource(id = R.dimen.margin_14dp),
                end = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_16)
            )
    ) {
        // Each item reports only the chosen option id. The lambda decides which question the
        // choice belongs to, so the two handlers must not be swapped.
        DCQuestionItem(
            format = subCategory.patientCurrentCondition,
            onOptionSelected = { option -> viewModel.selectAdviceOption(option) }
        )
        // A Box with only a height and no content acts as a vertical spacer between the two
        // questions.
        Box(
            modifier = Modifier
                .height(dimensionResource(id = R.dimen.margin_24dp))
        )
        DCQuestionItem(
            format = subCategory.patientConditionAfterInitialAssessment,
            onOptionSelected = { option -> viewModel.selectDcOption(option) }
        )
    }
}

/**
 * Draws one question with its choices. A null format gives an empty title, no asterisk and no
 * choice rows, because every read goes through a safe call.
 */
@Composable
fun DCQuestionItem(
    format: QuestionAnswerFormat?,
    onOptionSelected: (String) -> Unit
) {
    // Puts the title row and the choice rows in one column, left-aligned.
    Column(
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = format?.title.orEmpty(),
                color = colorResource(id = com.quadevel.eprescription.R.color.light_black_color),
                style = TextStyle(
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                )
            )
            // Required questions are marked with an asterisk
            if (format?.isOptional == false) {
                // This branch runs only when isOptional is exactly false. A null format makes the
                // condition null == false, which is false, so no asterisk is shown.
                Text(
                    text = "*",
                    color = colorResource(id = com.quadevel.eprescription.R.color.red),
                    modifier = Modifier.padding(
                        start = dimensionResource(id = R.dimen.margin_4dp)
                    )
                )
            }
        }

        // A null or empty choices list leaves only the title visible. Choices appear in list
        // order, one row each.
        format?.choices?.forEach { choice ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        vertical = dimensionResource(id = R.dimen.margin_8dp)
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Absolute.Left
            ) {
                // A 24dp box around the 16dp radio button gives every row the same leading width,
                // so the labels line up.
                Box(
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.margin_24dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // RadioButton does not group itself with its siblings, so whether only one
                    // choice looks selected depends on the isSelected flags in the emitted data. A
                    // click calls onOptionSelected without changing anything locally.
                    RadioButton(
                        modifier = Modifier.size(16.dp),
                        selected = choice.isSelected,
                        onClick = {
                            onOptionSelected(choice.externalId)
                        },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = colorResource(id = com.quadevel.eprescription.R.color.summarise_now_btn_background),
                            unselectedColor = colorResource(id = quadevel.patientmanagement.R.color.black_shade_color_454545),
                            disabledColor = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled),
                        ),
                    )
                }
                // The colour is resolved inside the loop, so it is looked up once for each choice
                // row.
                val textColor = colorResource(id = com.quadevel.eprescription.R.color.search_text_color)
                // The dimension's number is reused directly as sp. For example, a dimension that
                // resolves to 14 becomes 14.sp.
                Text(
                    text = choice.value,
                    modifier = Modifier
                        .padding(start = dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_4)),
                    color = textColor,
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                )
            }
        }
    }
}
