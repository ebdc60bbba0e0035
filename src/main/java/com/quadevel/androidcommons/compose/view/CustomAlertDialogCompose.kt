/*
 * Shows a Material alert dialog with a title, a message and up to two buttons, and reports the
 * user's choice through one callback: true for the positive button and false for the negative one.
 * CustomAlertDialogCompose places the private Title, Message, PositiveButton and NegativeButton
 * composables into AlertDialog's slots. Each button is drawn only when its text is non-null.
 * Dismissal by back press or by tapping outside follows the dismissible flag. Test tags are
 * exposed as resource ids so UI automation can find the parts of the dialog.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Button clicks only call onAction and never hide the dialog. The caller must stop composing it
 * from onAction or onDismissRequest. A null dismissible is treated the same as false.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CustomAlertDialogCompose(
    title: String,
    message: String,
    positiveButtonText: String? = null,
    negativeButtonText: String? = null,
    onAction: (Boolean) -> Unit,
    dismissible: Boolean? = false,
    onDismissRequest: (() -> Unit)? = null,
) {
    // With usePlatformDefaultWidth set to false, the dialog's width comes from the window minus
    // the margin_16dp padding, not from the platform default. Back-press and outside-tap requests
    // reach onDismissRequest only when dismissible is true. A null handler turns them into no-ops.
    AlertDialog(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.margin_16dp))
            .semantics(mergeDescendants = false) {
                // Expose test tags as resource ids for UI automation
                testTagsAsResourceId = true
            },
        onDismissRequest = {
            onDismissRequest?.invoke()
        },
        title = {
            Title(title)
        },
        text = {
            Message(message)
        },
        properties = DialogProperties(
            dismissOnBackPress = dismissible ?: false,
            dismissOnClickOutside = dismissible ?: false,
            usePlatformDefaultWidth = false
        ),
        confirmButton = {
            PositiveButton(positiveButtonText, onAction)
        },
        dismissButton = {
            NegativeButton(negativeButtonText, onAction)
        },
    )
}

@Composable
private fun Title(text: String) {
    // When loadFontOrDefault returns null, fontFamily stays null, so Text falls back to the
    // inherited default font instead of failing.
    Text(
        text = text,
        style = TextStyle(
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp
        ),
        fontFamily = loadFontOrDefault(context = LocalContext.current, fontResId = R.font.nunito_bold)?.let { FontFamily(it) },
        modifier = Modifier.testTag("custom_alert_dialog_title")
    )
}

@Composable
private fun Message(text: String) {
    // Message differs from Title in its color, text size and semibold font. Its top padding sits
    // inside the tagged node and spaces it below the title.
    Text(
        text = text,
        style = TextStyle(
            color = colorResource(id = R.color.color_666666),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
        ),
        fontFamily = loadFontOrDefault(context = LocalContext.current, fontResId = R.font.nunito_semibold)?.let { FontFamily(it) },
        modifier = Modifier
            .testTag("custom_alert_dialog_message")
            .padding(top = dimensionResource(id = R.dimen.margin_8dp))
    )
}

@Composable
private fun PositiveButton(
    text: String?,
    onAction: (Boolean) -> Unit,
) {
    // With null text nothing is emitted, so the confirm slot stays empty. A click reports true.
    text?.let { text ->
        PrimaryButtonCompose(
            modifier =
            Modifier
                .testTag("custom_alert_dialog_positive_button")
                .padding(bottom = dimensionResource(id = R.dimen.margin_8dp)),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = text,
                isEnabled = true,
                isH4dButton = true,
                onClick = {
                    onAction.invoke(true)
                },
            )
        )
    }
}

@Composable
private fun NegativeButton(
    text: String?,
    onAction: (Boolean) -> Unit,
) {
    // Mirrors PositiveButton, but a click reports false.
    text?.let { text ->
        secondaryButton(
            modifier =
            Modifier
                .testTag("custom_alert_dialog_negative_button")
                .padding(bottom = dimensionResource(id = R.dimen.margin_8dp)),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = text,
                isEnabled = true,
                isH4dButton = true,
                onClick = {
                    onAction.invoke(false)
                },
            )
        )
        // This gap follows the negative button within its slot and is added only when that button
        // is shown.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_4dp)))
    }
}
