/*
 * Draws the save area for a notes composable: an optional terms-and-conditions notice above a
 * full-width save button. Two view-model flows are collected as Compose state, one deciding
 * whether the button is enabled and the other choosing its label, so each emission recomposes the
 * button. Clicks go back to the caller through onSaveClick and onTncCLick. The only state held
 * here is a local flag that shows or hides the notice.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel

@Composable
fun SaveComposeNotes(
    viewModel: NotesComposableViewModel,
    onSaveClick: () -> Unit,
    onTncCLick: () -> Unit
) {
    // The no-argument collectAsState is defined only for StateFlow, so the first frame uses the
    // flow's current value rather than a default.
    val isSaveEnabled by viewModel.getSaveButtonEnabledFlow().collectAsState()
    // When true, the button shows the revise-flow label instead of the plain save label.
    val isRevise by viewModel.getReviseFlow().collectAsState()
    // remember keeps the flag across recompositions, and it starts false, so the notice block is
    // left out until the value becomes true.
    val tncVisible = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.dp_16),
                vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp)
            )
    ) {
        // When the flag is true, both texts render above the spacer and the button.
        if (tncVisible.value) {
            // dimensionResource returns a Dp, so its raw number is rewrapped as sp to serve as a
            // font size.
            Text(
                text = stringResource(id = R.string.medicine_message_term_and_condition),
                modifier = Modifier
                    .fillMaxWidth(),
                color = colorResource(id = R.color.line_grey),
                style = TextStyle(
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily.Default,
                    textAlign = TextAlign.Start
                )
            )
            // The clickable modifier sits on the whole Text, so tapping anywhere in the line calls
            // onTncCLick, not just the coloured phrase.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(id = R.string.medicine_message_term_and_condition))
                    // withStyle applies the blue_green span only to text appended inside its
                    // block, so only the terms phrase is coloured.
                    withStyle(style = SpanStyle(color = colorResource(id = R.color.blue_green))) {
                        append(stringResource(id = R.string.terms_and_conditions))
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onTncCLick() },
                color = colorResource(id = R.color.line_grey),
                style = TextStyle(
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily.Default,
                    textAlign = TextAlign.Start
                )
            )
        }
        // The spacer sits outside the if, so the 12dp gap above the button stays even when the
        // notice is hidden.
        Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)))
        // While isSaveEnabled is false, the button takes the grey disabled background and ignores
        // taps, so onSaveClick is not called.
        Button(
            onClick = onSaveClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.dp_48)),
            enabled = isSaveEnabled,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.blue_green),
                disabledBackgroundColor = colorResource(R.color.grey)
            )
        ) {
            // The label is white on both the enabled and the disabled background, and only the
            // string resource changes with isRevise.
            Text(
                text = stringResource(id = if(isRevise) R.string.save_text_revise_flow else R.string.save_text),
                modifier = Modifier,
                color = Color.White,
                style = TextStyle(
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily.Default,
                    fontWeight = FontWeight.Normal
                )
            )
        }

    }
}
