/*
 * A dialog fragment hosts a Compose sheet that asks for a reason, either for keeping the original
 * or for excess medicine, and returns the chosen text through the fragment result API. newInstance
 * stores the reason type and a maximum medicine count in the arguments. onCreateView reads them
 * back, builds the options with buildReasonOptions from configuration or built-in string
 * resources, and resolves the title, subtitle and hint before composing
 * AffordabilityReasonSheetContent. The sheet keeps the selected index and the free text in
 * saveable state, enables Send through isSendEnabled and caps the free text with truncateToLength.
 * Send dismisses the dialog and then posts the reason under the request key that getRequestKey
 * maps from the type.
 */
package com.quadevel.eprescription.presentation.compose

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quadevel.eprescription.R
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
import com.quadevel.eprescription.model.ErxAffordabilityConfig
import com.quadevel.eprescription.presentation.compose.AffordabilityReasonDialog.ReasonType
import com.quadevel.eprescription.presentation.compose.notes.components.CustomRadioButton

/**
 * Dialog that asks for the reason behind an affordability choice. The chosen reason is delivered
 * to the parent fragment manager as a fragment result under the request key of the reason type.
 */
internal class AffordabilityReasonDialog : DialogFragment() {
    /**
     * The type travels through the arguments by its name and selects the title, subtitle, hint,
     * option list and request key. Each when over it is exhaustive, so a new constant needs a
     * branch in every one of them.
     */
    internal enum class ReasonType {
        KEEP_ORIGINAL,
        EXCESS_MEDICINE,
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            ComposeView(requireContext()).apply {
                // The composition is disposed when the view tree's lifecycle owner is destroyed,
                // so it lives as long as the fragment's view and not as long as the window
                // attachment.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

                // Strings and options are resolved once, outside setContent, so recomposition does
                // not re-read them. A recreated view resolves them again from the arguments.
                val reasonType = getReasonType()
                val options = buildReasonOptions(requireContext(), reasonType)
                val title =
                    when (reasonType) {
                        ReasonType.KEEP_ORIGINAL ->
                            getString(R.string.keep_original_reason_title)
                        // The title and subtitle formats both receive the maximum count, which is
                        // 5 when the argument is absent.
                        ReasonType.EXCESS_MEDICINE ->
                            getString(R.string.excess_medicine_reason_title, getMaxMedicineCount())
                    }
                val subtitle =
                    when (reasonType) {
                        // A null subtitle makes the sheet skip both the subtitle spacer and the
                        // subtitle text.
                        ReasonType.KEEP_ORIGINAL -> null
                        ReasonType.EXCESS_MEDICINE ->
                            getString(
                                R.string.excess_medicine_reason_subtitle,
                                getMaxMedicineCount(),
                            )
                    }
                val otherHint =
                    when (reasonType) {
                        ReasonType.KEEP_ORIGINAL -> getString(R.string.keep_original_reason_other_hint)
                        ReasonType.EXCESS_MEDICINE ->
                            getString(R.string.excess_medicine_reason_other_hint)
                    }
                // onSend captures parentFragmentManager before dismiss(), so the result still goes
                // to the parent manager after the dialog is removed. The bundle carries the reason
                // under RESULT_REASON.
                setContent {
                    AffordabilityReasonSheetContent(
                        title = title,
                        subtitle = subtitle,
                        options = options,
                        otherTextPlaceholder = otherHint,
                        onSend = { reason ->
                            val fragmentManager = parentFragmentManager
                            dismiss()
                            fragmentManager.setFragmentResult(
                                getRequestKey(reasonType),
                                bundleOf(RESULT_REASON to reason),
                            )
                        },
                        onClose = { dismiss() },
                    )
                }
            }

        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so styling is done in onStart. If
        // dialog or window is null, nothing is applied.
        dialog?.window?.apply {
            val horizontalMargin = resources.getDimensionPixelSize(R.dimen.margin_16dp)
            // A transparent background inset by margin_16dp on the left and right leaves a side
            // margin. It also lets the rounded white Compose background show its corners.
            setBackgroundDrawable(
                InsetDrawable(
                    ColorDrawable(android.graphics.Color.TRANSPARENT),
                    horizontalMargin,
                    0,
                    horizontalMargin,
                    0,
                ),
            )
            // Width fills the screen less the inset margins, and height wraps the sheet's content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The window resizes when the keyboard opens, so the scrolling column can keep the
            // free-text field reachable.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Null arguments, a missing key, or a name that matches no constant all fall back to
     * KEEP_ORIGINAL. For example, "EXCESS_MEDICINE" maps to that constant, while "excess_medicine"
     * does not match and falls back.
     */
    private fun getReasonType(): ReasonType {
        return arguments
            ?.getString(ARG_REASON_TYPE)
            ?.let { name -> ReasonType.entries.firstOrNull { type -> type.name == name } }
            ?: ReasonType.KEEP_ORIGINAL
    }

    private fun getMaxMedicineCount(): Int {
        // 5 is used both when the key is absent and when arguments are null, matching the default
        // in newInstance.
        return arguments?.getInt(ARG_MAX_MEDICINE_COUNT, 5) ?: 5
    }

    internal companion object {
        const val TAG_KEEP_ORIGINAL = "keep_original_reason_dialog"
        const val TAG_EXCESS_MEDICINE = "excess_medicine_reason_dialog"
        const val REQUEST_KEY_KEEP_ORIGINAL = "affordability_reason_keep_original"
        const val REQUEST_KEY_EXCESS_MEDICINE = "affordability_reason_excess_medicine"
        const val MAX_OTHER_REASON_LENGTH = 500
        private const val ARG_REASON_TYPE = "arg_reason_type"
        private const val ARG_MAX_MEDICINE_COUNT = "arg_max_medicine_count"
        const val RESULT_REASON = "reason"

        /**
         * Fragments are recreated through their no-argument constructor, so the type and count
         * travel in the arguments Bundle and not in constructor fields.
         */
        fun newInstance(
            reasonType: ReasonType,
            maxMedicineCount: Int = 5,
        ): AffordabilityReasonDialog {
            return AffordabilityReasonDialog().apply {
                arguments =
                    Bundle().apply {
                        putString(ARG_REASON_TYPE, reasonType.name)
                        putInt(ARG_MAX_MEDICINE_COUNT, maxMedicineCount)
                    }
            }
        }

        /**
         * A listener registered with setFragmentResultListener must use this key for the same
         * type. The two types have distinct keys, so their results never mix.
         */
        fun getRequestKey(reasonType: ReasonType): String {
            return when (reasonType) {
                ReasonType.KEEP_ORIGINAL -> REQUEST_KEY_KEEP_ORIGINAL
                ReasonType.EXCESS_MEDICINE -> REQUEST_KEY_EXCESS_MEDICINE
            }
        }

        /**
         * Shows the dialog built by [create] under [tag] unless a fragment with that tag is already
         * present. [showNow] adds the fragment synchronously. [create] is invoked only when the
         * dialog is shown. Returns `true` if the dialog was shown, `false` otherwise.
         */
        fun showIfAbsent(
            fragmentManager: FragmentManager,
            tag: String,
            create: () -> AffordabilityReasonDialog,
        ): Boolean {
            // A second call made while a fragment with this tag is still attached returns early,
            // without running create.
            if (
                fragmentManager.findFragmentByTag(tag) != null
            ) {
                return false
            }
            // showNow commits synchronously, so a call made right after this one already finds the
            // tag.
            create().showNow(fragmentManager, tag)
            return true
        }
    }
}

/**
 * One cap serves both the truncation in onValueChange and the character counter under the field.
 */
private const val REASON_VALUE_MAX_LENGTH = 500
/**
 * Both default lists end with the "others" entry. buildReasonOptions marks the custom option by
 * its last position, so that entry must stay last.
 */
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
internal fun buildReasonOptions(
    context: Context,
    reasonType: ReasonType,
    config: ErxAffordabilityConfig = PrescriptionConfig.getInstance().erxAffordabilityConfig
): List<ReasonOption> {
    // A null list for the chosen type becomes empty here, which leads to the defaults below.
    val configuredReasons = when (reasonType) {
        ReasonType.KEEP_ORIGINAL -> config.keepOriginalReasons
        ReasonType.EXCESS_MEDICINE -> config.excessMedicineReasons
    }.orEmpty()

    // sortedBy is stable, so entries with equal order keep their configured order, and a missing
    // displayOrder sorts after every set one. For example, orders [2, null, 1] become 1, 2, null.
    // A value that trims to empty gives a null code.
    val configuredOptions = configuredReasons
        .sortedBy { it.displayOrder ?: Int.MAX_VALUE }
        .map { reason ->
            ReasonOption(
                label = reason.localizeDisplayName(context),
                isCustom = reason.isCustom == true,
                code = reason.value?.trim()?.takeIf { it.isNotEmpty() }
            )
        }
        // Drop entries with a blank label so no empty radio row is rendered.
        .filter { it.label.isNotBlank() }

    // A single configured entry with a non-blank label is enough to suppress all defaults.
    if (configuredOptions.isNotEmpty()) return configuredOptions

    // Fall back to built-in localized defaults; the last entry is the custom-text one.
    val defaultResIds = when (reasonType) {
        ReasonType.KEEP_ORIGINAL -> DEFAULT_KEEP_ORIGINAL_REASONS
        ReasonType.EXCESS_MEDICINE -> DEFAULT_EXCESS_MEDICINE_REASONS
    }
    // Default options carry no code. For KEEP_ORIGINAL, the list has four entries, so only index 3
    // is custom.
    return defaultResIds.mapIndexed { index, resId ->
        ReasonOption(
            label = context.getString(resId),
            isCustom = index == defaultResIds.lastIndex
        )
    }
}

/**
 * With no selection, Send is disabled. A custom option needs non-blank text, so text that is only
 * spaces keeps Send disabled. Any other option enables Send at once.
 */
fun isSendEnabled(option: ReasonOption?, otherText: String): Boolean = when {
    option == null -> false
    option.isCustom -> otherText.isNotBlank()
    else -> true
}

/**
 * The sheet shows a header with a close icon, an optional subtitle, the radio options, a free-text
 * area for the custom option, and Send. All of its state is local to the sheet.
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
    // rememberSaveable keeps the selection across configuration changes. The default of -1 means
    // nothing is selected, and getOrNull turns -1 or any index outside the list into null.
    var selectedIndex by rememberSaveable { mutableStateOf(initialSelectedIndex) }
    // The text is never cleared when another option is picked, so switching back to the custom
    // option restores it.
    var otherText by rememberSaveable { mutableStateOf(initialOtherText) }
    val selectedOption = options.getOrNull(selectedIndex)

    // Scrolling happens inside the padded white background, so the whole sheet can scroll when the
    // keyboard shrinks the window. testTagsAsResourceId exposes the test tags as resource ids to
    // UI automation.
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
            // weight(1f) lets a long title wrap while the close icon keeps its 24dp.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            // Closing only dismisses the dialog and posts no result, so result listeners receive
            // nothing.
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
            CustomRadioButton(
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
            // This block is composed only while the custom option is selected. Picking another
            // option removes the field but keeps otherText.
            Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))

            // Every edit passes through truncateToLength. A paste of 600 characters keeps the
            // first 500, or the first 499 if character 500 is a high surrogate.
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
                        // The placeholder is drawn under the inner field in the same Box, and only
                        // while the text is empty, so the cursor appears over it.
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
                // length counts UTF-16 units, so a character outside the basic plane counts as 2.
                // For example, 12 units read "12 / 500".
                Text(
                    text = "${otherText.length} / $REASON_VALUE_MAX_LENGTH",
                    color = colorResource(R.color.grey),
                    style = TextStyle(fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp)
                )
            }
        }

        // onClick runs only when an option is selected, and it sends resolveText(otherText) for
        // that option to onSend.
        Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))

        // Send button
        PrimaryButtonCompose(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("affordability_reason_send_button"),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = stringResource(R.string.affordability_reason_send),
                isEnabled = isSendEnabled(selectedOption, otherText),
                onClick = {
                    selectedOption?.let { onSend(it.resolveText(otherText)) }
                }
            )
        )
    }
}

/** Truncates [text] to at most [maxLength] characters without orphaning a surrogate pair. */
internal fun truncateToLength(text: String, maxLength: Int): String {
    // Text at or under the limit is returned unchanged. When the text is longer, maxLength must be
    // at least 1 for the index below.
    if (text.length <= maxLength) return text
    // If the last kept character is a high surrogate, the cut moves back by one. For example, with
    // maxLength 500 and a high surrogate at index 499, the result is 499 characters.
    val end = if (Character.isHighSurrogate(text[maxLength - 1])) maxLength - 1 else maxLength
    return text.substring(0, end)
}
