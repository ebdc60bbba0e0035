/*
 * Renders two design-system-styled Compose controls: a selectable site chip and a two-button
 * confirmation dialog. Both take a nullable accent color and, when it is null, read a fallback
 * from a design-system color resource during composition. The chip uses that color only for its
 * selected outline. The dialog uses it for the primary button fill and for the secondary button's
 * border and text. The dialog reports the user's choice through one boolean callback and tags each
 * of its parts with the TAG_CONFIRM_DIALOG constants so UI tests can find them.
 */
package com.quadevel.androidcommons.injectionlog.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.data.ButtonParamsData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

// Container color of a selected site chip.
private val SELECTED_FILL = R.color.injection_selected_weak
// Minimum height and corner radius of a site chip.
private val SITE_CHIP_HEIGHT: Dp = 40.dp
/**
 * SITE_CHIP_HEIGHT is applied through heightIn as a minimum only, so a label that wraps to its two
 * allowed lines makes the chip taller. The corner radius stays the same whatever the height.
 */
private val SITE_CHIP_RADIUS: Dp = 8.dp

/**
 * These tags go on the dialog root, title, message, positive button and negative button. The root
 * also sets testTagsAsResourceId, so tools that look views up by resource id can match these
 * strings.
 */
const val TAG_CONFIRM_DIALOG = "injection_confirm_dialog"
const val TAG_CONFIRM_DIALOG_TITLE = "injection_confirm_dialog_title"
const val TAG_CONFIRM_DIALOG_MESSAGE = "injection_confirm_dialog_message"
const val TAG_CONFIRM_DIALOG_POSITIVE = "injection_confirm_dialog_positive"
const val TAG_CONFIRM_DIALOG_NEGATIVE = "injection_confirm_dialog_negative"

/**
 * Site chip rendered as a Material3 `InputChip`.
 * - selected chip: outline in [color] and the [SELECTED_FILL] container
 * - unselected chip: outline in the design-system chip border color
 *
 * [color] == null falls back to the designsystem
 * `hds_chips_color_selected_border_h4c` color.
 */
@Composable
fun InjectionSiteChip(
    text: String,
    selected: Boolean,
    color: Color?,
    modifier: Modifier = Modifier,
    onChipClick: () -> Unit,
) {
    // resolvedColor feeds only selectedBorderColor. The unselected border always uses
    // hds_chips_color_border, whatever color is passed, so a custom color shows only while the
    // chip is selected.
    val resolvedColor: Color = color ?: colorResource(
        id = com.quadevel.designsystem.R.color.hds_chips_color_selected_border_h4c,
    )
    // The same width is passed for the selected and unselected borders, so toggling selection
    // changes only the outline color, never the chip's border thickness.
    val borderWidth = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_chips_border_width)

    val chipHeight = SITE_CHIP_HEIGHT

    // Drop the minimum interactive size so the chip keeps its own height.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides Dp.Unspecified,
    ) {
        // The label text uses injection_chip_selected_text in both states; only the container
        // changes, from transparent to SELECTED_FILL. The font size takes a dimension's numeric
        // value and reads it as sp, so a 14dp dimension becomes 14.sp and scales with the user's
        // font scale. fillMaxWidth with TextAlign.Center keeps the text centered across the whole
        // chip width.
        InputChip(
            selected = selected,
            onClick = onChipClick,
            label = {
                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    color = colorResource(id = R.color.injection_chip_selected_text),
                    fontSize = dimensionResource(
                        id = com.quadevel.designsystem.R.dimen.hds_chips_text_normal_font_size,
                    ).value.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            },
            modifier = modifier
                .heightIn(min = chipHeight)
                .semantics(mergeDescendants = false) {
                    // Every site chip gets the same design-system CHIP tag. A test that looks up
                    // this tag finds all chips at once and must use the label text to pick one.
                    testTag = DesignSystemIdentifier.CHIP.value
                },
            shape = RoundedCornerShape(SITE_CHIP_RADIUS),
            border = InputChipDefaults.inputChipBorder(
                enabled = true,
                selected = selected,
                borderColor = colorResource(id = com.quadevel.designsystem.R.color.hds_chips_color_border),
                selectedBorderColor = resolvedColor,
                borderWidth = borderWidth,
                selectedBorderWidth = borderWidth,
            ),
            colors = InputChipDefaults.inputChipColors(
                containerColor = Color.Transparent,
                selectedContainerColor = colorResource(id = SELECTED_FILL),
            ),
        )
    }
}

/**
 * Themed confirm dialog with Inter fonts. [ctaPositive] / [ctaNegative] / [color]
 * stay configurable; a null [color] falls back to the designsystem
 * `hds_button_color_h4c` color.
 *
 * [onAction] receives `true` for the positive button and `false` for the
 * negative one. The [message] is a pre-built [AnnotatedString].
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun InjectionThemedConfirmDialog(
    title: String,
    message: AnnotatedString,
    ctaPositive: String,
    ctaNegative: String,
    color: Color?,
    onAction: (isPositive: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // This single color themes both buttons, so passing one value keeps the primary fill and the
    // secondary outline and text matched.
    val resolved: Color = color ?: colorResource(
        id = com.quadevel.designsystem.R.color.hds_button_color_h4c,
    )

    // onAction does not close the dialog; it stays on screen for as long as the caller keeps
    // composing it, so the caller must stop showing it after either button.
    // usePlatformDefaultWidth = false drops the platform's fixed dialog width, leaving the width
    // to the content and the 16dp padding. loadFontOrDefault may return null; the ?.let then
    // leaves fontFamily null, so the text falls back to the default family. The 4dp Spacer after
    // the secondary button puts a gap between it and the confirm button.
    AlertDialog(
        // Back press and outside taps do not dismiss the dialog.
        onDismissRequest = onDismiss,
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.margin_16dp))
            .testTag(TAG_CONFIRM_DIALOG)
            .semantics(mergeDescendants = false) {
                // The flag applies to this node's subtree, which holds the title, message and both
                // button tags. Without it those tags are visible only to Compose test APIs.
                testTagsAsResourceId = true
            },
        shape = RoundedCornerShape(8.dp),
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
        title = {
            Text(
                text = title,
                modifier = Modifier.testTag(TAG_CONFIRM_DIALOG_TITLE),
                style = TextStyle(
                    color = colorResource(id = R.color.color_333333),
                    fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                ),
                fontFamily = loadFontOrDefault(LocalContext.current, R.font.inter_semibold)
                    ?.let { FontFamily(it) },
            )
        },
        text = {
            androidx.compose.material3.Text(
                modifier = Modifier
                    .testTag(TAG_CONFIRM_DIALOG_MESSAGE)
                    .padding(
                        top = dimensionResource(id = R.dimen.margin_8dp),
                    ),
                text = message,
                style = TextStyle(
                    color = colorResource(id = R.color.color_666666),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                ),
                fontFamily = loadFontOrDefault(LocalContext.current, R.font.inter)
                    ?.let { FontFamily(it) },
            )
        },
        confirmButton = {
            PrimaryButtonCompose(
                modifier = Modifier
                    .testTag(TAG_CONFIRM_DIALOG_POSITIVE)
                    .padding(bottom = dimensionResource(id = R.dimen.margin_8dp)),
                color = resolved,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.MEDIUM,
                    text = ctaPositive,
                    isEnabled = true,
                    onClick = { onAction(true) },
                ),
            )
        },
        dismissButton = {
            secondaryButton(
                modifier = Modifier
                    .testTag(TAG_CONFIRM_DIALOG_NEGATIVE)
                    .padding(bottom = dimensionResource(id = R.dimen.margin_8dp)),
                buttonParamsData = ButtonParamsData(
                    borderColor = resolved,
                    fontColor = resolved,
                ),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.MEDIUM,
                    text = ctaNegative,
                    isEnabled = true,
                    onClick = { onAction(false) },
                ),
            )
            Spacer(Modifier.width(dimensionResource(id = R.dimen.margin_4dp)))
        },
    )
}
