/*
 * Shows a bottom sheet asking the user to confirm, with a header from the app's strings, an
 * optional negative button and a clickable positive label. The fragment builds a BottomSheetDialog
 * whose content is a ComposeView; ConfirmationContent reads the labels from the fragment and hands
 * click lambdas to the stateless ConfirmationBottomSheetUI. A click passes the button's code
 * string to the matching callback only when that code is non-null, and the sheet does not close
 * itself on click.
 */
package com.quadevel.doctor.apotiklite.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

/**
 * Labels, codes and callbacks live only in constructor fields, not in fragment arguments, so they
 * are lost whenever the system recreates the fragment.
 */
class ConfirmationBottomSheetDialog(
    private val positiveButtonLabel: String,
    private val positiveButtonCode: String?,
    private val negativeButtonLabel: String?,
    private val negativeButtonCode: String?,
    private val onPositiveClick: ((String) -> Unit),
    private val onNegativeClick: ((String) -> Unit)
) : DialogFragment() {

    /**
     * Used when the framework re-instantiates the fragment; it gives an empty positive label, null
     * codes and no-op callbacks, and onCreate then dismisses that instance.
     */
    constructor() : this("", null, null, null, {}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The labels and click callbacks are not kept across recreation, so a recreated dialog
        // closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Wraps the Compose content in a view so it can be set on the view-based BottomSheetDialog;
     * requireContext throws if the fragment is not attached.
     */
    private fun createComposeView() = ComposeView(requireContext()).apply {
        setContent {
            ConfirmationContent(this@ConfirmationBottomSheetDialog)
        }
    }

    @Composable
    private fun ConfirmationContent(dialog: ConfirmationBottomSheetDialog) {
        // Only this string comes from the app's R; the unqualified R in this file is the commons
        // R, used for colors, sizes and fonts.
        val headerText = dialog.getString(com.quadevel.doctor.R.string.bottom_sheet_header)
        val positiveButtonLabel = dialog.positiveButtonLabel
        val negativeButtonLabel = dialog.negativeButtonLabel

        ConfirmationBottomSheetUI(
            headerText,
            positiveButtonLabel,
            negativeButtonLabel,
            onPositiveClick = { handlePositiveClick(dialog) },
            onNegativeClick = { handleNegativeClick(dialog) }
        )
    }

    /**
     * With a null positiveButtonCode the positive label does nothing when clicked; dismissing the
     * sheet is left to the callback.
     */
    private fun handlePositiveClick(dialog: ConfirmationBottomSheetDialog) {
        dialog.positiveButtonCode?.let {
            dialog.onPositiveClick.invoke(it)
        }
    }

    /**
     * The negative button can be visible while negativeButtonCode is null, in which case pressing
     * it calls nothing.
     */
    private fun handleNegativeClick(dialog: ConfirmationBottomSheetDialog) {
        dialog.negativeButtonCode?.let {
            dialog.onNegativeClick.invoke(it)
        }
    }

    /**
     * Returning a BottomSheetDialog rather than a plain Dialog makes the content appear as a
     * bottom sheet; the Compose tree is its whole content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext()).apply {
            setContentView(createComposeView())
        }
    }

}

/**
 * Builds a confirmation bottom sheet with title,
 * positive button and negative button.*/
@Composable
internal fun ConfirmationBottomSheetUI(
    title: String,
    positiveButtonLabel: String,
    negativeButtonLabel: String?,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(dimensionResource(R.dimen.margin_10dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // loadFontOrDefault can return null, which leaves fontFamily null so the default font is
        // used; the button texts below behave the same way.
        Text(
            text = title,
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.margin_20dp),
                top = dimensionResource(R.dimen.margin_20dp)
            ),
            color = colorResource(R.color.light_black),
            fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
            fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito_regular)?.let { FontFamily(it) },
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_30dp)))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_30dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // isNullOrEmpty hides the button for both a null and an empty label, leaving only the
            // positive text in the row.
            if (!negativeButtonLabel.isNullOrEmpty()) {
                Button(
                    onClick = { onNegativeClick() },
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.margin_10dp)),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.green_color),
                        contentColor = colorResource(R.color.white)
                    )
                ) {
                    Text(
                        text = negativeButtonLabel,
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                        fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito_regular)?.let { FontFamily(it) }
                    )
                }
            }
            // This gap is added even without a negative button, so the positive text then starts
            // that far in from the row's padded edge.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_10dp)))
            // The positive action is a clickable Text rather than a Button, so it has no button
            // background and its touch area is only the text bounds.
            Text(
                text = positiveButtonLabel,
                modifier = Modifier.clickable { onPositiveClick() },
                color = colorResource(R.color.green_color),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito_regular)?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_20dp)))
    }
}
