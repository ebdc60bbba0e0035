/*
 * A Material bottom sheet that hosts a Compose form for typing a revert reason and returns it
 * through a callback. newInstance stores the minimum length in the arguments, and minLength reads
 * it back from there; the maximum is fixed at 100 characters. The composable keeps the text in
 * remembered state and flags input that is non-empty but too short. Submit is enabled only once
 * the text reaches the minimum length; it hands the raw text to the fragment's callback and
 * dismisses, while Cancel only dismisses.
 */
package com.quadevel.eprescription.presentation.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.eprescription.R

class RevertReasonBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set through setOnSubmit; when it is null, Submit still dismisses without reporting anything.
     */
    private var onSubmit: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quadevel.androidcommons.R.style.BottomSheetDialogStyle)
    }

    /**
     * Falls back to 15 when there are no arguments or the key is absent, so a sheet created
     * without newInstance still validates.
     */
    private val minLength: Int
        get() = arguments?.getInt(ARG_MIN_LENGTH, DEFAULT_MIN_LENGTH) ?: DEFAULT_MIN_LENGTH

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle, not when the view
            // leaves the window, matching how fragment views are recreated.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {

                // Submit invokes the callback first and then dismisses; Cancel only dismisses.
                RevertReasonSheetContent(
                    minLength = minLength,
                    maxLength = MAX_REASON_LENGTH,
                    onSubmit = { reason ->
                        this@RevertReasonBottomSheet.onSubmit?.invoke(reason)
                        dismiss()
                    },
                    onCancel = {
                        dismiss()
                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its design_bottom_sheet container exist by onStart; clearing the
        // container background lets the rounded top corners of the Compose content show.
        val bottomSheet = dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        bottomSheet?.setBackgroundResource(android.R.color.transparent)
    }

    fun setOnSubmit(listener: ((String) -> Unit)?) {
        onSubmit = listener
    }

    companion object {
        private const val ARG_MIN_LENGTH = "arg_min_length"
        private const val DEFAULT_MIN_LENGTH = 15
        private const val MAX_REASON_LENGTH = 100

        /**
         * minLength is stored in the arguments so it survives fragment recreation, which the
         * getter relies on.
         */
        fun newInstance(minLength: Int): RevertReasonBottomSheet =
            RevertReasonBottomSheet().apply {
                arguments = Bundle().apply { putInt(ARG_MIN_LENGTH, minLength) }
            }
    }
}

/**
 * Bottom sheet content for entering a revert reason.
 */
@Composable
private fun RevertReasonSheetContent(
    minLength: Int,
    maxLength: Int,
    initialText: String = "",
    onSubmit: (String) -> Unit,
    onCancel: () -> Unit,
) {
    // Plain remember keeps the text across recompositions; initialText only seeds it on the first
    // composition.
    val inputText = remember { mutableStateOf(initialText) }

    // Navigation-bar insets pad the sheet so the buttons are not drawn under the system bar.
    Column(
        modifier = Modifier
            .semantics {
                // Exposes the testTag values below as resource ids, so UI Automator tests can find
                // them.
                testTagsAsResourceId = true
            }
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
            )
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(
                start = dimensionResource(R.dimen.margin_16dp),
                top = dimensionResource(R.dimen.margin_8dp),
                end = dimensionResource(R.dimen.margin_16dp),
                bottom = dimensionResource(R.dimen.margin_16dp)
            )
            .testTag("revert_reason_bottom_sheet"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Drag handle: a small rounded bar centred above the title.
        Box(
            modifier = Modifier
                .width(32.dp)
                .height(4.dp)
                .align(Alignment.CenterHorizontally)
                .background(color = Color(0xFFCCCCCC), shape = RoundedCornerShape(2.dp))
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))

        Text(
            text = stringResource(R.string.revert_reason_title),
            style = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp
            ),
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_12dp)))

        val currentInput = inputText.value
        // Empty input is not an error, so a fresh sheet is not red. Example with minLength 15:
        // "too short" (9 characters) turns red and shows the error message, and 15 or more
        // characters clears it. Spaces count toward the length, since nothing is trimmed.
        val isErrorState = currentInput.isNotEmpty() && currentInput.length < minLength

        val textStyle = TextStyle(
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
        )

        BasicTextField(
            value = currentInput,
            onValueChange = { newText ->
                if (newText.length <= maxLength) {
                    // Edits that would exceed maxLength are rejected whole: a paste that would
                    // bring the text to 101 characters leaves the field unchanged instead of
                    // truncating it.
                    inputText.value = newText
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.dp_88))
                .border(
                    width = 1.dp,
                    color = colorResource(if (isErrorState) R.color.red else R.color.grey),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.margin_8dp))
                )
                .padding(dimensionResource(R.dimen.margin_12dp))
                .testTag("revert_reason_text_field"),
            textStyle = textStyle,
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.TopStart) {
                    // The hint sits behind the real text field and shows only while the text is
                    // empty.
                    if (inputText.value.isEmpty()) {
                        Text(
                            text = stringResource(R.string.revert_reason_hint),
                            color = Color.Gray
                        )
                    }
                    innerTextField()
                }
            }
        )

        // Error message and character count
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.margin_4dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Without an error, the weighted spacer takes the free width, so the counter stays
            // right-aligned.
            if (isErrorState) {
                Text(
                    text = stringResource(R.string.revert_reason_error, minLength),
                    color = colorResource(R.color.red),
                    style = TextStyle(
                        fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp
                    )
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            // Example: 42 typed characters show "42/100".
            Text(
                text = "${currentInput.length}/$maxLength",
                color = colorResource(R.color.grey),
                style = TextStyle(
                    fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp
                )
            )

        }

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))

        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.margin_12dp)
            ),
            verticalAlignment = Alignment.Top) {
            // Equal weights split the row width evenly between Cancel and Submit.
            secondaryButton(
                modifier = Modifier.weight(1f).testTag("revert_reason_cancel_button"),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.cancel),
                    isEnabled = true,
                    onClick = onCancel
                )
            )

            // Enabled only once the text reaches minLength, so empty or too-short input can never
            // be submitted; the untrimmed text is passed on.
            PrimaryButtonCompose(
                modifier = Modifier
                    .weight(1f)
                    .testTag("revert_reason_submit_button"),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.revert_reason_submit),
                    isEnabled = currentInput.length >= minLength,
                    onClick = {
                        onSubmit(inputText.value)
                    }
                )
            )
        }
    }
}
