/*
 * Renders the reason-picking part of a negative-feedback form: a wrapping set of reason chips, a
 * free-text field shown only when the last reason is selected, and a character counter under that
 * field. All state comes from NegativeFeedbackFormData. These composables only read it and report
 * taps and edits through its callbacks, so selection or text changes appear only after the caller
 * updates the data and recomposition happens. Chip styling depends on selectedReasons,
 * maxReasonsSelectionLimit and source. The text field passes its value to the counter, which
 * compares the length with maxCharacters.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.data.remote.model.AIFeedbackDomainModel
import com.quadevel.androidcommons.utils.fromDimens
import com.quadevel.designsystem.R as DesignSystemR
import com.quadevel.designsystem.compose.atoms.ChipType
import com.quadevel.designsystem.compose.atoms.ChipsHeight
import com.quadevel.designsystem.compose.atoms.chipCompose

/**
 * FlowRow wraps chips onto new lines as needed, using one dimension for both the horizontal and
 * vertical gaps, and a 16dp spacer follows the whole block.
 */
@Composable
fun RenderReasonChips(data: NegativeFeedbackFormData) {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.fromDimens()),
        horizontalArrangement = Arrangement.spacedBy(
            dimensionResource(id = DesignSystemR.dimen.hds_slot_picker_small)
        ),
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(id = DesignSystemR.dimen.hds_slot_picker_small)
        )
    ) {
        // One chip per reason, in list order.
        data.feedbackReasons.forEach { model ->
            RenderSingleChip(data, model)
        }
    }

    Spacer(modifier = Modifier.height(16.dp.fromDimens()))
}

@Composable
private fun RenderSingleChip(data: NegativeFeedbackFormData, model: AIFeedbackDomainModel) {
    // The branch order matters. A selected chip keeps its selected style even at the limit, and
    // only unselected chips become disabled once selectedReasons.size reaches
    // maxReasonsSelectionLimit. For example, with a limit of 3 and three selected, those three
    // stay selected and all others are disabled. The selected style is H4C_SELECTED only when
    // source equals "h4c", otherwise H4D_SELECTED.
    val chipType = when {
        data.selectedReasons.contains(model) ->
            if (data.source == "h4c") ChipType.H4C_SELECTED else ChipType.H4D_SELECTED

        data.selectedReasons.size >= data.maxReasonsSelectionLimit -> ChipType.CHIP_DISABLED
        else -> ChipType.H4C_UNSELECTED
    }
    // The click lambda passes the tapped model to onReasonSelected. This composable does no
    // toggling or limit checks itself.
    chipCompose(
        model.reason,
        null,
        null,
        ChipsHeight.DEFAULT,
        chipType,
        false
    ) { data.onReasonSelected(model) }
}

@Composable
fun RenderOtherReasonField(data: NegativeFeedbackFormData) {
    // The free-text field is tied to the last entry of feedbackReasons, so feedbackReasons must be
    // non-empty, because last() throws on an empty list.
    if (data.selectedReasons.contains(data.feedbackReasons.last())) {
        getReasonsTextField(data.otherReason, data.onOtherReasonChanged, data.maxCharacters)
    }
}

@Composable
fun getReasonsTextField(
    otherReason: String,
    onOtherReasonChanged: (String) -> Unit,
    maxCharacters: Int
) {
    // This source tracks the field's focus so the placeholder can hide while the user is typing.
    // The second source belongs to the column's click handler, which has indication null and so
    // shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    val focusManager = LocalFocusManager.current
    val msgTextViewInteractionSource = remember { MutableInteractionSource() }

    // Tapping the column outside the text field clears focus.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                interactionSource = msgTextViewInteractionSource,
                indication = null,
                onClick = { focusManager.clearFocus() }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(104.dp.fromDimens())
                .padding(
                    start = 16.dp.fromDimens(),
                    end = 16.dp.fromDimens(),
                    bottom = 8.dp.fromDimens()
                ),
            contentAlignment = Alignment.Center
        ) {
            BasicTextField(
                value = otherReason,
                onValueChange = { enteredText ->
                    onOtherReasonChanged(enteredText.take(maxCharacters))
                    if (enteredText.isEmpty()) {
                        focusManager.clearFocus()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = dimensionResource(R.dimen.margin_200dp))
                    .background(Color(LocalContext.current.getColor(R.color.white)))
                    .border(1.dp.fromDimens(), colorResource(R.color.color_999999), RoundedCornerShape(4.dp.fromDimens()))
                    .padding(10.dp.fromDimens()),
                textStyle = TextStyle(
                    color = colorResource(R.color.black),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily.Default
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),

                maxLines = Int.MAX_VALUE,
                interactionSource = interactionSource
            )

            // The placeholder is drawn over the field inside the Box, only while the text is empty
            // and the field is unfocused.
            if (otherReason.isEmpty() && !isFocused.value) {
                Row(
                    modifier = Modifier
                        .padding(10.dp.fromDimens())
                        .align(Alignment.Center),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LocalContext.current.getString(R.string.feedback_placeholder),
                        style = TextStyle(
                            color = colorResource(R.color.color_999999),
                            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                            fontFamily = FontFamily.Default
                        )
                    )

                    // The weighted spacer pushes the edit icon to the row's right end.
                    Spacer(modifier = Modifier.weight(1f))

                    Image(
                        painter = painterResource(id = DesignSystemR.drawable.ic_edit_input_text),
                        contentDescription = "edit text"
                    )
                }
            }
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted spacer right-aligns the counter.
            Spacer(modifier = Modifier.weight(1f))

            getCharacterCount(otherReason, maxCharacters)
        }
    }
}

/**
 * Displays the number of entered characters against the allowed limit, in red once the limit is exceeded
 */
@Composable
fun getCharacterCount(
    otherReason: String,
    maxCharacters: Int
) {
    // For example, "hello" with a max of 200 gives "5/200".
    val characterCount = "${otherReason.length}/$maxCharacters"
    val counterTextStyle = TextStyle(
        fontSize = 10.sp,
        fontFamily = FontFamily.Default
    )
    // The field above trims input to maxCharacters, so red appears only when the caller supplies a
    // longer otherReason.
    val textColor = if (otherReason.length > maxCharacters) {
        colorResource(R.color.bright_red)
    } else {
        colorResource(R.color.color_999999)
    }

    Text(
        text = characterCount,
        modifier = Modifier
            .padding(end = 16.dp.fromDimens(), bottom = 8.dp.fromDimens()),
        color = textColor,
        style = counterTextStyle
    )
}
