package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.DpCornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * Snackbar advanced compose implementation
 *
 * [message] message of the snackbar
 * [snackbarType] one of Default, Positive, Negative
 * [actionLabel] a Tertiary CTA label on the right end of the snackbar
 * [onActionPerformed] action performed when the Tertiary CTA is clicked.
 */
@Composable
fun Snackbar(
    modifier: Modifier = Modifier,
    message: String,
    snackbarType: SnackbarType = SnackbarType.DEFAULT,
    actionLabel: String,
    onActionPerformed: () -> Unit,
) {
    // DEFAULT and POSITIVE share dpDark. Only NEGATIVE switches to criticalDark.
    val containerColor =
        when (snackbarType) {
            SnackbarType.DEFAULT -> UXColor.Dark.dpDark
            SnackbarType.POSITIVE -> UXColor.Dark.dpDark
            SnackbarType.NEGATIVE -> UXColor.Dark.criticalDark
        }
    // No dismiss action is shown, and the action stays on the same line as the message.
    Snackbar(
        modifier = modifier,
        action = {
            UXTertiaryButton(
                onClick = onActionPerformed,
                text = actionLabel
            )
        },
        dismissAction = null,
        actionOnNewLine = false,
        shape = RoundedCornerShape(DpCornerSize(UXSpacing.md)),
        containerColor = containerColor,
        contentColor = UXColor.Dark.white,
        actionColor = UXColor.Dark.white,
        dismissActionContentColor = UXColor.Dark.white,
        content = {
            Box {
                Column(Modifier.wrapContentSize()) {
                    // The caller's modifier is applied only to the snackbar, not to this
                    // text. The text color comes from the style, not from contentColor.
                    UXTextView(
                        text = message,
                        textStyle = TextStyle(
                            color = UXColor.Light.light,
                            fontSize = UXFontSize.Paragraph.fontSizeB3.sp
                        ),
                        modifier = Modifier.padding(horizontal = UXSpacing.xxxs_2)
                    )
                }
            }
        }
    )
}
