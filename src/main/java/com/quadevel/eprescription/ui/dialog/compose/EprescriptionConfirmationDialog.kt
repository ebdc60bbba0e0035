/*
 * Shows a modal confirmation dialog: a white rounded card with an optional title, a message area
 * and a row of one or two action buttons. The string overload wraps its message in styled text and
 * passes it to the slot overload. The slot overload opens a Dialog and hands every argument down
 * through ConfirmationCard and ConfirmationCardContent to ConfirmationActions. The same onDismiss
 * lambda serves both the dialog's own dismiss request and the optional dismiss button. No state is
 * kept here, so the caller decides when the dialog is shown or removed.
 */
package com.quadevel.eprescription.ui.dialog.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.quadevel.eprescription.R

/**
 * Overload for a plain text message, which MessageText draws full width in 14sp gray. It cannot
 * take button modifiers, so both buttons get a bare Modifier from the other overload's defaults.
 */
@Composable
fun EprescriptionConfirmationDialog(
    message: String,
    positiveText: String,
    onPositive: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    dismissText: String? = null
) {
    EprescriptionConfirmationDialog(
        positiveText = positiveText,
        onPositive = onPositive,
        onDismiss = onDismiss,
        modifier = modifier,
        title = title,
        dismissText = dismissText,
        messageContent = { MessageText(message) }
    )
}


/**
 * Slot overload: messageContent can be any composable and is placed below the title. The positive
 * and dismiss modifiers come before each button's own size, border or background and click
 * modifiers, so whatever the caller adds wraps the outside of the button.
 */
@Composable
fun EprescriptionConfirmationDialog(
    positiveText: String,
    onPositive: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    dismissText: String? = null,
    positiveModifier: Modifier = Modifier,
    dismissModifier: Modifier = Modifier,
    messageContent: @Composable () -> Unit
) {
    // Compose keeps the dialog on screen only while this call stays in composition. A back press
    // or outside tap just calls onDismiss, and onPositive does not close anything either, so the
    // caller must stop composing the dialog itself.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        ConfirmationCard(
            modifier = modifier,
            title = title,
            messageContent = messageContent,
            dismissText = dismissText,
            dismissModifier = dismissModifier,
            onDismiss = onDismiss,
            positiveModifier = positiveModifier,
            onPositive = onPositive,
            positiveText = positiveText
        )
    }
}

@Composable
private fun ConfirmationCard(
    modifier: Modifier,
    title: String,
    messageContent: @Composable () -> Unit,
    dismissText: String?,
    dismissModifier: Modifier,
    onDismiss: () -> Unit,
    positiveModifier: Modifier,
    onPositive: () -> Unit,
    positiveText: String
) {
    // The caller's modifier is applied first, then fillMaxWidth, so the card spans the dialog
    // window's width with 8dp elevation.
    Card(
        modifier = modifier
            .fillMaxWidth(),
        shape = DialogCardShape,
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.white)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 8.dp
        )
    ) {
        // ConfirmationCardContent is declared on ColumnScope, and it can be called here because
        // Card's content lambda runs in a ColumnScope.
        ConfirmationCardContent(
            title = title,
            messageContent = messageContent,
            dismissText = dismissText,
            dismissModifier = dismissModifier,
            onDismiss = onDismiss,
            positiveModifier = positiveModifier,
            onPositive = onPositive,
            positiveText = positiveText
        )
    }
}

@Composable
private fun ColumnScope.ConfirmationCardContent(
    title: String,
    messageContent: @Composable () -> Unit,
    dismissText: String?,
    dismissModifier: Modifier,
    onDismiss: () -> Unit,
    positiveModifier: Modifier,
    onPositive: () -> Unit,
    positiveText: String
) {
    // The 12dp padding on every side is the only inset between the card edge and the title,
    // message and buttons.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The default title "" counts as no title, so nothing is drawn and the message starts at
        // the top.
        if (title.isNotEmpty()) {
            TitleText(title)
        }
        // The 24dp gap only separates a title from the message. With an empty title the padding is
        // 0dp, so no blank space is left.
        Box(
            modifier = Modifier.padding(top = if (title.isNotEmpty()) 24.dp else 0.dp)
        ) {
            messageContent()
        }
        ConfirmationActions(
            dismissText = dismissText,
            dismissModifier = dismissModifier,
            onDismiss = onDismiss,
            positiveModifier = positiveModifier,
            onPositive = onPositive,
            positiveText = positiveText
        )
    }
}

@Composable
private fun TitleText(text: String) {
    Text(
        text = text,
        color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default
    )
}

@Composable
private fun MessageText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth(),
        color = colorResource(id = com.quadevel.androidcommons.R.color.color_666666),
        fontSize = 14.sp,
        fontFamily = FontFamily.Default
    )
}

@Composable
private fun ConfirmationActions(
    dismissText: String?,
    dismissModifier: Modifier,
    onDismiss: () -> Unit,
    positiveModifier: Modifier,
    onPositive: () -> Unit,
    positiveText: String
) {
    // The 24dp top padding sets the gap between the message and the buttons, which line up from
    // the start edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null dismissText leaves only the positive button. A non-null empty string still draws
        // the outlined box, with only its text padding inside.
        if (dismissText != null) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = dismissModifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .border(
                        width = 1.dp,
                        color = colorResource(id = R.color.blue_green),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .clickable(onClick = onDismiss)
            ) {
                Text(
                    text = dismissText,
                    modifier = Modifier.padding(horizontal = 13.dp, vertical = 6.dp),
                    color = colorResource(id = R.color.blue_green),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default
                )
            }
            // The 12dp spacer exists only alongside the dismiss button. Without it, the positive
            // button sits right at the start edge.
            Spacer(modifier = Modifier.width(12.dp))
        }
        // The positive button is the filled variant: a blue_green background with white text,
        // where the dismiss button only has a blue_green outline.
        Box(
            contentAlignment = Alignment.Center,
            modifier = positiveModifier
                .wrapContentWidth()
                .wrapContentHeight()
                .background(
                    color = colorResource(id = R.color.blue_green),
                    shape = RoundedCornerShape(4.dp)
                )
                .clickable(onClick = onPositive)
        ) {
            Text(
                text = positiveText,
                modifier = Modifier.padding(horizontal = 13.dp, vertical = 6.dp),
                color = colorResource(id = R.color.white),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default
            )
        }
    }
}

/**
 * Top-level shape for the card's 8dp rounded corners, created once instead of on every
 * recomposition.
 */
private val DialogCardShape = RoundedCornerShape(8.dp)
