/*
 * Shows a two-button confirmation dialog for revising a document, and defines text contents for
 * revise-confirm and cancel buttons. The caller passes the title and description text and two
 * callbacks. The filled button calls onRevise, while the outlined back button and any dismiss
 * request both call onClose. Because the callbacks are passed straight through, the dialog never
 * hides itself; the caller decides what each choice does.
 */
package com.quadevel.doctor.consultation.summary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quadevel.doctor.consultation.R

// Content of the confirm button in the revise dialog
internal val reviseConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.revise_confirm),
        color = Color.White,
        style = TextStyle(
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    )
}

// Content of the cancel button in the revise dialog
internal val reviseCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(com.quadevel.qchat.R.string.cancel),
        color = colorResource(com.quadevel.eprescription.R.color.blue_green),
        style = TextStyle(
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    )
}

/**
 * Holds no state of its own: the dialog is visible for as long as the caller keeps composing this
 * function, so onClose and onRevise must change the caller's state to remove it.
 */
@Composable
fun ReviseDocumentScreen(
    titleText: String,
    descriptionText: String,
    onClose: () -> Unit,
    onRevise: () -> Unit
) {

    // The Box fills the available space and has a transparent background, so it adds no visible
    // colour behind the dialog. The AlertDialog is drawn in its own dialog window.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent, MaterialTheme.shapes.medium)
    ) {
        // onDismissRequest is onClose, so tapping outside the dialog or pressing back does the
        // same as the back button. Neither path calls onRevise.
        AlertDialog(
            onDismissRequest = onClose,
            confirmButton = {
                Button(
                    onClick = { onRevise() },
                    modifier = Modifier
                        .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp))
                        .height(dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_36)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(com.quadevel.eprescription.R.color.blue_green)
                    )
                ) {
                    // The label is white, in the theme's button typography, over the blue_green
                    // background set above. Both buttons use the same top padding and height
                    // resources, so they line up in the dialog's button row.
                    Text(stringResource(R.string.coco_revise_button), color = Color.White, style = MaterialTheme.typography.button)
                }
            },
            dismissButton = {
                Button(
                    onClick = onClose,
                    modifier = Modifier
                        .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp))
                        .height(dimensionResource(id = com.quadevel.eprescription.R.dimen.dp_36)),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp
                    ),
                    border = BorderStroke(
                        1.dp, colorResource(id = com.quadevel.eprescription.R.color.blue_green)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = colorResource(com.quadevel.eprescription.R.color.blue_green)
                    )
                ) {
                    // Outlined style: transparent background, zero elevation and a 1dp blue_green
                    // border. The label uses the same blue_green, so it stays readable without a
                    // fill and matches the border.
                    Text(stringResource(id = R.string.coco_back_button), color = colorResource(com.quadevel.eprescription.R.color.blue_green), style = MaterialTheme.typography.button)
                }
            },
            title = { Text(text = titleText) },
            text = { Text(text = descriptionText) }
        )
    }

}

