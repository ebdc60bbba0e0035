package com.quadevel.eprescription.presentation.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.ErxAffordabilityConfig
import com.quadevel.eprescription.presentation.compose.AffordabilityReasonDialog.ReasonType
import com.quadevel.eprescription.presentation.compose.notes.components.customRadioButton

/**
 * This is the single limit shared by truncation and the on-screen counter.
 */
private const val REASON_VALUE_MAX_LENGTH = 500
private val DEFAULT_KEEP_ORIGINAL_REASONS = listOf(
    R.string.keep_original_reason_specific_brand,
    R.string.keep_original_reason_different_molecule,
    R.string.keep_original_reason_allergic_to_substitute,
    R.string.affordability_reason_others
)
private val DEFAULT_EXCESS_MEDICINE_REASONS = listOf(
    R.string.excess_medicine_reason_patient_request,
    R.string.excess_medicine_reason_multiple_patients,
    R.string.excess_medicine_reason_no_interactions,
    R.string.excess_medicine_reason_supplement,
    R.string.affordability_reason_others
)

/**
 * Builds the reason options displayed in the sheet, sorted by displayOrder. Entries with a
 * blank label are dropped; when none remain, the built-in localized defaults are used.
 */
fun buildReasonOptions(
    context: Context,
    reasonType: ReasonType,
    config: ErxAffordabilityConfig = PrescriptionConfig.getInstance().erxAffordabilityConfig
): List<ReasonOption> {
    // A null list for the chosen type is treated as empty and leads to the defaults.
    val configuredReasons = when (reasonType) {
        ReasonType.KEEP_ORIGINAL -> config.keepOriginalReasons
        ReasonType.EXCESS_MEDICINE -> config.excessMedicineReasons
    }.orEmpty()

    // Entries without displayOrder sort last. sortedBy is stable, so ties keep their config order.
    val configuredOptions = configuredReasons
        .sortedBy { it.displayOrder ?: Int.MAX_VALUE }
        .map { reason ->
            ReasonOption(
                label = reason.localizeDisplayName(context),
                isCustom = reason.isCustom == true,
                rawValue = reason.rawValue?.trim()?.takeIf { it.isNotEmpty() }
            )
        }
        // Drop entries with a blank label so no empty radio row is rendered.
        .filter { it.label.isNotBlank() }

    // Any usable configured entry replaces the defaults entirely. The defaults also apply when
    // every configured label is blank.
    if (configuredOptions.isNotEmpty()) return configuredOptions

    // Fall back to built-in localized defaults; the last entry is the custom-text one.
    val defaultResIds = when (reasonType) {
        ReasonType.KEEP_ORIGINAL -> DEFAULT_KEEP_ORIGINAL_REASONS
        ReasonType.EXCESS_MEDICINE -> DEFAULT_EXCESS_MEDICINE_REASONS
    }
    // isCustom depends on position, so affordability_reason_others must stay last in both default
    // lists.
    return defaultResIds.mapIndexed { index, resId ->
        ReasonOption(
            label = context.getString(resId),
            isCustom = index == defaultResIds.lastIndex
        )
    }
}

/**
 * A custom option needs non-blank text, so whitespace-only input keeps Send disabled.
 */
fun isSendEnabled(option: ReasonOption?, otherText: String): Boolean = when {
    option == null -> false
    option.isCustom -> otherText.isNotBlank()
    else -> true
}

/**
 * The opt-in is required for testTagsAsResourceId.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun AffordabilityReasonSheetContent(
    title: String,
    subtitle: String?,
    options: List<ReasonOption>,
    otherTextPlaceholder: String,
    onSend: (String) -> Unit,
    onClose: () -> Unit,
    initialSelectedIndex: Int = -1,
    initialOtherText: String = ""
) {
    // The selection is saved as an index, so it survives recreation but refers to whatever option
    // sits at that position afterwards. The initial values only apply on first composition.
    var selectedIndex by rememberSaveable { mutableStateOf(initialSelectedIndex) }
    // Switching to a non-custom option keeps this text, so reselecting the custom option shows it
    // again.
    var otherText by rememberSaveable { mutableStateOf(initialOtherText) }
    // getOrNull turns the -1 "nothing selected" default, or an index past the list, into null,
    // which keeps Send disabled.
    val selectedOption = options.getOrNull(selectedIndex)

    // testTagsAsResourceId exposes the testTag values below as resource ids for UI automation
    // tools.
    Column(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .fillMaxWidth()
            .background(
                colorResource(R.color.white),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_8dp))
            )
            .verticalScroll(rememberScrollState())
            .padding(dimensionResource(id = R.dimen.margin_16dp))
            .testTag("affordability_reason_dialog"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.cancel),
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.margin_12dp))
                    .size(24.dp)
                    .clickable { onClose() }
                    .testTag("affordability_reason_close_button")
            )
        }

        // Optional subtitle
        if (subtitle != null) {
            Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
            Text(
                text = subtitle,
                color = colorResource(R.color.grey),
                style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp)
            )
        }

        Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_12dp)))

        // Radio options
        options.forEachIndexed { index, option ->
            customRadioButton(
                selected = (index == selectedIndex),
                onClick = { selectedIndex = index },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("affordability_reason_option_$index"),
                text = option.label
            )
        }

        // Free-text input shown when a custom option is selected, identified via [ReasonOption.isCustom].
        if (selectedOption?.isCustom == true) {
            Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))

            BasicTextField(
                value = otherText,
                onValueChange = { otherText = truncateToLength(it, REASON_VALUE_MAX_LENGTH) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.dp_88))
                    .border(
                        1.dp,
                        colorResource(R.color.grey),
                        RoundedCornerShape(dimensionResource(R.dimen.margin_8dp))
                    )
                    .padding(dimensionResource(id = R.dimen.margin_12dp))
                    .testTag("affordability_reason_other_text_field"),
                textStyle = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.TopStart) {
                        // The placeholder is drawn before innerTextField so the typed text layers
                        // above it. It only shows while the field is empty.
                        if (otherText.isEmpty()) {
                            Text(otherTextPlaceholder, color = Color.Gray)
                        }
                        innerTextField()
                    }
                }
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_4dp)),
                horizontalArrangement = Arrangement.End
            ) {
                // Length counts UTF-16 units, so an emoji built from a surrogate pair counts as 2
                // toward the limit.
                Text(
                    text = "${otherText.length} / $REASON_VALUE_MAX_LENGTH",
                    color = colorResource(R.color.grey),
                    style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp)
                )
            }
        }

        Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))

        // Send button
        PrimaryButtonCompose(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("affordability_reason_send_button"),
            attributes = ButtonAttributes(
                buttonHeightType = ButtonHeight.LARGE,
                buttonText = stringResource(R.string.affordability_reason_send),
                isEnabled = isSendEnabled(selectedOption, otherText),
                isFillMaxWidth = true,
                onButtonClicked = {
                    selectedOption?.let { onSend(it.resolveText(otherText)) }
                }
            )
        )
    }
}

/** Truncates [text] to at most [maxLength] characters without orphaning a surrogate pair. */
internal fun truncateToLength(text: String, maxLength: Int): String {
    // Short input is returned as the same instance, untouched.
    if (text.length <= maxLength) return text
    // A high surrogate at the last kept index would lose its low surrogate at maxLength, so both
    // are dropped. With maxLength 500 and a pair at 499–500, 499 chars are kept. maxLength must be
    // at least 1 here, or text[maxLength - 1] is out of range.
    val end = if (Character.isHighSurrogate(text[maxLength - 1])) maxLength - 1 else maxLength
    return text.substring(0, end)
}
