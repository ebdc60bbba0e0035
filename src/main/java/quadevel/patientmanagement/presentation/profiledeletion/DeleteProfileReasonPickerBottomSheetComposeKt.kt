/*
 * Renders a white bottom sheet with rounded top corners where the user picks one of two deletion
 * reasons and then continues. The public composable stacks a hook, a hint, optional reason rows
 * and a next button from top to bottom. Each row is drawn by the private reasonRow helper, which
 * styles itself from one selected flag. Selection is not stored here: the caller passes the index
 * in and updates it from the (text, index) callback, so a tap shows no change until the caller
 * recomposes with the new index.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Bottom sheet for picking the reason of a profile deletion:
 *
 *  - drag hook at top
 *  - select-reason hint
 *  - merge reason row (index 0) and delete reason row (index 1), shown only when [showReasons] is true
 *  - "next" button -> [onNextClick]
 *
 * The selected index is hoisted ([selectedReason]); [onReasonSelected] receives the tapped row's
 * text and index.
 */
@Composable
fun reasonPickerBottomSheet(
    modifier: Modifier = Modifier,
    mergeReasonText: String,
    deleteReasonText: String,
    showReasons: Boolean,
    selectedReason: Int,
    onReasonSelected: (String, Int) -> Unit,
    onNextClick: () -> Unit
) {
    // Clipping comes before the background so the white fill follows the 16dp rounded top corners;
    // swapping the two would paint square corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_16dp),
                    topEnd = dimensionResource(R.dimen.margin_16dp)
                )
            )
            .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This drag handle is only decorative and has no click or drag handler here, so any
        // dragging must be handled by whatever hosts the sheet.
        Box(
            modifier = Modifier
                .testTag("hook")
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(R.dimen.margin_16dp))
                .width(dimensionResource(R.dimen.margin_46dp))
                .height(dimensionResource(R.dimen.margin_4dp))
                .background(colorResource(R.color.bottomsheet_hook))
        )

        // dimensionResource yields a Dp, and taking its raw value as sp turns a resource of 16
        // into 16.sp. If the loader returns null, Typeface.DEFAULT is used.
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.delete_reason_select_hint),
            modifier = Modifier
                .testTag("selectReasonText")
                .align(Alignment.Start)
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_16dp)
                ),
            color = colorResource(quadevel.patientmanagement.R.color.color_424242),
            fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
            fontFamily = FontFamily(
                LocalContext.current.loadFontOrDefault(R.font.nunito_semibold) ?: Typeface.DEFAULT
            )
        )

        // The indices are fixed: merge is 0 and delete is 1. Any other selectedReason, such as -1,
        // leaves both rows unselected. The index is passed back with the text so that two rows
        // with identical text can still be told apart.
        if (showReasons) {
            // Row 0: merge reason
            reasonRow(
                reasonId = "mergeReason",
                text = mergeReasonText,
                isSelected = selectedReason == 0,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                    .padding(top = dimensionResource(R.dimen.margin_24dp)),
                onClick = { onReasonSelected(mergeReasonText, 0) }
            )
            // Row 1: delete reason
            reasonRow(
                reasonId = "deleteReason",
                text = deleteReasonText,
                isSelected = selectedReason == 1,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                    .padding(
                        top = dimensionResource(R.dimen.margin_16dp),
                        bottom = dimensionResource(R.dimen.margin_24dp)
                    ),
                onClick = { onReasonSelected(deleteReasonText, 1) }
            )
        }

        // The test tag sits on the padded wrapper Box, not on the button, so UI tests find the
        // container.
        Box(
            modifier = Modifier
                .testTag("btnNextProcess")
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
                .padding(
                    top = dimensionResource(R.dimen.margin_24dp),
                    bottom = dimensionResource(R.dimen.margin_16dp)
                )
        ) {
            // The button is always enabled, so onNextClick fires even when no reason is selected
            // or the rows are hidden; any check is left to the caller.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(quadevel.patientmanagement.R.string.next_process),
                    isEnabled = true,
                    onClick = onNextClick
                )
            )
        }
    }
}

/**
 * Draws one tappable reason line whose colour, font weight and size all switch on isSelected; it
 * keeps no state of its own.
 */
@Composable
private fun reasonRow(
    reasonId: String,
    text: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The selected row uses the bold font and the others the regular one; a null from the loader
    // falls back to the platform default typeface.
    val fontFamily = FontFamily(
        loadFontOrDefault(LocalContext.current, if (isSelected) R.font.nunito_bold else R.font.nunito)
            ?: Typeface.DEFAULT
    )
    // The tag and clickable come after the caller's padding, so the touch area leaves out that
    // outer padding.
    Text(
        text = text,
        modifier = modifier
            .testTag(reasonId)
            .clickable(onClick = onClick),
        color = if (isSelected) {
            // A selected row uses the same dark colour as the hint, while unselected rows are
            // grey.
            colorResource(quadevel.patientmanagement.R.color.color_424242)
        } else {
            colorResource(R.color.grey_color)
        },
        fontSize = (if (isSelected) SELECTED_TEXT_SIZE_SP else UNSELECTED_TEXT_SIZE_SP).sp,
        fontFamily = fontFamily,
        textAlign = TextAlign.Center
    )
}

/**
 * Selecting a row raises its text from 16sp to 18sp, which makes the row taller and can push the
 * button below it down.
 */
private const val SELECTED_TEXT_SIZE_SP = 18f
private const val UNSELECTED_TEXT_SIZE_SP = 16f
