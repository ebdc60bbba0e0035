/*
 * Shows a full-screen preview of an image URI above a caption, which is either fixed text or an
 * editable field with a send icon. The composable holds no state. The back gesture and the close
 * button both call onCancel, typing goes to onCaptionChange, and tapping the icon calls onSend.
 * Because the field is controlled, the caller must store each new caption and pass it back in, or
 * typed text will not appear. Below the close row, the column splits the remaining height 0.8 to
 * 0.2 between the image and the caption area.
 */
package unnamed

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quadevel.androidcommons.R

/**
 * Which caption area appears depends on readOnly and the two callbacks. If readOnly is true, plain
 * text is shown whatever the callbacks are. If readOnly is false and both callbacks are set, the
 * edit row is shown. If readOnly is false and either callback is null, no caption area is drawn.
 * In that last case the image is then the only weighted child, so it takes all of the height left
 * below the close row.
 */
@Composable
fun ImagePreviewScreen(
    imageUri: Uri,
    caption: String,
    onCaptionChange: ((String) -> Unit)?,
    onSend: (() -> Unit)?,
    onCancel: () -> Unit,
    readOnly: Boolean = false,
) {
    // The safeDrawing insets cover the system bars, display cutouts and the on-screen keyboard.
    // This keeps the close button clear of the status bar and lifts the caption row above the
    // keyboard while it is typed in.
    Box(
        modifier = Modifier
            .padding(WindowInsets.safeDrawing.asPaddingValues())
    ) {
        // While this screen is composed, the system back action is captured and routed to
        // onCancel, the same as the close button, so the host does not handle back on its own.
        BackHandler(onBack = onCancel)
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // End arrangement pushes the single close button to the trailing edge. The row has no
            // weight, so its height is measured first, and the weighted children below share only
            // what is left.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.margin_8dp)),
                horizontalArrangement = Arrangement.End
            ) {
                IconButton(
                    onClick = onCancel,
                    content = {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Cancel"
                        )
                    }
                )
            }
            // The URI is loaded asynchronously. The 0.8 weight gives the image 80% of the leftover
            // height when a caption area with weight 0.2 is present: for example, with 1000 px
            // left the image gets 800 and the caption 200. Fit keeps the aspect ratio, so a wide
            // photo leaves empty bands above and below.
            AsyncImage(
                model = imageUri,
                contentDescription = "previewImage",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.8f),
                contentScale = ContentScale.Fit,
            )
            // The read-only branch does not check the callbacks. An empty caption still takes its
            // 0.2 share of the height, as blank space.
            if (readOnly) {
                // Padding is applied before weight here, so the 0.2 share includes the margins.
                // The text size is read from a dimension resource and its raw value is reused as
                // sp.
                Text(
                    text = caption,
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.margin_8dp),
                            bottom = dimensionResource(R.dimen.margin_12dp),
                            start = dimensionResource(R.dimen.margin_12dp),
                            end = dimensionResource(R.dimen.margin_12dp)
                        )
                        .fillMaxWidth()
                        .weight(0.2f),
                    fontSize = dimensionResource(R.dimen.textsize_18sp).value.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The caption input and send button are only offered when editing is possible.
            if (!readOnly && onCaptionChange != null && onSend != null) {
                // Weight comes before padding, so the 8dp padding sits inside the 0.2 share. The
                // white background paints behind both the field and the send icon.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .weight(0.2f)
                        .padding(
                            dimensionResource(R.dimen.margin_8dp)
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Controlled field: it always shows the caption parameter and only reports
                    // edits through onCaptionChange. Weight 1f lets it take the row width left
                    // after the icon is measured, and maxLines caps its growth at three lines. In
                    // the colors, only the indicator, container and cursor colors and the text
                    // selection colors get concrete values; every other slot is Color.Unspecified.
                    // The white focused indicator blends into the row's white background.
                    TextField(
                        value = caption,
                        onValueChange = onCaptionChange,
                        modifier = Modifier
                            .weight(1f)
                            .background(Color.White),
                        placeholder = {
                            Text(
                                text = "Add a caption..."
                            )
                        },
                        maxLines = 3,
                        colors = TextFieldColors(
                            focusedIndicatorColor = Color.White,
                            unfocusedIndicatorColor = colorResource(
                                com.quadevel.madura.ui.R.color.bottom_button_disabled
                            ),
                            disabledIndicatorColor = Color.Unspecified,
                            focusedTextColor = Color.Unspecified,
                            unfocusedTextColor = Color.Unspecified,
                            disabledTextColor = Color.Unspecified,
                            errorTextColor = Color.Unspecified,
                            focusedContainerColor = colorResource(
                                com.quadevel.madura.ui.R.color.line_smooth_grey
                            ),
                            unfocusedContainerColor = colorResource(
                                com.quadevel.madura.ui.R.color.bottom_button_disabled
                            ),
                            disabledContainerColor = Color.Unspecified,
                            errorContainerColor = Color.Unspecified,
                            cursorColor = MaterialTheme.colorScheme.primary,
                            errorCursorColor = Color.Unspecified,
                            textSelectionColors = LocalTextSelectionColors.current,
                            errorIndicatorColor = Color.Unspecified,
                            focusedLeadingIconColor = Color.Unspecified,
                            unfocusedLeadingIconColor = Color.Unspecified,
                            disabledLeadingIconColor = Color.Unspecified,
                            errorLeadingIconColor = Color.Unspecified,
                            focusedTrailingIconColor = Color.Unspecified,
                            unfocusedTrailingIconColor = Color.Unspecified,
                            disabledTrailingIconColor = Color.Unspecified,
                            errorTrailingIconColor = Color.Unspecified,
                            focusedLabelColor = Color.Unspecified,
                            unfocusedLabelColor = Color.Unspecified,
                            disabledLabelColor = Color.Unspecified,
                            errorLabelColor = Color.Unspecified,
                            focusedPlaceholderColor = Color.Unspecified,
                            unfocusedPlaceholderColor = Color.Unspecified,
                            disabledPlaceholderColor = Color.Unspecified,
                            errorPlaceholderColor = Color.Unspecified,
                            focusedSupportingTextColor = Color.Unspecified,
                            unfocusedSupportingTextColor = Color.Unspecified,
                            disabledSupportingTextColor = Color.Unspecified,
                            errorSupportingTextColor = Color.Unspecified,
                            focusedPrefixColor = Color.Unspecified,
                            unfocusedPrefixColor = Color.Unspecified,
                            disabledPrefixColor = Color.Unspecified,
                            errorPrefixColor = Color.Unspecified,
                            focusedSuffixColor = Color.Unspecified,
                            unfocusedSuffixColor = Color.Unspecified,
                            disabledSuffixColor = Color.Unspecified,
                            errorSuffixColor = Color.Unspecified
                        )
                    )
                    // Unspecified tint draws the drawable with its own colors instead of tinting
                    // it. Tapping is not gated on the caption, so send can fire while the caption
                    // is empty.
                    Icon(
                        painter = painterResource(com.quadevel.madura.ui.R.drawable.ic_red_send_button_image),
                        contentDescription = "",
                        modifier = Modifier.clickable {
                            // onSend is a parameter and cannot change after the enclosing null
                            // check, so the compiler treats it as non-null inside this lambda.
                            onSend()
                        },
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}
